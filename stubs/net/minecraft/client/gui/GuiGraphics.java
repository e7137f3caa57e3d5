// Stand-in for the host class GuiGraphics (not the real one): records the strings drawn, draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** Every non-empty string drawn, in order. */
    public final List<String> strings = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    /** Returns the x where the text ends. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (!text.isEmpty()) strings.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}
}
