// Stand-in for the host class EntityType (not the real one).
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Parrot> PARROT = new EntityType<>(Parrot::new);

    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    /**
     * Never null here; the host gives null for disabled types.
     */
    public T create(Level level) {
        return factory.apply(level);
    }
}
