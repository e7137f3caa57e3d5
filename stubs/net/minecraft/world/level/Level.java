// Stand-in for the host class Level (not the real one).
package net.minecraft.world.level;

public abstract class Level {
    public abstract boolean isClientSide();
}
