// Stand-in for the host class Suggestions (not the real one).
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

/** Completions sorted case-insensitively. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> suggestions) {
        list = new ArrayList<>(suggestions);
        list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
    }

    public List<Suggestion> getList() { return list; }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }
}
