// Stand-in for the host class SoundManager (not the real one): prints each sound played.
package net.minecraft.client.sounds;

import net.minecraft.Util;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance s) {
        Util.out.accept("[client] sound " + s.sound().id() + " pitch " + s.pitch() + " volume " + s.volume());
    }
}
