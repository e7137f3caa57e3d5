// Stand-in for the host class LocalPlayer (not the real one).
package net.minecraft.client.player;

import net.minecraft.Util;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection = new ClientPacketListener();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Prints the message instead of showing it on screen, unlike Minecraft.
        Util.out.accept("[client] " + (actionBar ? "action bar: " : "chat: ") + message.getString());
    }
}
