// Stand-in for the host class FormattedCharSequence (not the real one): one wrapped line's plain text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence("");
}
