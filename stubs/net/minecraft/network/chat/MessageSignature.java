// Stand-in for the host class MessageSignature (not the real one): chat signing is not rebuilt.
package net.minecraft.network.chat;

public final class MessageSignature {
    private MessageSignature() {}
}
