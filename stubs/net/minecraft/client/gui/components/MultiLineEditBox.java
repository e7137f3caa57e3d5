// Stand-in for the host class MultiLineEditBox (not the real one): typing appends at the end, Enter is a new line.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int limit = Integer.MAX_VALUE;
    private double scroll;
    private Consumer<String> valueListener = s -> {};

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public void setCharacterLimit(int limit) { this.limit = limit; }

    /**
     * The value listener is not called here; Minecraft's box reports the new value to it.
     */
    public void setValue(String text) { value = text.length() > limit ? text.substring(0, limit) : text; }

    public String getValue() { return value; }

    public void setValueListener(Consumer<String> listener) { valueListener = listener; }

    private List<FormattedCharSequence> lines() {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String p : value.split("\n", -1)) {
            List<FormattedCharSequence> l = font.split(Component.literal(p), width - 8);
            out.addAll(l.isEmpty() ? List.of(FormattedCharSequence.EMPTY) : l);
        }
        return out;
    }

    protected int getInnerHeight() { return lines().size() * font.lineHeight; }

    protected int getMaxScrollAmount() { return Math.max(0, getInnerHeight() - (height - 8)); }

    protected boolean scrollbarVisible() { return getInnerHeight() > height - 8; }

    protected double scrollAmount() { return scroll; }

    protected void renderBorder(GuiGraphics g, int x, int y, int width, int height) {}

    protected void renderDecorations(GuiGraphics g) {}

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBorder(g, getX(), getY(), width, height);
        // The placeholder shows even while focused here; Minecraft draws it only while the box is
        // empty and unfocused.
        if (value.isEmpty()) g.drawString(font, placeholder, getX() + 4, getY() + 4, 0xFF808080, false);
        int y = getY() + 4 - (int) scroll;
        for (FormattedCharSequence line : value.isEmpty() ? List.<FormattedCharSequence>of() : lines()) {
            // Only the lines inside the box are drawn.
            if (y + font.lineHeight > getY() && y < getY() + height) g.drawString(font, line, getX() + 4, y, 0xFFE0E0E0, false);
            y += font.lineHeight;
        }
        renderDecorations(g);
    }

    private void change(String next) {
        if (next.length() <= limit) valueListener.accept(value = next);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused() || c < ' ' || c == 127 || c == '§') return false;
        change(value + c);
        return true;
    }

    /** Enter adds a line break, Backspace (259) deletes the last character. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Enter and Backspace edit here; Minecraft's box also moves a cursor, selects,
        // deletes forward and copies, cuts and pastes.
        if (!visible || !isFocused()) return false;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) change(value + "\n");
        else if (keyCode == 259 && !value.isEmpty()) valueListener.accept(value = value.substring(0, value.length() - 1));
        else return keyCode == 259;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!scrollbarVisible()) return false;
        scroll = Mth.clamp(scroll - scrollY * font.lineHeight, 0, getMaxScrollAmount());
        return true;
    }
}
