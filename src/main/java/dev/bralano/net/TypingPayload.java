/*
 * Reports whether the entity with the given id is typing. CODEC writes a VarInt id and then a
 * one-byte boolean, and decode reads them back in the same order, so an id of 5 with typing true
 * fits in two bytes.
 */
package dev.bralano.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TypingPayload(int entityId, boolean typing) implements CustomPacketPayload {

    /**
     * The bralano:typing id must differ from the other payload ids, or two types would share one
     * wire name.
     */
    public static final Type<TypingPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "typing"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TypingPayload> CODEC = new StreamCodec<>() {
        @Override
        public TypingPayload decode(RegistryFriendlyByteBuf buf) {
            return new TypingPayload(buf.readVarInt(), buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, TypingPayload p) {
            buf.writeVarInt(p.entityId);
            buf.writeBoolean(p.typing);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Each instance returns the shared TYPE constant, so every typing packet reports the same
        // id.
        return TYPE;
    }
}
