// Stand-in for the host class SoundSource (not the real one).
package net.minecraft.sounds;

public enum SoundSource { MASTER, NEUTRAL, PLAYERS }
