/*
 * Tells the client to open the card editor, carrying the edit flag, a title of up to 128
 * characters, the card, the editor limits and an entity id. The codec handles these in one fixed
 * order and delegates the card to CardData and the limits to Limits. Each nested format must
 * consume exactly the bytes it wrote, or entityId is read from the wrong position.
 */
package dev.bralano.net;

import dev.bralano.data.CardData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S to C: open the card editor with the current card, its edit rule, and config limits. */
public record OpenCardPayload(boolean editable, String title, CardData card, Limits limits, int entityId) implements CustomPacketPayload {
    public static final Type<OpenCardPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "open_card"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenCardPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public OpenCardPayload decode(RegistryFriendlyByteBuf buf) {
                    boolean editable = buf.readBoolean();
                    String title = buf.readUtf(128);
                    // The card is read before the limits because encode writes it first; swapping
                    // only one side corrupts both.
                    CardData card = CardData.read(buf);
                    Limits limits = Limits.read(buf);
                    int entityId = buf.readVarInt();
                    return new OpenCardPayload(editable, title, card, limits, entityId);
                }
                @Override
                public void encode(RegistryFriendlyByteBuf buf, OpenCardPayload p) {
                    buf.writeBoolean(p.editable);
                    buf.writeUtf(p.title, 128);
                    p.card.write(buf);
                    p.limits.write(buf);
                    // entityId is written last, after the variable-length card and limits data.
                    buf.writeVarInt(p.entityId);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
