// Stand-in for the host class Player (not the real one).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private boolean spectator;

    protected Player(Level level, String name) {
        super(level);
        // Offline-mode UUID from the name, as a server without authentication derives it.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.profile = new GameProfile(uuid, name);
    }

    public GameProfile getGameProfile() { return profile; }
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean b) { spectator = b; }

    @Override
    public float getEyeHeight() {
        return 1.62f;
    }

    /** Chat line, or action-bar text when {@code actionBar}. */
    public abstract void displayClientMessage(Component message, boolean actionBar);
}
