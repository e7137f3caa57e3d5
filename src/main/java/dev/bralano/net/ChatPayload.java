/*
 * Carries one chat line from server to client as a channel name, a text component and two flags.
 * The decoder reads fields in exactly the order the encoder writes them, so reordering either side
 * misaligns every field after the change. Network registers it as client-bound and hands each
 * decoded line to ClientHandlers.onChat.
 */
package dev.bralano.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S to C: one chat line on a channel, with mention and own-message flags. */
public record ChatPayload(String channel, Component text, boolean mention, boolean self) implements CustomPacketPayload {
    public static final Type<ChatPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "chat"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ChatPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public ChatPayload decode(RegistryFriendlyByteBuf buf) {
                    String channel = buf.readUtf(32);
                    // The component goes through the registry-aware component stream codec, which
                    // is why this codec works on RegistryFriendlyByteBuf and not a plain
                    // FriendlyByteBuf.
                    Component text = ComponentSerialization.STREAM_CODEC.decode(buf);
                    // The mention flag is read before the self flag because encode writes them in
                    // that order.
                    boolean mention = buf.readBoolean();
                    boolean self = buf.readBoolean();
                    return new ChatPayload(channel, text, mention, self);
                }
                @Override
                public void encode(RegistryFriendlyByteBuf buf, ChatPayload p) {
                    buf.writeUtf(p.channel, 32);
                    ComponentSerialization.STREAM_CODEC.encode(buf, p.text);
                    buf.writeBoolean(p.mention);
                    buf.writeBoolean(p.self);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
