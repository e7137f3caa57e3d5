package dev.bralano.client.ui;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Shared colours and flat drawing helpers for the mod's screens.
 *
 * <p>No textures: surfaces are fills, edges are 1px hairlines.
 */
public final class Ui {

    private Ui() {}

    // Backdrop
    public static final int BACKDROP_TOP = 0x90050608;
    public static final int BACKDROP_BOTTOM = 0xC0050608;

    // Surfaces
    public static final int PANEL = 0xF2141820;
    public static final int PANEL_BORDER = 0xFF2A3140;
    public static final int HEADER = 0xFF1A202B;
    public static final int SECTION = 0xFF181D27;
    public static final int FIELD = 0xFF0E1117;
    public static final int FIELD_BORDER = 0xFF2A303C;
    public static final int FIELD_HOVER = 0xFF3C4454;

    // Foregrounds
    public static final int ACCENT = 0xFFE0B25C;
    public static final int ACCENT_HOVER = 0xFFF0C674;
    public static final int TEXT = 0xFFE8EAED;
    public static final int TEXT_DIM = 0xFF9DA5B4;
    public static final int TEXT_MUTED = 0xFF5C6370;
    // State
    public static final int ERROR = 0xFFE06C75;
    public static final int OK = 0xFF98C379;

    /**
     * One channel → one color, used for chat indicator stripes and pill dots. Unknown channels
     * fall back to a neutral gray.
     */
    private static final Map<String, Integer> CHANNEL = Map.ofEntries(
        Map.entry("local", 0xE8D5A3), Map.entry("whisper", 0x9AA5B1), Map.entry("yell", 0xFF6B5B), Map.entry("grp", 0xE5A06B),
        Map.entry("global", 0x5FB3F9), Map.entry("looc", 0x4FC1B0), Map.entry("me", 0xE5C07B), Map.entry("do", 0xD19A66),
        Map.entry("try", 0xE5C07B), Map.entry("roll", 0xC678DD), Map.entry("bird", 0xF0A6CA), Map.entry("spy", 0x7F5AF0)
    );

    public static int channelColor(String id) {
        // Returns RGB without alpha; callers OR in 0xFF000000 or use alpha().
        return CHANNEL.getOrDefault(id, 0x9DA5B4);
    }

    public static int alpha(int rgb, int a) {
        // Alpha is clamped to 0..255, so alpha(0x123456, 300) gives 0xFF123456, and any alpha
        // already in rgb is discarded.
        return (Math.max(0, Math.min(255, a)) << 24) | (rgb & 0x00FFFFFF);
    }

    /** Per-channel linear blend from a to b at t. */
    public static int mix(int a, int b, float t) {
        int r = 0;
        // Blends the blue, green, red and alpha bytes (shifts 0, 8, 16, 24). The unsigned shift
        // keeps the alpha byte from sign-extending.
        for (int s = 0; s <= 24; s += 8) {
            int ca = a >>> s & 0xFF, cb = b >>> s & 0xFF;
            r |= (Math.round(ca + (cb - ca) * t) & 0xFF) << s;
        }
        return r;
    }

    /** A filled rectangle with its four corner pixels left out. */
    public static void rect(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // A centre band plus two side columns, which leaves the four corner pixels unpainted.
        g.fill(x1 + 1, y1, x2 - 1, y2, color);
        g.fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        g.fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    /** Same silhouette, one pixel wide — borders and frames. */
    public static void outline(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        g.fill(x1 + 1, y1, x2 - 1, y1 + 1, color);
        g.fill(x1 + 1, y2 - 1, x2 - 1, y2, color);
        g.fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        g.fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    public static void box(GuiGraphics g, int x1, int y1, int x2, int y2, int fill, int border) {
        // The fill is inset 1px so the outline drawn after it sits on the frame's edge pixels.
        g.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, fill);
        outline(g, x1, y1, x2, y2, border);
    }

    /** A drop shadow of four fading outlines, each a pixel wider and shifted 2px down. */
    public static void shadow(GuiGraphics g, int x1, int y1, int x2, int y2) {
        for (int i = 1; i <= 4; i++) {
            // Alphas 27, 20, 13 and 6 from the inside out; every ring is offset 2px down.
            outline(g, x1 - i, y1 - i + 2, x2 + i, y2 + i + 2, alpha(0x000000, 34 - i * 7));
        }
    }

    /** Cubic ease-out over the given duration. */
    public static float easeOut(long sinceMs, long duration) {
        // Progress is clamped to 0..1. Halfway through the duration gives 1 - 0.125 = 0.875.
        float t = Math.min(1f, Math.max(0f, (float) sinceMs / duration));
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }
}
