// Stand-in for the host class PacketDistributor (not the real one): payloads go through their codecs in memory.
package net.neoforged.neoforge.network;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server player of the local client; the host binds it. */
    public static ServerPlayer clientPlayer;

    private PacketDistributor() {}

    /**
     * Unlike NeoForge, which queues packets on the connection, each payload here is encoded and
     * decoded in memory at once and logged to the player. It is handled on the calling thread, and
     * only when the target is the bound local client.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        for (CustomPacketPayload p : all(payload, more)) {
            CustomPacketPayload copy = roundTrip(p, true);
            player.receive("payload " + describe(copy));
            if (player == clientPlayer) handle(copy, player);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        for (CustomPacketPayload p : all(payload, more)) {
            CustomPacketPayload copy = roundTrip(p, false);
            Util.out.accept("[client] payload sent: " + describe(copy));
            // The handler runs at once on the calling thread with clientPlayer as the sender, not
            // later on a server thread as in NeoForge.
            handle(copy, clientPlayer);
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload first, CustomPacketPayload[] more) {
        List<CustomPacketPayload> l = new ArrayList<>(List.of(first));
        l.addAll(List.of(more));
        return l;
    }

    private static PayloadRegistrar.Entry entry(CustomPacketPayload p, boolean toClient) {
        PayloadRegistrar.Entry e = PayloadRegistrar.REGISTERED.get(p.type().id());
        if (e == null || e.toClient() != toClient)
            throw new IllegalStateException("Payload " + p.type().id() + " is not registered for this direction");
        return e;
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload roundTrip(CustomPacketPayload p, boolean toClient) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry(p, toClient).codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, p);
        return codec.decode(buf);
    }

    @SuppressWarnings("unchecked")
    private static void handle(CustomPacketPayload p, ServerPlayer player) {
        IPayloadHandler<CustomPacketPayload> h = (IPayloadHandler<CustomPacketPayload>) PayloadRegistrar.REGISTERED
                .get(p.type().id()).handler();
        h.handle(p, () -> player);
    }

    /** A payload printed by what it carries: record fields, component text, saved form of data objects. */
    static String describe(Object o) {
        if (o instanceof Component c) return "\"" + c.getString() + "\"";
        if (o instanceof CustomPacketPayload p && o instanceof Record) {
            StringBuilder sb = new StringBuilder(p.type().id().toString()).append(" {");
            RecordComponent[] rc = o.getClass().getRecordComponents();
            for (int i = 0; i < rc.length; i++) {
                try {
                    sb.append(i > 0 ? ", " : "").append(rc[i].getName()).append('=')
                            .append(describe(rc[i].getAccessor().invoke(o)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return sb.append('}').toString();
        }
        try {
            return o.getClass().getMethod("save").invoke(o).toString();
        } catch (ReflectiveOperationException e) {
            return String.valueOf(o);
        }
    }
}
