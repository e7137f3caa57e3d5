/*
 * Draws a vanilla button with flat fills, in four visual kinds. A selector sends left clicks,
 * right clicks and mouse-wheel steps to its OnCycle callback as +1 or -1. Every other kind uses
 * the ordinary OnPress. Because onPress receives no mouse button, mouseClicked records the button
 * in lastButton just before vanilla calls onPress, and onPress resets it afterwards.
 */
package dev.bralano.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * The vanilla {@link Button} drawn with flat fills instead of its texture; input handling stays
 * vanilla. Four kinds: primary, secondary, ghost and a selector that cycles through values.
 */
public class FlatButton extends Button {

    public enum Kind { PRIMARY, SECONDARY, GHOST, SELECTOR }

    /** Called by SELECTOR buttons with a step of +1 or -1. */
    @FunctionalInterface
    public interface OnCycle {
        /**
         * A delta of +1 means step forward and -1 means step back; the callback decides what the
         * values are and relabels the button.
         */
        void cycle(FlatButton self, int delta);
    }

    private final Kind kind;
    /**
     * Set only by selector(). A SELECTOR built through the constructor has none, so it behaves
     * like an ordinary press.
     */
    private OnCycle onCycle;
    /**
     * Holds the button of the click in progress; 0 is left, 1 is right.
     */
    private int lastButton;

    public FlatButton(int x, int y, int width, int height, Component message, Kind kind, OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.kind = kind;
    }

    public static FlatButton selector(int x, int y, int width, int height, Component message, OnCycle onCycle) {
        // The press action is a no-op, because onPress sends selector clicks to onCycle instead.
        FlatButton b = new FlatButton(x, y, width, height, message, Kind.SELECTOR, btn -> {});
        b.onCycle = onCycle;
        return b;
    }

    /** Selectors also accept right-click, which steps backwards. */
    @Override
    protected boolean isValidClickButton(int button) {
        // Every other kind responds to the left button only.
        return button == 0 || (kind == Kind.SELECTOR && button == 1);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        lastButton = button; // remembered for onPress(), which gets no button
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** The mouse wheel over a selector cycles it. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling down (negative scrollY) steps forward and scrolling up steps back. Returning
        // false otherwise lets the parent handle the scroll.
        if (kind == Kind.SELECTOR && onCycle != null && active && isMouseOver(mouseX, mouseY) && scrollY != 0) {
            onCycle.cycle(this, scrollY < 0 ? 1 : -1);
            return true;
        }
        return false;
    }

    @Override
    public void onPress() {
        if (kind == Kind.SELECTOR && onCycle != null) {
            onCycle.cycle(this, lastButton == 1 ? -1 : 1);
        } else {
            super.onPress();
        }
        // Reset so that a later press that does not pass through mouseClicked steps forward,
        // instead of reusing a stale right-click.
        lastButton = 0;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int x1 = getX();
        int y1 = getY();
        int x2 = x1 + width;
        int y2 = y1 + height;
        // An inactive button never looks hovered or focused.
        boolean hot = active && isHoveredOrFocused();
        int textColor;

        // Centres 8px-tall text vertically: a 20px button puts it at y1 + 6.
        int textY = y1 + (height - 8) / 2;
        switch (kind) {
            case PRIMARY -> {
                int fill = !active ? 0xFF2E333D : (hot ? Ui.ACCENT_HOVER : Ui.ACCENT);
                Ui.rect(g, x1, y1, x2, y2, fill);
                if (active) g.fill(x1 + 1, y2 - 1, x2 - 1, y2, 0x30000000); // darker bottom edge
                textColor = active ? 0xFF1A1508 : Ui.TEXT_MUTED;
            }
            case SECONDARY -> {
                Ui.box(g, x1, y1, x2, y2, hot ? 0xFF262D3A : 0xFF1D222C,
                    hot ? Ui.FIELD_HOVER : Ui.FIELD_BORDER);
                textColor = active ? Ui.TEXT : Ui.TEXT_MUTED;
            }
            case GHOST -> {
                if (hot) Ui.rect(g, x1, y1, x2, y2, 0x20FFFFFF);
                textColor = hot ? Ui.TEXT : Ui.TEXT_DIM;
            }
            default -> { // selector: a field with arrows at both ends
                // A focused selector gets the accent border regardless of hover.
                Ui.box(g, x1, y1, x2, y2, Ui.FIELD, isFocused() ? Ui.ACCENT : (hot ? Ui.FIELD_HOVER : Ui.FIELD_BORDER));
                int arrow = hot ? Ui.ACCENT : Ui.TEXT_MUTED;
                g.drawString(font, "‹", x1 + 5, textY, arrow, false);
                g.drawString(font, "›", x2 - 5 - font.width("›"), textY, arrow, false);
                textColor = Ui.TEXT;
            }
        }

        // Centred label, or vanilla's scrolling text when it doesn't fit.
        Component msg = getMessage();
        // Selectors reserve 12px on each side for the arrows; other kinds reserve 4px.
        int pad = kind == Kind.SELECTOR ? 12 : 4;
        int tw = font.width(msg);
        // Example: a 100px selector fits labels up to 76px wide. A 76px label is drawn at x1 + 12,
        // and anything wider scrolls between the arrows.
        if (tw <= width - pad * 2) {
            g.drawString(font, msg, x1 + (width - tw) / 2, textY, textColor, false);
        } else {
            renderScrollingString(g, font, msg, x1 + pad, y1, x2 - pad, y2, textColor);
        }
    }
}
