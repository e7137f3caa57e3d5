/*
 * Pairs an entity id with a status string of at most 256 characters. CODEC writes the id as a
 * VarInt and then the string, and decode reads them in that order.
 */
package dev.bralano.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StatusPayload(int entityId, String status) implements CustomPacketPayload {

    public static final Type<StatusPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "status"));

    public static final StreamCodec<RegistryFriendlyByteBuf, StatusPayload> CODEC = new StreamCodec<>() {
        @Override
        public StatusPayload decode(RegistryFriendlyByteBuf buf) {
            return new StatusPayload(buf.readVarInt(), buf.readUtf(256));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, StatusPayload p) {
            // A VarInt spends fewer bytes on small ids: 300 needs two bytes instead of four, while
            // a negative id takes five.
            buf.writeVarInt(p.entityId);
            buf.writeUtf(p.status, 256);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
