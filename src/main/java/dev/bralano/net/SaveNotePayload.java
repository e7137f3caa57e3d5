/*
 * Carries note text of up to 8192 characters, linked to a UUID. CODEC writes the UUID first and
 * then the text, and decode reads them back in that order.
 */
package dev.bralano.net;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SaveNotePayload(UUID about, String text) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SaveNotePayload> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "save_note"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SaveNotePayload> CODEC = new StreamCodec<>() {
        @Override
        public SaveNotePayload decode(RegistryFriendlyByteBuf buf) {
            // Arguments are evaluated left to right, so the UUID is read before the text, as
            // encode wrote them.
            return new SaveNotePayload(UUIDUtil.STREAM_CODEC.decode(buf), buf.readUtf(8192));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SaveNotePayload p) {
            UUIDUtil.STREAM_CODEC.encode(buf, p.about);
            // The 8192 limit here and the one in decode must stay equal, or text that one side
            // accepts fails on the other.
            buf.writeUtf(p.text, 8192);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
