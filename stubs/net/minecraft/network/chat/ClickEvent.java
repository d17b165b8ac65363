// Stand-in for Minecraft 1.20.1: ClickEvent.
package net.minecraft.network.chat;

public class ClickEvent {
    private final String value;

    /**
     * Drops the action, unlike Minecraft.
     */
    public ClickEvent(Action action, String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    public enum Action {
        OPEN_URL
    }
}
