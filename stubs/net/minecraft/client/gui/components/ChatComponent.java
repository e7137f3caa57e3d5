// Stand-in for the host class ChatComponent (not the real one): prints each chat line with its tag.
package net.minecraft.client.gui.components;

import net.minecraft.Util;
import net.minecraft.client.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

public class ChatComponent {
    public void addMessage(Component text, MessageSignature signature, GuiMessageTag tag) {
        String t = tag == null || tag.text() == null ? "-" : tag.text().getString();
        Util.out.accept("[client] chat [" + t + "] " + text.getString());
    }
}
