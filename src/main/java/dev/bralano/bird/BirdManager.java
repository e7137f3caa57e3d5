package dev.bralano.bird;

import dev.bralano.ServerConfig;
import dev.bralano.card.CardService;
import dev.bralano.chat.ChatService;
import dev.bralano.data.CardData;
import dev.bralano.data.RpData;
import dev.bralano.util.Fmt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.phys.Vec3;

/**
 * Magical parrot couriers. A parrot is conjured next to the sender, flies to the recipient,
 * and shows the message. If the dimensions are different, there is no parrot and the
 * message is simply delivered after a delay. If the recipient is offline, the letter goes
 * to the recipient's queue when offline delivery is enabled.
 */
public final class BirdManager {

    /** Tag of our parrots — so that on reload they don't spawn "in the wild". */
    public static final String TAG = "bralano_bird";

    private static final class Flight {
        final UUID sender, target;
        final String senderName, text;
        /**
         * Also set to null for same-dimension flights if entity creation fails, but then the
         * flight is never stored.
         */
        Parrot bird;              // null — cross-dimension flight "abstractly"
        int ticksLeft;

        Flight(UUID sender, UUID target, String senderName, String text) {
            this.sender = sender;
            this.target = target;
            this.senderName = senderName;
            this.text = text;
        }
    }

    /**
     * Keyed by sender, so each sender has at most one flight. A new launch replaces the old entry.
     */
    private static final Map<UUID, Flight> FLIGHTS = new HashMap<>();
    /**
     * Wall-clock time of each sender's last send, used by cooldownLeft. Entries are never removed.
     */
    private static final Map<UUID, Long> LAST_SENT = new HashMap<>();

    private BirdManager() {
    }

    // --- logic ------------------------------------------------------------

    public static boolean isTracked(Entity e) {
        // Identity comparison across all active flights. The cost is linear in their number.
        for (Flight f : FLIGHTS.values()) if (f.bird == e) return true;
        return false;
    }

    public static boolean isFlying(UUID sender) {
        return FLIGHTS.containsKey(sender);
    }

    public static int activeFlights() {
        return FLIGHTS.size();
    }

    /** Remaining cooldown in seconds (0 = can send). */
    public static long cooldownLeft(UUID sender) {
        long cd = ServerConfig.BIRD_COOLDOWN.get() * 1000L;
        long left = LAST_SENT.getOrDefault(sender, 0L) + cd - System.currentTimeMillis();
        // Rounds up, so any positive remainder is at least 1. For example, 2500 ms left gives 3
        // seconds.
        return left <= 0 ? 0 : (left + 999) / 1000;
    }

    private static String senderName(ServerPlayer p) {
        CardData c = CardService.data(p).card(p.getUUID());
        return c.hasName() ? c.fullName() : p.getGameProfile().getName();
    }

    /**
     * Conjure a parrot and send it. Returns the flight time in seconds (approximately),
     * or -1 if the parrot could not be created.
     */
    public static int launch(ServerPlayer from, ServerPlayer to, String text) {
        Flight f = new Flight(from.getUUID(), to.getUUID(), senderName(from), text);

        boolean sameDim = from.serverLevel() == to.serverLevel();
        int eta;
        if (!sameDim) {
            // different dimension — no entity, simply delay delivery
            f.ticksLeft = ServerConfig.BIRD_CROSS_DELAY.get() * 20;
            eta = ServerConfig.BIRD_CROSS_DELAY.get();
        } else {
            ServerLevel lvl = from.serverLevel();
            Parrot bird = EntityType.PARROT.create(lvl);
            // On failure nothing is recorded: there is no flight and no cooldown.
            if (bird == null) return -1;

            // Spawned 1.5 blocks ahead of the sender's eyes along the look direction.
            Vec3 start = from.getEyePosition().add(from.getLookAngle().scale(1.5));
            bird.moveTo(start.x, start.y, start.z, from.getYRot(), 0f);
            bird.setNoAi(true);          // we fly along the path manually
            bird.setNoGravity(true);
            bird.setInvulnerable(true);
            bird.setSilent(true);
            // Random variant among ids 0 to 4.
            bird.setVariant(Parrot.Variant.byId(ThreadLocalRandom.current().nextInt(5)));
            bird.addTag(TAG);

            f.bird = bird;
            // Hard cap in ticks. The bird is finished when this runs out, even before it arrives.
            f.ticksLeft = ServerConfig.BIRD_MAX_FLIGHT.get() * 20;

            // Must precede addFreshEntity so onEntityJoin sees the bird as tracked and lets it
            // spawn.
            FLIGHTS.put(from.getUUID(), f);
            lvl.addFreshEntity(bird);

            double dist = start.distanceTo(to.getEyePosition());
            // Straight-line estimate capped at the max flight time. For example, 30 blocks at
            // speed 6 gives 5 seconds.
            eta = (int) Math.min(ServerConfig.BIRD_MAX_FLIGHT.get(),
                    Math.ceil(dist / ServerConfig.BIRD_SPEED.get()));
        }
        FLIGHTS.put(from.getUUID(), f);

        // The cooldown starts at launch, not at delivery.
        LAST_SENT.put(from.getUUID(), System.currentTimeMillis());
        return Math.max(1, eta);
    }

    /** Put a letter for an offline player straight into the queue. */
    public static void queue(ServerPlayer from, UUID target, String text) {
        // Offline letters skip the flight and go straight to saved data, but still start the
        // cooldown.
        CardService.data(from).addLetter(target, senderName(from), text);
        LAST_SENT.put(from.getUUID(), System.currentTimeMillis());
    }

    /**
     * Deliver all queued letters on login.
     */
    public static void deliverPending(ServerPlayer p) {
        List<RpData.Letter> letters = CardService.data(p).takeLetters(p.getUUID());
        if (letters.isEmpty()) return;
        p.sendSystemMessage(Component.translatable("bralano.bird.waiting", letters.size())
                .withStyle(ChatFormatting.GRAY));
        for (RpData.Letter l : letters) show(p, l.sender(), l.text());
    }

    private static void show(ServerPlayer to, String sender, String text) {
        Map<String, Fmt.Var> v = new HashMap<>();
        v.put("sender", Fmt.text(sender));
        v.put("message", Fmt.text(text));
        ChatService.deliver(to, "bird", Fmt.build(ServerConfig.BIRD_FORMAT.get(), v), false);
        to.playNotifySound(SoundEvents.PARROT_AMBIENT, SoundSource.NEUTRAL, 1f, 1.3f);
    }

    // --- flight per tick ---------------------------------------------------

    public static void tick(MinecraftServer server) {
        if (FLIGHTS.isEmpty()) return;

        // Copy, because finish removes entries from FLIGHTS during the loop.
        for (Flight f : new ArrayList<>(FLIGHTS.values())) {
            ServerPlayer target = server.getPlayerList().getPlayer(f.target);
            if (target == null) {
                // A null target makes finish queue the letter or tell the sender it was lost.
                finish(server, f, null);
                continue;
            }

            // cross-dimension flight (no parrot) — just wait
            if (f.bird == null) {
                if (--f.ticksLeft <= 0) finish(server, f, target);
                continue;
            }

            if (f.bird.isRemoved() || f.bird.level() != target.level()) {
                // the bird has vanished or the recipient has changed dimension —
                // deliver the message directly
                finish(server, f, target);
                continue;
            }

            // Aims slightly above the recipient's eyes.
            Vec3 goal = target.getEyePosition().add(0, 0.3, 0);
            Vec3 cur = f.bird.position();
            Vec3 d = goal.subtract(cur);
            double dist = d.length();

            // Within 1.6 blocks counts as arrived. Here the tick cap only counts down while the
            // bird is moving.
            if (dist <= 1.6D || --f.ticksLeft <= 0) {
                finish(server, f, target);
                continue;
            }

            // Speed is in blocks per second, so it is divided by 20 per tick. The step is clipped
            // to the remaining distance so the bird never overshoots.
            double step = Math.min(ServerConfig.BIRD_SPEED.get() / 20D, dist);
            Vec3 next = cur.add(d.normalize().scale(step));
            // Heading in degrees from the horizontal direction, with yaw 0 facing +Z.
            float yaw = (float) (Mth.atan2(-d.x, d.z) * (180 / Math.PI));
            f.bird.moveTo(next.x, next.y, next.z, yaw, 0f);
            f.bird.setYHeadRot(yaw);
        }
    }

    private static void finish(MinecraftServer server, Flight f, ServerPlayer target) {
        // Removed first, so isTracked stops matching this bird.
        FLIGHTS.remove(f.sender);

        if (f.bird != null && !f.bird.isRemoved()) {
            if (f.bird.level() instanceof ServerLevel sl) {
                Vec3 p = f.bird.position();
                sl.sendParticles(ParticleTypes.CLOUD, p.x, p.y, p.z, 6, 0.2, 0.2, 0.2, 0.01);
            }
            f.bird.discard();
        }

        if (target != null) {
            show(target, f.senderName, f.text);
        } else if (ServerConfig.BIRD_OFFLINE.get()) {
            // Queued for the recipient's next login.
            RpData.get(server).addLetter(f.target, f.senderName, f.text);
        } else {
            ServerPlayer s = server.getPlayerList().getPlayer(f.sender);
            if (s != null) {
                s.sendSystemMessage(Component.translatable("bralano.bird.lost")
                        .withStyle(ChatFormatting.RED));
            }
        }
    }

    public static void shutdown(MinecraftServer server) {
        for (Flight f : new ArrayList<>(FLIGHTS.values())) {
            // Letters are queued here whatever the offline-delivery setting is.
            if (f.bird != null) f.bird.discard();
            // don't drop the message — into the queue it goes
            RpData.get(server).addLetter(f.target, f.senderName, f.text);
        }
        FLIGHTS.clear();
    }
}
