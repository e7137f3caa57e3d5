// Stand-in for the host class EditBox (not the real one): a one-line field; typing appends at the end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;
    private int textColor = 0xFFE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    /**
     * Ignored here; in Minecraft it turns the drawn border and text inset on or off.
     */
    public void setBordered(boolean bordered) {}

    public void setTextShadow(boolean shadow) {}

    public void setTextColor(int color) { textColor = color; }

    public void setTextColorUneditable(int color) {}

    public boolean isVisible() { return visible; }

    public String getValue() { return value; }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) change(value.substring(0, max));
    }

    /** A value the filter refuses is ignored; a long one is cut to the maximum length. */
    public void setValue(String text) {
        if (filter.test(text)) change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void insertText(String text) {
        int room = maxLength - value.length();
        String next = value + (text.length() > room ? text.substring(0, Math.max(0, room)) : text);
        if (!next.equals(value) && filter.test(next)) change(next);
    }

    private void change(String next) {
        value = next;
        if (responder != null) responder.accept(next);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused() || c < ' ' || c == 127 || c == '§') return false;
        insertText(String.valueOf(c));
        return true;
    }

    /** Backspace (259) deletes the last character. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled here; Minecraft's box also takes arrow keys, Delete, Home, End
        // and Ctrl shortcuts.
        if (!visible || !isFocused() || keyCode != 259) return false;
        String next = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        if (!next.equals(value) && filter.test(next)) change(next);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // The hint shows even while focused here; Minecraft shows it only while the box is
        // unfocused.
        if (value.isEmpty() && hint != null) g.drawString(font, hint, getX(), getY(), 0xFF808080, false);
        else g.drawString(font, value, getX(), getY(), textColor, false);
    }
}
