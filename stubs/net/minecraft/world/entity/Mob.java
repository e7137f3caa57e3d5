// Stand-in for the host class Mob (not the real one): no AI is rebuilt.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean noAi;

    protected Mob(Level level) {
        super(level);
    }

    public void setNoAi(boolean b) {
        noAi = b;
    }
}
