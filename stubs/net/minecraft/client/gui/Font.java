// Stand-in for the host class Font (not the real one): every character 6 px wide, lines 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public int width(String s) { return s.length() * 6; }

    public int width(Component c) { return width(c.getString()); }

    public String plainSubstrByWidth(String s, int maxWidth) {
        return s.substring(0, Math.min(s.length(), Math.max(0, maxWidth / 6)));
    }

    /** Wraps at spaces (a word longer than a line is cut); empty text gives no lines. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        int max = Math.max(1, maxWidth / 6);
        String s = text.getString();
        while (s.length() > max) {
            int cut = s.lastIndexOf(' ', max);
            out.add(new FormattedCharSequence(s.substring(0, cut > 0 ? cut : max)));
            s = s.substring(cut > 0 ? cut + 1 : max);
        }
        if (!s.isEmpty()) out.add(new FormattedCharSequence(s));
        return out;
    }
}
