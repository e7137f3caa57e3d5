/*
 * Turns a small markup of &-codes and {name} placeholders into chat components, scanning a
 * template once and buffering plain characters until the style changes or a placeholder appears.
 * Placeholders resolve through Var objects, each rendered with the style in effect at its
 * position, and message splits *...* spans into a second style. styleOf reuses the same code
 * parser without producing text, while clean strips section-sign codes and control characters from
 * raw input.
 */
package dev.bralano.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Compact inline formatting for chat messages:
 *   &0..&f, &l (bold), &o (italic), &n (underline), &m (strike), &k (obfuscated), &r (reset)
 *   &#RRGGBB for hex colours
 * Variables in templates are referenced as {name} and substituted with styled components.
 */
public final class Fmt {
    private Fmt() {}

    @FunctionalInterface
    public interface Var { Component render(Style baseStyle); }

    public static Var text(String s) {
        return base -> Component.literal(s).withStyle(base);
    }

    /**
     * Matches 1 to 200 characters containing no star or newline between two stars, so longer or
     * unclosed runs stay in the base style.
     */
    private static final Pattern STAR = Pattern
            .compile("\\*([^*\\n]{1,200})\\*");

    /** As {@link #text(String)} but renders {@code *sfx*} spans using {@code action}. With a
     *  null {@code action} the whole message is rendered in the base style, markers intact. */
    public static Var message(String msg, Style action) {
        return base -> {
            if (action == null || msg.indexOf('*') < 0) return Component.literal(msg).withStyle(base);
            MutableComponent out = Component.empty();
            Matcher m = STAR.matcher(msg);
            int last = 0;
            while (m.find()) {
                if (m.start() > last) out.append(Component.literal(msg.substring(last, m.start())).withStyle(base));
                // The stars are kept in the output, only restyled.
                out.append(Component.literal("*" + m.group(1) + "*").withStyle(action));
                last = m.end();
            }
            if (last < msg.length()) out.append(Component.literal(msg.substring(last)).withStyle(base));
            return out;
        };
    }

    public static MutableComponent build(String tpl, Map<String, Var> vars) {
        MutableComponent out = Component.empty();
        Style style = Style.EMPTY;
        StringBuilder buf = new StringBuilder();
        int i = 0;
        int n = tpl.length();
        while (i < n) {
            char c = tpl.charAt(i);
            if (c == '&') {
                // A null result means the code is unrecognised, so the '&' falls through and is
                // kept as literal text.
                Style next = applyCode(style, tpl, i);
                if (next != null) {
                    // Flushing first keeps buffered text in the style it was typed under.
                    flush(out, buf, style);
                    style = next;
                    // Hex codes are eight characters long and the others two, so "&#ff0000Hi"
                    // resumes at index 8 on 'H'.
                    i += (i + 1 < n && tpl.charAt(i + 1) == '#') ? 8 : 2;
                    continue;
                }
            } else if (c == '{') {
                // Uses the first '}' after the brace; with no brace or an unknown key, the '{'
                // stays literal and scanning resumes at the next character.
                int end = tpl.indexOf('}', i);
                if (end > i) {
                    String key = tpl.substring(i + 1, end);
                    Var v = vars.get(key);
                    if (v != null) {
                        flush(out, buf, style);
                        // Rendered values are not parsed again, so '&' or '{' inside them stays
                        // literal, and the template's style carries on unchanged after them.
                        out.append(v.render(style));
                        i = end + 1;
                        continue;
                    }
                }
            }
            buf.append(c);
            i++;
        }
        flush(out, buf, style);
        return out;
    }

    /** Resolves just the style a &-code sequence produces. */
    public static Style styleOf(String codes) {
        Style style = Style.EMPTY;
        for (int i = 0; i < codes.length();) {
            if (codes.charAt(i) == '&') {
                Style next = applyCode(style, codes, i);
                if (next != null) {
                    style = next;
                    i += (i + 1 < codes.length() && codes.charAt(i + 1) == '#') ? 8 : 2;
                    continue;
                }
            }
            i++;
        }
        return style;
    }

    /**
     * Colour and hex codes start from an empty style, dropping earlier formats, while format codes
     * stack. So "&c&l" gives bold red, but "&l&c" gives plain red.
     */
    private static Style applyCode(Style style, String s, int i) {
        if (i + 1 >= s.length()) return null;
        char k = s.charAt(i + 1);
        if (k == '#') {
            if (i + 8 > s.length()) return null;
            String hex = s.substring(i + 2, i + 8);
            if (!hex.matches("[0-9a-fA-F]{6}")) return null;
            int rgb = Integer.parseInt(hex, 16);
            return Style.EMPTY.withColor(TextColor.fromRgb(rgb));
        }
        // Lowercasing lets "&L" act like "&l".
        ChatFormatting f = ChatFormatting.getByCode(Character.toLowerCase(k));
        if (f == null) return null;
        if (f == ChatFormatting.RESET) return Style.EMPTY;
        if (f.isFormat()) return style.applyFormat(f);
        return Style.EMPTY.applyFormat(f);
    }

    private static void flush(MutableComponent out, StringBuilder buf, Style style) {
        if (buf.length() == 0) return;
        out.append(Component.literal(buf.toString()).withStyle(style));
        buf.setLength(0);
    }

    /** Strips section-sign codes and ISO control characters (keeping newlines only when multiline),
     *  turns tabs into spaces and trims the result. */
    public static String clean(String s, boolean multiline) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Skips the sign and the character after it, which is the code letter; a trailing sign
            // just ends the loop.
            if (c == '§') { i++; continue; }
            // Must come before the control check, because '\n' is an ISO control character and
            // would otherwise be dropped.
            if (c == '\n' && multiline) { sb.append(c); continue; }
            // Tabs are control characters too, so they are converted before that check.
            if (c == '\t') { sb.append(' '); continue; }
            if (Character.isISOControl(c)) continue;
            sb.append(c);
        }
        // Trimming also removes newlines at either end, even in multiline mode.
        return sb.toString().trim();
    }
}
