// Stand-in for the host class CommandDispatcher (not the real one).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import static com.mojang.brigadier.exceptions.CommandSyntaxException.*;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

/** Input has no leading '/'. A node whose requires fails for the source is treated as absent. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null, new LinkedHashMap<>());

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) { return root.addChild(command.build()); }

    /**
     * Brigadier parses into ParseResults and can follow redirects and forks; this stub walks one
     * path of nodes and runs only the command of the node where the input ends.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> ctx = children(root, new StringReader(input), new CommandContext<>(source, input, Map.of(), null));
        return ctx.getCommand().run(ctx);
    }

    /** A literal's value is its name, or null if the word differs. */
    private static Object parse(CommandNode<?> n, StringReader r) throws CommandSyntaxException {
        if (n.type() != null) return n.type().parse(r);
        return r.readUnquotedString().equals(n.name()) ? n.name() : null;
    }

    /** Reader at a child's token; the first child (literals first) parsing to a command wins. */
    private CommandContext<S> children(CommandNode<S> node, StringReader r, CommandContext<S> ctx)
            throws CommandSyntaxException {
        int start = r.getCursor();
        CommandSyntaxException first = null;
        for (CommandNode<S> c : node.getChildren()) {
            if (!c.requirement().test(ctx.getSource())) continue;
            r.setCursor(start);
            try {
                Object v = parse(c, r);
                if (v == null) continue;
                CommandContext<S> next = c.type() == null ? ctx : ctx.withArgument(c.name(), v);
                if (!r.canRead()) {
                    if (c.command() == null) throw new CommandSyntaxException(UNKNOWN_COMMAND);
                    return next.withCommand(c.command());
                }
                if (r.peek() != ' ') throw new CommandSyntaxException(TRAILING_DATA);
                r.skip();
                if (!r.canRead()) throw new CommandSyntaxException(BAD_ARGUMENT);
                return children(c, r, next);
            } catch (CommandSyntaxException e) {
                if (first == null) first = e;
            }
        }
        if (first != null) throw first;
        throw new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : BAD_ARGUMENT);
    }

    /** Tab completion for the word being typed at the end of the input (no leading '/'). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier's getCompletionSuggestions takes already parsed ParseResults; this stub takes
        // the raw input and source and parses them itself.
        List<Suggestion> out = new ArrayList<>();
        complete(root, new StringReader(input), new CommandContext<>(source, input, Map.of(), null), out);
        return CompletableFuture.completedFuture(new Suggestions(out));
    }

    private void complete(CommandNode<S> node, StringReader r, CommandContext<S> ctx, List<Suggestion> out) {
        int start = r.getCursor();
        boolean lastWord = r.getRemaining().indexOf(' ') < 0;
        for (CommandNode<S> c : node.getChildren()) {
            if (!c.requirement().test(ctx.getSource())) continue;
            r.setCursor(start);
            Object v = null;
            try { v = parse(c, r); } catch (CommandSyntaxException e) { /* still typing it */ }
            CommandContext<S> next = v == null || c.type() == null ? ctx : ctx.withArgument(c.name(), v);
            if (v != null && r.canRead()) {
                if (r.peek() == ' ') { r.skip(); complete(c, r, next, out); }
            } else if (v != null || lastWord) {
                SuggestionsBuilder b = new SuggestionsBuilder(ctx.getInput(), start);
                try {
                    out.addAll((c.type() == null ? (c.name().toLowerCase(Locale.ROOT).startsWith(b.getRemainingLowerCase())
                            ? b.suggest(c.name()) : b).buildFuture() : c.suggestions() != null
                            ? c.suggestions().getSuggestions(next, b) : c.type().listSuggestions(next, b)).join().getList());
                } catch (CommandSyntaxException | RuntimeException e) { /* a failing provider offers nothing */ }
            }
        }
    }
}
