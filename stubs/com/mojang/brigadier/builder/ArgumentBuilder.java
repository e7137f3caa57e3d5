// Stand-in for the host class ArgumentBuilder (not the real one).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.function.Predicate;

/** Self-typed so chained calls keep the concrete builder type; type == null makes a literal. */
@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;
    String name;
    ArgumentType<?> type;
    SuggestionProvider<S> suggestions;

    /**
     * Keeps the child builder and builds it in build(); Brigadier builds the child right here, at
     * the then call.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return (T) this; }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return (T) this; }
    public T executes(Command<S> command) { this.command = command; return (T) this; }

    public CommandNode<S> build() {
        CommandNode<S> node = new CommandNode<>(name, type, requirement, command, suggestions, new LinkedHashMap<>());
        for (ArgumentBuilder<S, ?> c : children) node.addChild(c.build());
        return node;
    }
}
