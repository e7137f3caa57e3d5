// Stand-in for the host class Minecraft (not the real one): the local client's state.
package net.minecraft.client;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Set by the host while the local client is in a world; null otherwise. */
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    private final SoundManager sounds = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return sounds; }

    /** The old screen is removed, the new one laid out for a 427x240 GUI. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) {
            old.removed();
            Util.out.accept("[client] screen closed");
        }
        if (next != null) {
            next.init(this, 427, 240);
            Util.out.accept("[client] screen opened " + next.getTitle().getString());
        }
    }
}
