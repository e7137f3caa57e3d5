// Stand-in for the host class Component (not the real one).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** Literal text, or the translation key of a translatable component. */
    String text();

    /** Null for a literal; the arguments for a translatable one. */
    Object[] args();

    Style getStyle();

    List<Component> getSiblings();

    /** This component alone, translated and formatted, without its siblings. */
    default String ownString() {
        return args() == null ? text() : Language.format(text(), args());
    }

    default String getString() {
        StringBuilder sb = new StringBuilder(ownString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    default MutableComponent copy() {
        MutableComponent m = new MutableComponent(text(), args());
        m.setStyle(getStyle());
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    static MutableComponent literal(String s) {
        return new MutableComponent(s, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
