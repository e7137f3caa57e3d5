// Stand-in for the host class ChatScreen (not the real one): the chat input line.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    private final String initial;
    protected EditBox input;

    public ChatScreen(String initial) {
        super(Component.literal("Чат"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("Чат"));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(initial);
        addRenderableWidget(input);
        setInitialFocus(input);
    }

    /** Enter sends the line: a leading '/' as a command, anything else as chat; then the screen closes. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER) return super.keyPressed(keyCode, scanCode, modifiers);
        String text = input.getValue().trim();
        if (!text.isEmpty() && minecraft.player != null) {
            if (text.startsWith("/")) minecraft.player.connection.sendCommand(text.substring(1));
            else minecraft.player.connection.sendChat(text);
        }
        if (minecraft.screen == this) minecraft.setScreen(null);
        return true;
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
