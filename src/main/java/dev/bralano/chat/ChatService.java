/*
 * Routes a player's chat text into named channels and hands each listener its own formatted
 * component through ChatPayload packets. It also handles switching and syncing channels and a dice
 * roller. current picks the speaker's effective channel, and speak then runs checks for enabled
 * channel, character name, length and cooldown. For each listener it garbles the text by distance,
 * resolves the displayed name and flags name mentions. Whisper bystanders and admin spies get
 * reduced copies. LAST_SPOKE and SPIES are static state shared by every call.
 */
package dev.bralano.chat;

import dev.bralano.BralaNo;
import dev.bralano.ServerConfig;
import dev.bralano.card.CardService;
import dev.bralano.data.CardData;
import dev.bralano.data.RpData;
import dev.bralano.net.ChannelStatePayload;
import dev.bralano.net.ChatPayload;
import dev.bralano.util.Fmt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ChatService {
    /**
     * Cooldown timestamps in epoch milliseconds, keyed by "uuid:channelId", so each channel has
     * its own cooldown per player.
     */
    private static final Map<String, Long> LAST_SPOKE = new HashMap<>();
    /**
     * Spy toggles per player; speak checks again at send time that each entry is online and still
     * an admin.
     */
    private static final Set<UUID> SPIES = new HashSet<>();
    // 1d6, 2d6+3к5-1, d20 или одиночное число (к/К — кириллический аналог d)
    private static final Pattern TERM = Pattern.compile("([+-])?(?:(\\d*)[dDкК](\\d+)|(\\d+))");

    private ChatService() {
    }

    /**
     * Falls back from the stored channel to the configured default, then to GLOBAL. A candidate is
     * rejected if the id is unknown, not switchable, or disabled; GLOBAL is returned without those
     * checks.
     */
    public static Channel current(ServerPlayer p) {
        Channel ch = Channel.byId(CardService.data(p).channel(p.getUUID()));
        if (ch == null || !ch.switchable || !ch.cfg().enabled.get()) ch = Channel.byId(ServerConfig.DEFAULT_CHANNEL.get());
        if (ch == null || !ch.switchable || !ch.cfg().enabled.get()) ch = Channel.GLOBAL;
        return ch;
    }

    /**
     * Only the enabled flag is checked here, not switchable. The id is saved before syncChannel so
     * the packet carries the new channel.
     */
    public static void switchTo(ServerPlayer p, Channel ch) {
        if (!ch.cfg().enabled.get()) {
            p.sendSystemMessage(Component.translatable("bralano.msg.channel_off"));
            return;
        }
        CardService.data(p).setChannel(p.getUUID(), ch.id);
        p.displayClientMessage(Component.translatable("bralano.msg.switched",
                Component.translatable("bralano.channel." + ch.id)).withStyle(ChatFormatting.GRAY), true);
        syncChannel(p);
    }

    public static void syncChannel(ServerPlayer p) {
        List<String> available = new ArrayList<>();
        // With chat interception off, the client gets an empty list of channels it can choose, but
        // the current id is still sent.
        if (ServerConfig.INTERCEPT_CHAT.get()) {
            for (Channel c : Channel.values())
                if (c.switchable && c.cfg().enabled.get()) available.add(c.id);
        }
        PacketDistributor.sendToPlayer(p, new ChannelStatePayload(current(p).id, available));
    }

    /** @return включена ли теперь слежка */
    public static boolean toggleSpy(UUID id) {
        // remove returns true only if the id was present, so that branch is the switch-off case.
        if (SPIES.remove(id)) return false;
        SPIES.add(id);
        return true;
    }

    /**
     * Global channels reach every player on the server. Otherwise it takes players in the
     * speaker's level whose squared distance is within radius squared, e.g. radius 16 gives 256,
     * so a player 15 blocks away (225) is included.
     */
    private static List<ServerPlayer> audience(ServerPlayer p, double radius, boolean global) {
        List<ServerPlayer> out = new ArrayList<>();
        if (global) {
            out.addAll(p.server.getPlayerList().getPlayers());
            return out;
        }
        double r2 = radius * radius;
        for (ServerPlayer o : p.serverLevel().players())
            if (o == p || o.distanceToSqr(p) <= r2) out.add(o);
        // Keeps the speaker in the list even if the level's player list missed them.
        if (!out.contains(p)) out.add(p);
        return out;
    }

    public static void deliver(ServerPlayer to, String channel, Component text, boolean mention) {
        // Same as the five-argument overload with self set to false.
        PacketDistributor.sendToPlayer(to, new ChatPayload(channel, text, mention, false));
    }

    public static void deliver(ServerPlayer to, String channel, Component text, boolean mention, boolean self) {
        PacketDistributor.sendToPlayer(to, new ChatPayload(channel, text, mention, self));
    }

    /**
     * The replacement chance grows linearly from 0 at ratio == start to GARBLE_MAX at ratio 1, and
     * is clamped beyond that. Example: start 0.5, ratio 0.75, max 0.8 gives (0.25 / 0.5) * 0.8 =
     * 0.4 per character. The 0.01 floor on span avoids dividing by zero when start is 1 or more.
     */
    private static String garble(String s, double ratio, double start) {
        if (ratio <= start) return s;
        double span = Math.max(0.01, 1.0 - start);
        double p = Math.min(1.0, (ratio - start) / span) * ServerConfig.GARBLE_MAX.get();
        String ch = ServerConfig.GARBLE_CHAR.get();
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only letters and digits are replaced, so spaces and punctuation keep the message's
            // shape.
            if (Character.isLetterOrDigit(c) && rnd.nextDouble() < p) sb.append(ch);
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * In-character channels match the listener's card name and surname, and OOC channels match the
     * account nick. The match is case-insensitive and whole-word, so "Ann" does not match
     * "Annabel". Quoting makes regex characters in names literal, and words under 3 characters are
     * ignored.
     */
    private static boolean mentions(CardData card, String nick, String msg, boolean ooc) {
        List<String> words = new ArrayList<>();
        if (!ooc) {
            words.add(card.get("name"));
            words.add(card.get("surname"));
        } else {
            words.add(nick);
        }
        for (String w : words) {
            if (w.length() < 3) continue;
            Pattern pat = Pattern.compile("(?iu)(?<![\\p{L}\\p{N}_])" + Pattern.quote(w) + "(?![\\p{L}\\p{N}_])");
            if (pat.matcher(msg).find()) return true;
        }
        return false;
    }

    /** Обычное сообщение в текущий канал игрока. */
    public static void plain(ServerPlayer p, String raw) {
        speak(p, current(p), raw);
    }

    public static void speak(ServerPlayer p, Channel ch, String raw) {
        ServerConfig.Chan cfg = ch.cfg();
        if (!cfg.enabled.get()) {
            p.sendSystemMessage(Component.translatable("bralano.msg.channel_off"));
            return;
        }
        RpData data = CardService.data(p);
        // Only in-character channels require a named card.
        if (!ch.ooc && ServerConfig.REQUIRE_NAME.get() && !data.card(p.getUUID()).hasName()) {
            p.sendSystemMessage(Component.translatable("bralano.msg.need_card").withStyle(ChatFormatting.RED));
            return;
        }
        String cleaned = Fmt.clean(raw, false);
        // Messages that clean down to nothing are dropped without notice.
        if (cleaned.isEmpty()) return;
        String text = cleaned.length() > ServerConfig.MAX_MESSAGE_LENGTH.get()
                ? cleaned.substring(0, ServerConfig.MAX_MESSAGE_LENGTH.get()) : cleaned;

        int cd = cfg.cooldown.get();
        // Admins are exempt. The timestamp is stored only when a message is accepted, so rejected
        // attempts do not extend the wait. Example: cooldown 5 and last message 3200 ms ago gives
        // left 1800, shown as (1800 + 999) / 1000 = 2 seconds, rounded up.
        if (cd > 0 && !CardService.isAdmin(p)) {
            String key = p.getUUID() + ":" + ch.id;
            long now = System.currentTimeMillis();
            long left = LAST_SPOKE.getOrDefault(key, 0L) + cd * 1000L - now;
            if (left > 0) {
                p.sendSystemMessage(Component.translatable("bralano.msg.cooldown", (left + 999) / 1000)
                        .withStyle(ChatFormatting.RED));
                return;
            }
            LAST_SPOKE.put(key, now);
        }

        // The TRY outcome is rolled once per message so every listener sees the same result; other
        // channels use an empty string.
        String resultStr = ch == Channel.TRY
                ? ThreadLocalRandom.current().nextDouble() < ServerConfig.TRY_CHANCE.get()
                ? ServerConfig.TRY_SUCCESS.get() : ServerConfig.TRY_FAIL.get() : "";

        String nick = p.getGameProfile().getName();
        double radius = cfg.radius.get();
        boolean global = ch.isGlobal();
        Style action = ServerConfig.INLINE_ACTIONS.get() ? Fmt.styleOf(ServerConfig.INLINE_COLOR.get()) : null;
        List<ServerPlayer> aud = audience(p, radius, global);
        for (ServerPlayer r : aud) {
            boolean self = r.getUUID().equals(p.getUUID());
            String shown = text;
            // No garbling on global channels, for the speaker, or when garbleStart is 1.0 or more;
            // ratio is distance divided by channel radius.
            if (!global && !self && cfg.garbleStart.get() < 1.0) {
                double ratio = Math.sqrt(r.distanceToSqr(p)) / radius;
                shown = garble(shown, ratio, cfg.garbleStart.get());
            }
            Map<String, Fmt.Var> vars = new HashMap<>();
            // The name is resolved for each listener pair, so different listeners may see
            // different names for the same speaker.
            vars.put("name", Fmt.text(CardService.nameFor(data, p, r)));
            vars.put("player", Fmt.text(nick));
            vars.put("message", Fmt.message(shown, action));
            // Built lazily from the shared string; the style argument is ignored.
            vars.put("result", st -> Fmt.build(resultStr, Map.of()));
            Component c = Fmt.build(cfg.format.get(), vars);
            // Mentions are tested against the ungarbled text, so a distant listener is still
            // pinged even if their copy of the name was garbled.
            boolean mention = !self && ServerConfig.MENTION_PING.get()
                    && mentions(data.card(r.getUUID()), r.getGameProfile().getName(), text, ch.ooc);
            deliver(r, ch.id, c, mention, self);
        }

        // Наблюдатели за шёпотом (слышат лишь имя)
        if (ch == Channel.WHISPER && ServerConfig.WHISPER_SEEN_RADIUS.get() > radius) {
            double sr2 = ServerConfig.WHISPER_SEEN_RADIUS.get() * ServerConfig.WHISPER_SEEN_RADIUS.get();
            for (ServerPlayer o : p.serverLevel().players()) {
                if (aud.contains(o) || o.distanceToSqr(p) > sr2) continue;
                Map<String, Fmt.Var> vars = new HashMap<>();
                vars.put("name", Fmt.text(CardService.nameFor(data, p, o)));
                vars.put("player", Fmt.text(nick));
                deliver(o, ch.id, Fmt.build(ServerConfig.WHISPER_SEEN_FORMAT.get(), vars), false);
            }
        }

        // Слежка администраторов
        if (!global && ServerConfig.SPY_ENABLED.get() && !SPIES.isEmpty()) {
            // Spies see the card's full name or the nick, not a per-listener name, and the text
            // without garbling.
            String charName = data.card(p.getUUID()).hasName() ? data.card(p.getUUID()).fullName() : nick;
            // Iterates over a copy, so toggleSpy changes cannot disturb the loop.
            for (UUID id : new ArrayList<>(SPIES)) {
                ServerPlayer s = p.server.getPlayerList().getPlayer(id);
                if (s == null || aud.contains(s) || !CardService.isAdmin(s)) continue;
                Map<String, Fmt.Var> vars = new HashMap<>();
                vars.put("channel", Fmt.text(ch.id));
                vars.put("player", Fmt.text(nick));
                vars.put("name", Fmt.text(charName));
                vars.put("message", Fmt.text(text));
                deliver(s, "spy", Fmt.build(ServerConfig.SPY_FORMAT.get(), vars), false);
            }
        }

        // Applies only to LOCAL, WHISPER and YELL; it fires when nobody but the speaker and
        // spectators was in range.
        if (ServerConfig.NOTIFY_NOBODY.get() && (ch == Channel.LOCAL || ch == Channel.WHISPER || ch == Channel.YELL)
                && aud.stream().noneMatch(o -> o != p && !o.isSpectator())) {
            p.displayClientMessage(Component.translatable("bralano.msg.nobody_heard")
                    .withStyle(ChatFormatting.GRAY), ServerConfig.NOBODY_ACTION_BAR.get());
        }
        // The pattern "&." strips each ampersand and the character after it from the result before
        // logging.
        if (ServerConfig.LOG_CHAT.get())
            BralaNo.LOGGER.info("[{}] {} ({}): {}{}", ch.id, nick, data.card(p.getUUID()).fullName(), text,
                    resultStr.isEmpty() ? "" : " -> " + Fmt.clean(resultStr.replaceAll("&.", ""), false));
    }

    private static int parseInt(String s) {
        // Returns Integer.MAX_VALUE on overflow or invalid input, so oversized numbers fail the
        // limit checks instead of throwing.
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return Integer.MAX_VALUE; }
    }

    /** Бросок кубиков вида {@code [<N>d<S>][+|-<K>]...}; результат видят игроки в радиусе. */
    public static void roll(ServerPlayer p, String raw) {
        if (!ServerConfig.ROLL_ENABLED.get()) {
            p.sendSystemMessage(Component.translatable("bralano.msg.channel_off"));
            return;
        }
        // Spaces are removed, empty input becomes d20, and a bare number such as "6" becomes "d6".
        String input = raw == null ? "" : raw.replace(" ", "");
        if (input.isEmpty()) input = "d20";
        if (input.matches("\\d+")) input = "d" + input;
        int maxDice = ServerConfig.ROLL_MAX_DICE.get();
        int maxSides = ServerConfig.ROLL_MAX_SIDES.get();
        int maxMod = ServerConfig.ROLL_MAX_MODIFIER.get();

        Matcher m = TERM.matcher(input);
        long total = 0;
        int diceCount = 0;
        int diceTerms = 0;
        int lastCount = 0, lastSides = 0, lastRoll = 0;
        StringBuilder breakdown = new StringBuilder();
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        int pos = 0;
        while (pos < input.length()) {
            m.region(pos, input.length());
            // lookingAt anchors each term at pos, and every term after the first needs a sign, so
            // "d6d8" fails at its second term.
            if (!m.lookingAt() || (pos > 0 && m.group(1) == null)) {
                p.sendSystemMessage(Component.translatable("bralano.msg.roll_invalid").withStyle(ChatFormatting.RED));
                return;
            }
            int sign = "-".equals(m.group(1)) ? -1 : 1;
            if (m.group(3) != null) {
                // An empty count means one die. diceCount accumulates before the check, so the
                // limit covers the whole expression: with a maximum of 10, "6d6+6d6" fails at the
                // second term.
                int n = m.group(2).isEmpty() ? 1 : parseInt(m.group(2));
                int sides = parseInt(m.group(3));
                diceCount += n;
                if (n < 1 || n > maxDice || sides < 2 || sides > maxSides || diceCount > maxDice) {
                    p.sendSystemMessage(Component.translatable("bralano.msg.roll_limits", maxDice, maxSides, maxMod)
                            .withStyle(ChatFormatting.RED));
                    return;
                }
                StringBuilder rolls = new StringBuilder();
                long sum = 0;
                for (int i = 0; i < n; i++) {
                    // Upper bound is exclusive, so each die falls in 1..sides.
                    int r = rnd.nextInt(1, sides + 1);
                    sum += r;
                    lastRoll = r;
                    if (i > 0) rolls.append(',');
                    rolls.append(r);
                }
                total += sign * sum;
                diceTerms++; lastCount = n; lastSides = sides;
                // The first dice term has no leading plus: "2d6-1" rolling 3 and 5 gives "[3,5]-1"
                // and a total of 7.
                breakdown.append(sign < 0 ? "-" : (breakdown.length() == 0 ? "" : "+")).append('[').append(rolls).append(']');
            } else {
                // Only the upper bound is checked; the sign is applied separately. A modifier
                // always carries an explicit sign in the breakdown, even when it comes first.
                int k = parseInt(m.group(4));
                if (k > maxMod) {
                    p.sendSystemMessage(Component.translatable("bralano.msg.roll_limits", maxDice, maxSides, maxMod)
                            .withStyle(ChatFormatting.RED));
                    return;
                }
                total += (long) sign * k;
                breakdown.append(sign < 0 ? "-" : "+").append(k);
            }
            pos = m.end();
        }
        // Expressions that are modifiers only, such as "+5", are rejected.
        if (diceTerms == 0) {
            p.sendSystemMessage(Component.translatable("bralano.msg.roll_invalid").withStyle(ChatFormatting.RED));
            return;
        }

        String crit = "";
        // Crits apply only to a single one-die d20 term; modifiers are allowed, so a natural 20 on
        // "d20+3" still counts.
        if (ServerConfig.ROLL_CRIT.get() && diceTerms == 1 && lastCount == 1 && lastSides == 20) {
            if (lastRoll == 20) crit = ServerConfig.ROLL_CRIT_SUCCESS.get();
            else if (lastRoll == 1) crit = ServerConfig.ROLL_CRIT_FAIL.get();
        }
        // Lowercasing first turns К into к, so both Cyrillic forms map to d.
        String notation = input.toLowerCase().replace('к', 'd');
        String totalStr = Long.toString(total);
        String breakdownStr = breakdown.toString();
        String critStr = crit;
        RpData data = CardService.data(p);
        // Rolls always use the radius audience, even though chat channels may be global.
        for (ServerPlayer r : audience(p, ServerConfig.ROLL_RADIUS.get(), false)) {
            Map<String, Fmt.Var> vars = new HashMap<>();
            vars.put("name", Fmt.text(CardService.nameFor(data, p, r)));
            vars.put("notation", Fmt.text(notation));
            vars.put("total", Fmt.text(totalStr));
            vars.put("breakdown", Fmt.text(breakdownStr));
            vars.put("crit", st -> Fmt.build(critStr, Map.of()));
            deliver(r, "roll", Fmt.build(ServerConfig.ROLL_FORMAT.get(), vars), false);
        }
        if (ServerConfig.LOG_CHAT.get())
            BralaNo.LOGGER.info("[roll] {} {} = {}", p.getGameProfile().getName(), notation, totalStr);
    }
}
