// Stand-in for the host class Style (not the real one).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour plus the five format flags; immutable. */
public record Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
                    boolean obfuscated) {
    /**
     * The flags are plain booleans, so a flag cannot stay unset and be inherited from a parent, as
     * it can in Minecraft.
     */
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public TextColor getColor() {
        return color;
    }

    public Style withColor(TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(TextColor.fromRgb(f.getColor()));
        };
    }
}
