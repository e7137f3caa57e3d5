package dev.bralano.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S to C: the current channel and the list of available channels. */
public record ChannelStatePayload(String current, List<String> available) implements CustomPacketPayload {
    /**
     * Channel the packet is dispatched on; both sides must register the same id.
     */
    public static final Type<ChannelStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "channel_state"));

    /**
     * Wire layout is current name, entry count, then the names. Decode must read fields in the
     * same order that encode writes them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChannelStatePayload> CODEC =
            new StreamCodec<>() {
                @Override
                public ChannelStatePayload decode(RegistryFriendlyByteBuf buf) {
                    String current = buf.readUtf(32);
                    // Keeps no more than 16 names, whatever count the sender claims. This bounds
                    // the list a server can make the client build; the rest are read and dropped.
                    int n = buf.readVarInt();
                    List<String> available = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        String s = buf.readUtf(32);
                        if (i < 16) available.add(s);
                    }
                    return new ChannelStatePayload(current, available);
                }
                @Override
                public void encode(RegistryFriendlyByteBuf buf, ChannelStatePayload p) {
                    // Names longer than 32 characters make writeUtf throw, so channel names must
                    // fit that cap.
                    buf.writeUtf(p.current, 32);
                    buf.writeVarInt(p.available.size());
                    for (String s : p.available) buf.writeUtf(s, 32);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
