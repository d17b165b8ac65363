// Stand-in for Minecraft 1.20.1: Style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Has no bold, italic or font fields, unlike Minecraft.
 */
public record Style(ChatFormatting color, Boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style m_131140_(ChatFormatting color) { return new Style(color, underlined, clickEvent, hoverEvent); }
    public Style m_131162_(Boolean underlined) { return new Style(color, underlined, clickEvent, hoverEvent); }
    public Style m_131142_(ClickEvent clickEvent) { return new Style(color, underlined, clickEvent, hoverEvent); }
    public Style m_131144_(HoverEvent hoverEvent) { return new Style(color, underlined, clickEvent, hoverEvent); }
}
