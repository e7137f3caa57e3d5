/*
 * Server-side roleplay extras: resolving configured OOC languages and a player's speaking
 * language, scrambling message text into per-language nonsense, sending bubble, typing and status
 * payloads to clients, and delivering GM narration and title announcements. Language lookups
 * rebuild their map from ServerConfig on every call, so each call sees the current config value.
 * Local typing, narration and announcements pick recipients in the sender's level by squared
 * distance, while the global variants walk the whole server player list. No state is kept between
 * calls.
 */
package dev.bralano.chat;

import dev.bralano.ServerConfig;
import dev.bralano.card.CardService;
import dev.bralano.data.RpData;
import dev.bralano.net.BubblePayload;
import dev.bralano.net.StatusPayload;
import dev.bralano.net.TypingPayload;
import dev.bralano.util.Fmt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * OOC languages & gibberish, speech bubbles & typing/status, and GM tooling (narration and
 * title broadcasts). Languages/bubbles/typing read ServerConfig at their point of use.
 */
public final class RpExtras {
    private RpExtras() {}

    // ---- OOC languages ----

    /** Configured language ids mapped to display names, with the built-in "common" first. */
    public static Map<String, String> languages() {
        // LinkedHashMap keeps "common" first and config entries in their listed order; a repeated
        // id, "common" included, overwrites the name but keeps its first position.
        Map<String, String> out = new LinkedHashMap<>();
        out.put("common", "t:bralano.lang.common");
        for (String entry : ServerConfig.LANGUAGES.get()) {
            int eq = entry.indexOf('=');
            // Example: " Elvish = Sindar " gives id "elvish" with name "Sindar", while "dwarvish"
            // without '=' uses its id as its name.
            String id = (eq < 0 ? entry : entry.substring(0, eq)).trim().toLowerCase(Locale.ROOT);
            // Blank entries and entries like "=Name" have no id and are skipped.
            if (id.isEmpty()) continue;
            out.put(id, eq < 0 ? id : entry.substring(eq + 1).trim());
        }
        return out;
    }

    public static boolean exists(String id) {
        return languages().containsKey(id);
    }

    public static MutableComponent langName(String id) {
        return Fmt.tr(languages().getOrDefault(id, id));
    }

    /** The player's effective speaking language (common when OOC languages are off). */
    public static String speaking(RpData data, ServerPlayer p) {
        // With languages disabled, everyone speaks common whatever choice is stored.
        if (!ServerConfig.LANGUAGES_ENABLED.get()) return "common";
        String lang = data.speaking(p.getUUID());
        // Falls back to common when the stored language is no longer configured or the player
        // doesn't know it.
        return exists(lang) && data.knowsLanguage(p.getUUID(), lang) ? lang : "common";
    }

    /** Channels whose message body gets scrambled for listeners who don't know the language. */
    public static boolean affects(Channel ch) {
        return ch == Channel.LOCAL || ch == Channel.WHISPER || ch == Channel.YELL || ch == Channel.GLOBAL_RP;
    }

    private static final String[][] SYLLABLES = {
            {"ae", "el", "lin", "tha", "ri", "en", "sil", "va", "lo", "nae", "ith", "dor"},
            {"kh", "dur", "grom", "bar", "uk", "zak", "rok", "dun", "ga", "thor", "mak", "drum"},
            {"sss", "vex", "kra", "zir", "thra", "ix", "vor", "sha", "zul", "ak", "rhax", "ess"}
    };

    /** Replaces alphanumeric words with a deterministic, language-flavoured nonsense word (RP actions in *asterisks* are left readable). */
    public static String scramble(String text, String lang) {
        // The set is picked from the id's hash, so a language always uses the same one of the
        // three sets, and different languages can share one.
        String[] set = SYLLABLES[Math.floorMod(lang.hashCode(), SYLLABLES.length)];
        StringBuilder out = new StringBuilder();
        boolean inAction = false;
        StringBuilder word = new StringBuilder();
        // Runs one step past the end with a synthetic space so a word at the end of the text is
        // flushed; that space is not appended.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ' ';
            // Inside an asterisk span every character is copied unchanged; each '*' is copied and
            // toggles the span, so an unmatched one leaves the rest of the text readable.
            if (!inAction && Character.isLetterOrDigit(c)) {
                word.append(c);
            } else {
                if (word.length() > 0) {
                    out.append(fakeWord(word.toString(), lang, set));
                    word.setLength(0);
                }
                if (i < text.length()) {
                    if (c == '*') inAction = !inAction;
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private static String fakeWord(String w, String lang, String[] set) {
        // Seeding from the lowercased word plus the language makes a word scramble the same way in
        // every message and in either case.
        Random r = new Random((w.toLowerCase(Locale.ROOT) + "|" + lang).hashCode());
        StringBuilder sb = new StringBuilder();
        while (sb.length() < w.length()) sb.append(set[r.nextInt(set.length)]);
        // Syllables are appended until the result is at least as long as the word, then cut to its
        // exact length, e.g. a 5-letter word gets three 2-3 letter syllables trimmed to 5.
        String fake = sb.substring(0, Math.max(1, w.length()));
        // Only the first letter's capitalization is carried over.
        return Character.isUpperCase(w.charAt(0))
                ? Character.toUpperCase(fake.charAt(0)) + fake.substring(1) : fake;
    }

    // ---- speech bubbles / typing / status tags ----

    public static boolean bubbleChannel(Channel ch) {
        // Bubbles need the server switch and one of the speech, action or LOOC channels.
        return ServerConfig.BUBBLES.get()
                && (ch == Channel.LOCAL || ch == Channel.WHISPER || ch == Channel.YELL
                || ch == Channel.ME || ch == Channel.DO || ch == Channel.TRY || ch == Channel.LOOC);
    }

    public static void bubble(ServerPlayer to, ServerPlayer speaker, Channel ch, Component text) {
        // Sends to the one given player only; the caller chooses recipients.
        PacketDistributor.sendToPlayer(to, new BubblePayload(speaker.getId(), ch.id, text));
    }

    public static void typing(ServerPlayer p, boolean typing) {
        // Spectators never announce typing.
        if (!ServerConfig.TYPING_INDICATOR.get() || p.isSpectator()) return;
        TypingPayload payload = new TypingPayload(p.getId(), typing);
        for (ServerPlayer o : p.serverLevel().players()) {
            // Reaches other players in the same level within 24 blocks, compared as squared
            // distance; the typist is excluded.
            if (o != p && o.distanceToSqr(p) <= 24.0 * 24.0) {
                PacketDistributor.sendToPlayer(o, payload);
            }
        }
    }

    public static void sendStatus(ServerPlayer about, ServerPlayer to) {
        // Reads the "status" field from the player's card and sends it to a single viewer.
        String status = CardService.data(about).card(about.getUUID()).get("status");
        PacketDistributor.sendToPlayer(to, new StatusPayload(about.getId(), status));
    }

    public static void broadcastStatus(ServerPlayer p) {
        String status = CardService.data(p).card(p.getUUID()).get("status");
        // Also sent to the player themself, so their own client sees the tag too.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(p, new StatusPayload(p.getId(), status));
    }

    // ---- server-wide GM tooling ----

    /** True if {@code p} has the configured GM permission level. */
    public static boolean isGm(ServerPlayer p) {
        return p.hasPermissions(ServerConfig.GM_LEVEL.get());
    }

    /** GM narration; {@code global} reaches every player instead of just nearby. */
    public static void narrate(ServerPlayer gm, String raw, boolean global) {
        // Input that cleans down to nothing sends nothing.
        String text = Fmt.clean(raw, false);
        if (text.isEmpty()) return;
        Map<String, Fmt.Var> vars = Map.of("message", Fmt.text(text));
        Component c = Fmt.build(ServerConfig.NARRATE_FORMAT.get(), vars);
        // Squared once so it can be compared with distanceToSqr without a square root.
        double r2 = ServerConfig.NARRATE_RADIUS.get() * ServerConfig.NARRATE_RADIUS.get();
        List<ServerPlayer> targets = new ArrayList<>(global
                ? gm.server.getPlayerList().getPlayers() : gm.serverLevel().players());
        for (ServerPlayer o : targets) {
            // Global skips the distance test and reaches every level; otherwise only same-level
            // players within the radius receive it.
            if (global || o.distanceToSqr(gm) <= r2) ChatService.deliver(o, "narrate", c, false);
        }
    }

    /** A title announcement (optionally followed by a subtitle after '|'). Global or near. */
    public static void announce(ServerPlayer gm, String raw, boolean global) {
        String text = Fmt.clean(raw, false);
        if (text.isEmpty()) return;
        // Splits at the first '|' only: "Dawn breaks|The gates open" gives title "Dawn breaks" and
        // subtitle "The gates open"; any later '|' stays in the subtitle.
        String[] parts = text.split("\\|", 2);
        Component title = Component.literal(parts[0].trim())
                .withStyle(s -> s.withColor(0xE8D5A3));
        // Without a '|' the subtitle is an empty component.
        Component sub = parts.length > 1
                ? Component.literal(parts[1].trim())
                        .withStyle(ChatFormatting.GRAY)
                : Component.empty();
        double r2 = ServerConfig.NARRATE_RADIUS.get() * ServerConfig.NARRATE_RADIUS.get();
        for (ServerPlayer o : global ? gm.server.getPlayerList().getPlayers() : gm.serverLevel().players()) {
            if (!global && o.distanceToSqr(gm) > r2) continue;
            // Timings are ticks (fade in 15, stay 70, fade out 25); the subtitle goes before the
            // title so it is already set when the title packet shows the title.
            o.connection.send(new ClientboundSetTitlesAnimationPacket(15, 70, 25));
            o.connection.send(new ClientboundSetSubtitleTextPacket(sub));
            o.connection.send(new ClientboundSetTitleTextPacket(title));
        }
    }
}
