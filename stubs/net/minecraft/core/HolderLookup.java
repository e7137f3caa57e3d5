// Stand-in for the host class HolderLookup (not the real one): registries are not rebuilt.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
