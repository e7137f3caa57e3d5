// Stand-in for the host class Suggestion (not the real one).
package com.mojang.brigadier.suggestion;

/** Text replacing the input from start to its end. */
public record Suggestion(int getStart, String getText) {}
