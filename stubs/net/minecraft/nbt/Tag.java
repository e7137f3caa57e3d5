// Stand-in for the host class Tag (not the real one): tags are plain serializable Java objects.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_COMPOUND = 10;
}
