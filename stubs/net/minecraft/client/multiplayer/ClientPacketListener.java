// Stand-in for the host class ClientPacketListener (not the real one).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.Util;

public class ClientPacketListener {
    /** The host runs a command (without '/') on the server as the local client's player. */
    public static Consumer<String> commands = c -> {};
    /** The host sends a plain chat line from the local client's player. */
    public static Consumer<String> chats = t -> {};

    public void sendCommand(String command) {
        Util.out.accept("[client] command /" + command);
        commands.accept(command);
    }

    public void sendChat(String text) {
        chats.accept(text);
    }
}
