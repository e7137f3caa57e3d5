// Stand-in for the host class Parrot (not the real one).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Parrot extends Mob {
    private Variant variant = Variant.RED_BLUE;

    public Parrot(Level level) {
        super(level);
    }

    public void setVariant(Variant v) {
        variant = v;
    }

    public enum Variant {
        RED_BLUE, BLUE, GREEN, YELLOW_BLUE, GRAY;

        public static Variant byId(int id) {
            // Wraps here, so 7 gives GREEN; the host maps out-of-range ids to RED_BLUE.
            return values()[Math.floorMod(id, values().length)];
        }
    }
}
