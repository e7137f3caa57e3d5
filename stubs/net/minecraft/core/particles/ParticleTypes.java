// Stand-in for the host class ParticleTypes (not the real one): particles are named, not drawn.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String CLOUD = "minecraft:cloud";

    private ParticleTypes() {}
}
