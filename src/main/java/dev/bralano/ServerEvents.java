/*
 * Handles server-side game events: it registers commands, replaces vanilla chat with ChatService,
 * opens a character card when a player right-clicks another player, sets players up on login and
 * keeps stray courier parrots out of the world. The post-tick handler drives BirdManager and
 * counts down a small list of delayed tasks that later() fills; onLogin uses this to run its
 * follow-up 60 ticks after login. Static collections hold this state, and onStopping empties them
 * after BirdManager.shutdown.
 */
package dev.bralano;

import dev.bralano.bird.BirdManager;
import dev.bralano.card.CardService;
import dev.bralano.chat.ChatService;
import dev.bralano.command.RpCommands;
import dev.bralano.data.RpData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Parrot;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * All server-driven behaviour: login, chat interception, entity right-click,
 * the parrot lifecycle tick and a tiny delayed-task scheduler.
 */
public final class ServerEvents {

    /** A delayed server task, ticked on the server thread. */
    private static final class Delayed {
        int ticks;
        final Runnable action;

        Delayed(int ticks, Runnable action) {
            this.ticks = ticks;
            this.action = action;
        }
    }

    private static final List<Delayed> DELAYED = new ArrayList<>();
    /**
     * Last card-open time per viewer in milliseconds, used to throttle right-click views.
     */
    private static final Map<UUID, Long> LAST_VIEW = new HashMap<>();

    // --- commands ----------------------------------------------------------

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent e) {
        RpCommands.register(e.getDispatcher());
    }

    // --- chat interception -------------------------------------------------

    @SubscribeEvent
    public void onChat(ServerChatEvent e) {
        if (!ServerConfig.INTERCEPT_CHAT.get()) return;
        // Canceling stops the vanilla broadcast; the raw text is then queued as a server task that
        // calls ChatService.plain.
        e.setCanceled(true);
        ServerPlayer p = e.getPlayer();
        String raw = e.getRawText();
        p.server.execute(() -> ChatService.plain(p, raw));
    }

    // --- right-click view --------------------------------------------------

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteract e) {
        if (e.getLevel().isClientSide()) return;
        // The interact event fires once per hand, so keeping only the main hand stops one click
        // from opening the card twice.
        if (e.getHand() != InteractionHand.MAIN_HAND) return;
        if (!ServerConfig.VIEW_BY_RIGHT_CLICK.get()) return;
        if (!(e.getEntity() instanceof ServerPlayer viewer)) return;
        if (!(e.getTarget() instanceof ServerPlayer target)) return;
        if (ServerConfig.VIEW_REQUIRES_SNEAK.get() && !viewer.isShiftKeyDown()) return;

        double range = ServerConfig.VIEW_RANGE.get();
        // Compares squared distances: with a range of 4, a target more than 16 away in squared
        // distance is ignored.
        if (viewer.distanceToSqr(target) > range * range) return;

        e.setCancellationResult(InteractionResult.SUCCESS);
        // The interaction is consumed before the throttle check, so a throttled click still does
        // nothing else.
        e.setCanceled(true);

        long now = System.currentTimeMillis();
        // A viewer with no entry compares against 0 and passes; clicks at 1000 ms and 1300 ms are
        // 300 apart, under 400, so the second is dropped.
        if (now - LAST_VIEW.getOrDefault(viewer.getUUID(), 0L) < 400) return;
        LAST_VIEW.put(viewer.getUUID(), now);

        CardService.openView(viewer, target, false);
    }

    // --- login -------------------------------------------------------------

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        RpData data = RpData.get(p.server);
        data.rememberName(p.getUUID(), p.getGameProfile().getName());
        ChatService.syncChannel(p);

        // a couple of seconds later — deliver queued parrot letters and, if the name hasn't been
        // entered yet, open the card in edit mode
        later(60, () -> {
            // Skips the task if the player has left or a newer ServerPlayer object now holds this
            // UUID, as after a reconnect.
            if (p.server.getPlayerList().getPlayer(p.getUUID()) != p) return;
            BirdManager.deliverPending(p);
            if (!data.card(p.getUUID()).hasName()) {
                if (ServerConfig.OPEN_EDITOR_ON_JOIN.get()) {
                    CardService.openEditor(p);
                } else {
                    p.sendSystemMessage(Component
                            .translatable("bralano.msg.need_card")
                            .withStyle(ChatFormatting.YELLOW));
                }
            }
        });
    }

    // --- tick --------------------------------------------------------------

    @SubscribeEvent
    public void onTick(ServerTickEvent.Post e) {
        BirdManager.tick(e.getServer());
        if (DELAYED.isEmpty()) return;

        // Loops over a copy so an action can call later() without disturbing the loop; the Delayed
        // objects are shared, so the decrements still reach the real entries.
        Iterator<Delayed> it = new ArrayList<>(DELAYED).iterator();
        while (it.hasNext()) {
            Delayed d = it.next();
            // A task added with 60 ticks runs on the 60th post-tick; one added with 0 or less runs
            // on the next tick.
            if (--d.ticks <= 0) {
                DELAYED.remove(d);
                d.action.run();
            }
        }
    }

    // --- don't let reloads spawn stray birds, kill birds on shutdown --------

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent e) {
        if (e.getLevel().isClientSide()) return;
        Entity en = e.getEntity();
        // A tagged parrot that no active flight holds, such as one loaded back from saved chunks,
        // is kept from joining the level.
        if (en instanceof Parrot && en.getTags().contains(BirdManager.TAG) && !BirdManager.isTracked(en)) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onStopping(ServerStoppingEvent e) {
        // BirdManager.shutdown runs first, so letters still in flight are queued before the state
        // is cleared.
        BirdManager.shutdown(e.getServer());
        DELAYED.clear();
        LAST_VIEW.clear();
    }

    private static void later(int ticks, Runnable r) {
        DELAYED.add(new Delayed(ticks, r));
    }
}
