// Stand-in for the host class GuiMessageTag (not the real one).
package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** The chat line's indicator: colour, icon and the text shown when hovering it. */
public record GuiMessageTag(int indicatorColor, Icon icon, Component text, String logTag) {
    public enum Icon { CHAT_MODIFIED }
}
