// Stand-in for the host class ServerPlayer (not the real one): prints what the player receives.
package net.minecraft.server.level;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public void teleportTo(ServerLevel to, double x, double y, double z) {
        // Only swaps the level field, with no client packets or dimension-change handling as in
        // Minecraft.
        level = to;
        moveTo(x, y, z, getYRot(), getXRot());
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, permissionLevel);
    }

    /** One printed line of what this player gets. */
    public void receive(String line) {
        Util.out.accept("[" + getGameProfile().getName() + "] " + line);
    }

    public void sendSystemMessage(Component c) {
        receive(c.getString());
    }

    @Override
    public void displayClientMessage(Component c, boolean actionBar) {
        receive((actionBar ? "action bar: " : "") + c.getString());
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Ignores source, volume and pitch, which Minecraft sends to this player's client.
        receive("sound " + sound.id());
    }
}
