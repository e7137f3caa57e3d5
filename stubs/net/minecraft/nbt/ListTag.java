// Stand-in for the host class ListTag (not the real one).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public CompoundTag getCompound(int i) {
        return i < size() && get(i) instanceof CompoundTag t ? t : new CompoundTag();
    }
}
