// Stand-in for the host class SoundEvents (not the real one): only the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent PARROT_AMBIENT = new SoundEvent("entity.parrot.ambient");
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(new SoundEvent("block.note_block.pling"));
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = Holder.direct(new SoundEvent("block.note_block.chime"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(new SoundEvent("ui.button.click"));

    private SoundEvents() {}
}
