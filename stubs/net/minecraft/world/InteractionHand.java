// Stand-in for the host class InteractionHand (not the real one).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
