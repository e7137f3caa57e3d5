// Stand-in for the host class SharedSuggestionProvider (not the real one).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** The candidates that start with what has been typed, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder b) {
        String typed = b.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : candidates) if (s.toLowerCase(Locale.ROOT).startsWith(typed)) b.suggest(s);
        return b.buildFuture();
    }
}
