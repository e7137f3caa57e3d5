package dev.bralano.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * EditBox drawn inside a flat frame. The vanilla border is turned off and the text field sits
 * {@link #PAD_X} pixels inside the frame; clicks and hover cover the whole frame.
 */
public class FlatEditBox extends EditBox {

    private static final int PAD_X = 6;

    private final int outerX, outerY, outerW, outerH;
    private final Font font;
    private String suffix = "";
    private boolean invalid;

    public FlatEditBox(Font font, int x, int y, int width, int height, Component message) {
        // The inner field is inset PAD_X on each side and centred vertically. For example, a
        // 120x20 frame gives an inner field 108 wide at y + 6.
        super(font, x + PAD_X, y + (height - 8) / 2, width - PAD_X * 2, 9, message);
        this.font = font;
        this.outerX = x;
        this.outerY = y;
        this.outerW = width;
        this.outerH = height;
        // The frame is drawn in renderWidget instead of the vanilla border.
        setBordered(false);
        setTextShadow(false);
        setTextColor(Ui.TEXT);
        setTextColorUneditable(Ui.TEXT_DIM);
    }

    public void setHintText(Component hint) {
        setHint(hint.copy().withStyle(s -> s.withColor(0x5C6370)));
    }

    /** Right-aligned suffix inside the frame; the text field shrinks to make room for it. */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
        // The suffix takes its own width plus a 4px gap. An empty suffix restores the full inner
        // width.
        setWidth(outerW - PAD_X * 2 - (suffix.isEmpty() ? 0 : font.width(suffix) + 4));
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    private boolean inOuter(double mx, double my) {
        return mx >= outerX && my >= outerY && mx < outerX + outerW && my < outerY + outerH;
    }

    /** Clicks anywhere in the outer frame hit the field. */
    @Override
    protected boolean clicked(double mouseX, double mouseY) {
        // Uses the outer frame, so clicking the padding also focuses the field.
        return active && visible && inOuter(mouseX, mouseY);
    }

    /** Hover covers the outer frame as well. */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && inOuter(mouseX, mouseY);
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) return;
        // Priority: invalid beats focused, and focused beats hover.
        int border = invalid ? Ui.ERROR
            : isFocused() ? Ui.ACCENT
            : inOuter(mouseX, mouseY) ? Ui.FIELD_HOVER : Ui.FIELD_BORDER;
        // The frame is drawn before super, so the text and cursor land on top of it.
        Ui.box(g, outerX, outerY, outerX + outerW, outerY + outerH, Ui.FIELD, border);
        super.renderWidget(g, mouseX, mouseY, partialTick);
        if (!suffix.isEmpty()) {
            // Drawn at getY() so the suffix shares the baseline of the typed text.
            g.drawString(font, suffix, outerX + outerW - PAD_X - font.width(suffix), getY(), Ui.TEXT_MUTED, false);
        }
    }
}
