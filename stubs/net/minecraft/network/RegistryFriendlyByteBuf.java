// Stand-in for the host class RegistryFriendlyByteBuf (not the real one): registries are not rebuilt.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
