// Stand-in for the host class ClientLevel (not the real one).
package net.minecraft.client.multiplayer;

import java.util.function.IntFunction;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** The host looks entities up by id in the local client's dimension. */
    public static IntFunction<Entity> entities = id -> null;

    @Override
    public boolean isClientSide() { return true; }

    public Entity getEntity(int id) { return entities.apply(id); }
}
