// Stand-in for the host class Vec3 (not the real one).
package net.minecraft.world.phys;

/**
 * Unlike Minecraft's Vec3, this stub lacks equals and hashCode, so vectors with equal coordinates
 * compare unequal.
 */
public final class Vec3 {
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(Vec3 o) {
        return add(o.x, o.y, o.z);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 subtract(Vec3 o) {
        return add(-o.x, -o.y, -o.z);
    }

    public Vec3 scale(double f) {
        return new Vec3(x * f, y * f, z * f);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vec3 normalize() {
        double l = length();
        return l < 1.0E-4 ? new Vec3(0, 0, 0) : scale(1 / l);
    }

    public double distanceTo(Vec3 o) {
        return subtract(o).length();
    }
}
