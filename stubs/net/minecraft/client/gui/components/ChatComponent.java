// Stand-in for the host class ChatComponent (not the real one): prints each chat line with its tag.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

public class ChatComponent {
    /** Every line added, styles and all. */
    public final List<Component> messages = new ArrayList<>();

    public void addMessage(Component text, MessageSignature signature, GuiMessageTag tag) {
        messages.add(text);
        String t = tag == null || tag.text() == null ? "-" : tag.text().getString();
        Util.out.accept("[client] chat [" + t + "] " + text.getString());
    }
}
