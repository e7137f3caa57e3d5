// Stand-in for the host class Mth (not the real one).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(max, Math.max(min, v));
    }

    public static double clamp(double v, double min, double max) {
        return Math.min(max, Math.max(min, v));
    }
}
