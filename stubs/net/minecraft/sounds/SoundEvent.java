// Stand-in for the host class SoundEvent (not the real one): a named sound, nothing is played.
package net.minecraft.sounds;

public record SoundEvent(String id) {
    @Override
    public String toString() {
        return id;
    }
}
