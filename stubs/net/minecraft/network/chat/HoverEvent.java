// Stand-in for Minecraft 1.20.1: HoverEvent.
package net.minecraft.network.chat;

public class HoverEvent {
    /**
     * Stores nothing, unlike Minecraft.
     */
    public <T> HoverEvent(Action<T> action, T value) { }

    public static class Action<T> {
        public static final Action<Component> f_130831_ = new Action<>();
    }
}
