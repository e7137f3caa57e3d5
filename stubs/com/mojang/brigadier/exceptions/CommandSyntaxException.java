// Stand-in for the host class CommandSyntaxException (not the real one).
package com.mojang.brigadier.exceptions;

/** A command that cannot be parsed or run; the message is shown to the player. */
public class CommandSyntaxException extends Exception {
    public static final String UNKNOWN_COMMAND = "Неизвестная или неполная команда";
    public static final String BAD_ARGUMENT = "Неверный аргумент";
    public static final String TRAILING_DATA = "Лишние символы после аргумента";

    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
