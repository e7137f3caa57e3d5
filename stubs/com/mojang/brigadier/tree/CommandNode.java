// Stand-in for the host class CommandNode (not the real one).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.*;
import java.util.function.Predicate;

/** One node for literals (type == null) and arguments; the dispatcher does the parsing. */
public record CommandNode<S>(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                             SuggestionProvider<S> suggestions, Map<String, CommandNode<S>> children) {

    public CommandNode<S> addChild(CommandNode<S> node) {
        children.put(node.name(), node);
        return node;
    }

    /** Literals first, then arguments, each in registration order. */
    public List<CommandNode<S>> getChildren() {
        List<CommandNode<S>> list = new ArrayList<>(children.values());
        list.sort(Comparator.comparing(c -> c.type() != null));
        return list;
    }
}
