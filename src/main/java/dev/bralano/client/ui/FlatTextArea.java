/*
 * Keeps vanilla multi-line editing but replaces the border drawing with a flat frame, coloured by
 * focus and hover, and the scrollbar with a slim thumb on a faint track.
 */
package dev.bralano.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.network.chat.Component;

/**
 * MultiLineEditBox with a flat frame and a slim 2px scrollbar. Wrapping, scrolling, cursor and
 * selection stay vanilla.
 */
public class FlatTextArea extends MultiLineEditBox {

    public FlatTextArea(Font font, int x, int y, int width, int height, Component placeholder) {
        super(font, x, y, width, height, placeholder, Component.empty());
    }

    @Override
    protected void renderBorder(GuiGraphics g, int x, int y, int width, int height) {
        int border = isFocused() ? Ui.ACCENT : (isHovered() ? Ui.FIELD_HOVER : Ui.FIELD_BORDER);
        Ui.box(g, x, y, x + width, y + height, Ui.FIELD, border);
    }

    @Override
    protected void renderDecorations(GuiGraphics g) {
        if (!scrollbarVisible()) return;
        // Clamped to at least 1, so the division below never divides by zero.
        int max = Math.max(1, getMaxScrollAmount());
        int track = height - 6; // 3px inset top and bottom
        // The thumb shrinks as the content grows but never below 10px. Example: height 60, track
        // 54, inner height 200 gives 54*60/264 = 12.
        int bar = Math.max(10, track * height / (getInnerHeight() + 4 + height));
        // The thumb moves over track minus bar pixels, in proportion to the scroll position.
        int y = getY() + 3 + (int) (scrollAmount() * (track - bar) / max);
        int x = getX() + width - 4;
        g.fill(x, getY() + 3, x + 2, getY() + 3 + track, 0x30FFFFFF);
        g.fill(x, y, x + 2, y + bar, isFocused() ? Ui.ACCENT : Ui.TEXT_MUTED);
    }
}
