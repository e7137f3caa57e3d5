// Stand-in for the host class CommandSourceStack (not the real one).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final int permission;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permission) {
        this.player = player;
        this.server = server;
        this.permission = permission;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Throws a fixed message, not Minecraft's translatable error.
     */
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("Команду может выполнить только игрок");
        return player;
    }

    /**
     * Ignores broadcastToAdmins and drops the message when there is no player, where Minecraft
     * also informs operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (player != null) player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (player != null) player.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }
}
