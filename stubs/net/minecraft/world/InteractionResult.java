// Stand-in for the host class InteractionResult (not the real one).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
