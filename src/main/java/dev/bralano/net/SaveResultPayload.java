/*
 * Reports a save outcome to the client as a success flag, a message key of up to 128 characters
 * and a display argument of up to 256. ClientHandlers.onSaveResult receives each decoded result.
 */
package dev.bralano.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S to C: save outcome (a message key plus a display arg). */
public record SaveResultPayload(boolean ok, String key, String arg) implements CustomPacketPayload {
    public static final Type<SaveResultPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bralano", "save_result"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SaveResultPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public SaveResultPayload decode(RegistryFriendlyByteBuf buf) {
                    // Java evaluates these constructor arguments left to right, so the reads match
                    // the flag, key, arg order that encode writes, each with the same length cap.
                    return new SaveResultPayload(buf.readBoolean(), buf.readUtf(128), buf.readUtf(256));
                }
                @Override
                public void encode(RegistryFriendlyByteBuf buf, SaveResultPayload p) {
                    buf.writeBoolean(p.ok);
                    buf.writeUtf(p.key, 128);
                    buf.writeUtf(p.arg, 256);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
