/*
 * Carries chat text tied to an entity id and a channel string of up to 32 characters. CODEC writes
 * the id as a VarInt, then the channel, then the component through the registry-aware component
 * codec, and decode reads them back in that same order.
 */
package dev.bralano.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BubblePayload(int entityId, String channel, Component text) implements CustomPacketPayload {

    public static final Type<BubblePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "bubble"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BubblePayload> CODEC = new StreamCodec<>() {
        @Override
        public BubblePayload decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so these three reads run in the
            // order encode wrote the fields.
            return new BubblePayload(buf.readVarInt(), buf.readUtf(32), ComponentSerialization.STREAM_CODEC.decode(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, BubblePayload p) {
            buf.writeVarInt(p.entityId);
            buf.writeUtf(p.channel, 32);
            ComponentSerialization.STREAM_CODEC.encode(buf, p.text);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
