// Stand-in for the host class StringArgumentType (not the real one).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** word(): up to the next space, never empty; greedyString(): the rest of the line. */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    public static StringArgumentType word() { return new StringArgumentType(false); }
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }
    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }

    @Override
    public String parse(StringReader r) throws CommandSyntaxException {
        String s = greedy ? r.getRemaining() : r.readUnquotedString();
        if (greedy) r.setCursor(r.getCursor() + s.length());
        else if (s.isEmpty()) throw new CommandSyntaxException(CommandSyntaxException.BAD_ARGUMENT);
        return s;
    }
}
