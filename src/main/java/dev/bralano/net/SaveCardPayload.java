/*
 * Carries an edited card from client to server. The entire wire format is CardData's own write and
 * read, with nothing added around it. Network passes each decoded card, together with the sending
 * player, to CardService.handleSave on the main thread.
 */
package dev.bralano.net;

import dev.bralano.data.CardData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** C to S: submit the edited card. */
public record SaveCardPayload(CardData card) implements CustomPacketPayload {
    public static final Type<SaveCardPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "save_card"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SaveCardPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public SaveCardPayload decode(RegistryFriendlyByteBuf buf) {
                    // Any bounds on the incoming card come from CardData.read alone, since this
                    // decoder adds none.
                    return new SaveCardPayload(CardData.read(buf));
                }
                @Override
                public void encode(RegistryFriendlyByteBuf buf, SaveCardPayload p) {
                    p.card.write(buf);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
