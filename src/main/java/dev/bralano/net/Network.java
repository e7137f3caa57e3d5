/*
 * Registers the mod's five custom payloads with NeoForge under protocol version "2": four that the
 * server sends to the client and one that the client sends back. Every handler wraps its work in
 * ctx.enqueueWork, so the body runs on the main game thread and not on the network thread that
 * decoded the packet.
 */
package dev.bralano.net;

import dev.bralano.card.CardService;
import dev.bralano.client.ClientHandlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {
    private Network() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server compare this version string during negotiation, so a change to any
        // payload's wire format is tied to this value.
        final PayloadRegistrar r = event.registrar("2");

        // Client-bound payloads run their handlers on the client.
        r.playToClient(OpenCardPayload.TYPE, OpenCardPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHandlers.onOpenCard(payload)));
        r.playToClient(SaveResultPayload.TYPE, SaveResultPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHandlers.onSaveResult(payload)));
        r.playToClient(ChatPayload.TYPE, ChatPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHandlers.onChat(payload)));
        r.playToClient(ChannelStatePayload.TYPE, ChannelStatePayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHandlers.onChannelState(payload)));

        // Server-bound.
        r.playToServer(SaveCardPayload.TYPE, SaveCardPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // A sender that is not a ServerPlayer is skipped; otherwise the decoded card
                    // is passed to CardService.handleSave together with that player.
                    if (ctx.player() instanceof ServerPlayer sp) CardService.handleSave(sp, payload.card());
                }));
    }
}
