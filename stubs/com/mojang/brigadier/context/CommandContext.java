// Stand-in for the host class CommandContext (not the real one).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.*;

/** The argument values parsed so far and the command to run; components named as the host's getters. */
public record CommandContext<S>(S getSource, String getInput, Map<String, Object> arguments, Command<S> getCommand) {

    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = arguments.get(name);
        if (!clazz.isInstance(v)) throw new IllegalArgumentException("No argument '" + name + "' of type " + clazz.getSimpleName());
        return clazz.cast(v);
    }

    public CommandContext<S> withArgument(String name, Object value) {
        Map<String, Object> copy = new HashMap<>(arguments);
        copy.put(name, value);
        return new CommandContext<>(getSource, getInput, copy, getCommand);
    }

    public CommandContext<S> withCommand(Command<S> c) { return new CommandContext<>(getSource, getInput, arguments, c); }
}
