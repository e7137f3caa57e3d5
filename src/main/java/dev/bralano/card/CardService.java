/*
 * Opens and saves role-play character cards for server players, using the world's RpData store.
 * Viewing sends a copy of the stored card in an OpenCardPayload, after removing the configured
 * hidden fields, and also the name when the viewer has not been introduced. Saving builds a fresh
 * card field by field from the client's submission. The first failed check sends a
 * SaveResultPayload error key and stops, and the card is stored only if every check passes.
 * nameFor decides what a listener sees and is shared by the view path.
 */
package dev.bralano.card;

import dev.bralano.BralaNo;
import dev.bralano.ServerConfig;
import dev.bralano.data.CardData;
import dev.bralano.data.RpData;
import dev.bralano.net.Limits;
import dev.bralano.net.OpenCardPayload;
import dev.bralano.net.SaveResultPayload;
import dev.bralano.util.Fmt;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Логика открытия/сохранения карточки.
 */
public final class CardService {
    private CardService() {}

    public static RpData data(ServerPlayer p) { return RpData.get(p.server); }

    public static boolean isAdmin(ServerPlayer p) {
        // Compares the command permission level with ADMIN_LEVEL; handleSave uses this to exempt
        // admins from the name-change cooldown.
        return p.createCommandSourceStack().hasPermission(ServerConfig.ADMIN_LEVEL.get());
    }

    /** Имя, которое {@code listener} видит для {@code speaker}. */
    public static String nameFor(RpData data, ServerPlayer speaker, ServerPlayer listener) {
        CardData c = data.card(speaker.getUUID());
        // A card without a name falls back to the account name, even for strangers, so the unknown
        // placeholder only ever masks a real card name.
        if (!c.hasName()) return speaker.getGameProfile().getName();
        // The placeholder is used only when introductions are on, a listener is given, the
        // listener is not the speaker and does not know them; a null listener gets the full name.
        if (listener != null && ServerConfig.INTRO_ENABLED.get()
                && !listener.getUUID().equals(speaker.getUUID())
                && !data.knows(listener.getUUID(), speaker.getUUID())) {
            return ServerConfig.UNKNOWN_NAME.get();
        }
        return c.fullName();
    }

    /** Открыть редактор своей карточки. */
    public static void openEditor(ServerPlayer p) {
        CardData c = data(p).card(p.getUUID()).copy();
        // true selects editor mode with an empty title, and the player's own entity id is sent.
        PacketDistributor.sendToPlayer(p,
                new OpenCardPayload(true, "", c, Limits.fromConfig(), p.getId()));
    }

    /** Просмотр чужой карточки. {@code admin} — показывать скрытые поля. */
    public static void openView(ServerPlayer viewer, ServerPlayer target, boolean admin) {
        RpData data = data(viewer);
        // Every hide() call below acts on the value returned by copy(), not on the card held in
        // data.
        CardData c = data.card(target.getUUID()).copy();
        String nick = target.getGameProfile().getName();
        String title;
        if (admin) {
            // Admins get the card name with the account name in parentheses, or only the account
            // name when the card has no name.
            title = c.hasName() ? c.fullName() + " (" + nick + ")" : nick;
        } else {
            // Config entries are lowercased, so mixed-case entries still address the lowercase
            // keys used in this class.
            for (String h : ServerConfig.HIDDEN_FIELDS.get()) c.hide(h.toLowerCase(Locale.ROOT));
            // This check runs after hiding, so a nameless card whose bio and occupation are hidden
            // or blank counts as empty and only a chat message is sent.
            if (!c.hasName() && c.get("bio").isEmpty() && c.get("occupation").isEmpty()) {
                viewer.sendSystemMessage(Component.translatable("bralano.msg.no_card", nick));
                return;
            }
            String shown = nameFor(data, target, viewer);
            // When the title is the placeholder, name and surname are hidden as well, so the card
            // body does not reveal what the title hides.
            if (shown.equals(ServerConfig.UNKNOWN_NAME.get()) && ServerConfig.INTRO_ENABLED.get()) {
                c.hide("name"); c.hide("surname");
            }
            title = shown;
        }
        PacketDistributor.sendToPlayer(viewer,
                new OpenCardPayload(false, title, c, Limits.fromConfig(), target.getId()));
    }

    private static void result(ServerPlayer p, boolean ok, String key, String arg) {
        PacketDistributor.sendToPlayer(p, new SaveResultPayload(ok, key, arg));
    }

    private static String cut(String s, int max) {
        // Only cut strings are trimmed; e.g. "Anna Maria" with max 5 gives "Anna " and then
        // "Anna".
        return s.length() > max ? s.substring(0, max).trim() : s;
    }

    private static Integer parse(String s) {
        // Returns null instead of throwing, also for numbers outside int range, so the caller can
        // report one number error.
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return null; }
    }

    /** Валидация и сохранение присланной карточки (с кулдауном на смену имени). */
    public static void handleSave(ServerPlayer p, CardData in) {
        RpData data = data(p);
        boolean admin = isAdmin(p);
        CardData old = data.card(p.getUUID());
        // out starts empty, so any field not set below is dropped from the stored card.
        CardData out = new CardData();

        String name = cut(Fmt.clean(in.get("name"), false), ServerConfig.NAME_MAX.get());
        if (name.isEmpty()) {
            result(p, false, "bralano.err.name_required", ""); return;
        }
        String surname = cut(Fmt.clean(in.get("surname"), false), ServerConfig.SURNAME_MAX.get());
        out.set("name", name);
        out.set("surname", surname);
        String full = out.fullName();

        // Uniqueness is checked on the combined full name, and the player's own uuid is passed so
        // their current card is not counted.
        if (ServerConfig.UNIQUE_NAMES.get() && data.nameTaken(p.getUUID(), full)) {
            result(p, false, "bralano.err.name_taken", full); return;
        }

        // Кулдаун на СМЕНУ имени (а не на первое заполнение)
        boolean nameChanged = old.hasName() && !old.fullName().equals(full);
        // A cooldown of 0 or less disables it.
        int cdHours = ServerConfig.NAME_CHANGE_COOLDOWN_HOURS.get();
        if (nameChanged && cdHours > 0 && !admin) {
            // Adds the cooldown in milliseconds to the last change time and subtracts now. The L
            // suffix makes the product long, so large hour values don't overflow int.
            long left = (data.nameChangedAt(p.getUUID()) + cdHours * 3_600_000L) - System.currentTimeMillis();
            if (left > 0) {
                // Rounds up to whole minutes; e.g. 90,000 ms left gives (149,999 / 60,000) = 2
                // minutes, shown as "0:02".
                long mins = (left + 59_999) / 60_000;
                result(p, false, "bralano.err.name_cooldown", String.format("%d:%02d", mins / 60, mins % 60));
                return;
            }
        }

        // numeric and ranges are parallel: row i of each describes the same field. An empty value
        // is skipped and left unset.
        String[][] numeric = {{"age", "bralano.err.range_age"}, {"height", "bralano.err.range_height"},
                {"weight", "bralano.err.range_weight"}};
        int[][] ranges = {
                {ServerConfig.AGE_MIN.get(), ServerConfig.AGE_MAX.get()},
                {ServerConfig.HEIGHT_MIN.get(), ServerConfig.HEIGHT_MAX.get()},
                {ServerConfig.WEIGHT_MIN.get(), ServerConfig.WEIGHT_MAX.get()}};
        for (int i = 0; i < numeric.length; i++) {
            String raw = Fmt.clean(in.get(numeric[i][0]), false);
            if (raw.isEmpty()) continue;
            Integer v = parse(raw);
            if (v == null) { result(p, false, "bralano.err.number", ""); return; }
            if (v < ranges[i][0] || v > ranges[i][1]) {
                result(p, false, numeric[i][1], ranges[i][0] + "-" + ranges[i][1]); return;
            }
            // Stores the parsed number re-rendered, so "+025" is saved as "25".
            out.set(numeric[i][0], Integer.toString(v));
        }

        String gender = Fmt.clean(in.get("gender"), false);
        if (!gender.isEmpty()) {
            List<? extends String> allowed = ServerConfig.GENDERS.get();
            // An empty list accepts any text up to GENDER_MAX. Otherwise the value must match an
            // entry ignoring case, and the configured spelling is stored.
            if (allowed.isEmpty()) {
                out.set("gender", cut(gender, ServerConfig.GENDER_MAX.get()));
            } else {
                String match = null;
                // The loop has no break, so among entries that differ only in case the last one
                // wins.
                for (String g : allowed) if (g.equalsIgnoreCase(gender)) match = g;
                if (match == null) {
                    result(p, false, "bralano.err.gender", String.join(", ", allowed));
                    return;
                }
                out.set("gender", match);
            }
        }

        out.set("occupation", cut(Fmt.clean(in.get("occupation"), false), ServerConfig.OCCUPATION_MAX.get()));
        String bio = Fmt.clean(in.get("bio"), true);
        // Runs of three or more newlines collapse to one blank line before cutting, so the length
        // limit applies to the collapsed text.
        bio = MANY_NEWLINES.matcher(bio).replaceAll("\n\n");
        out.set("bio", cut(bio, ServerConfig.BIO_MAX.get()));

        int slots = ServerConfig.CUSTOM_SLOTS.get();
        // At most three slots are read, whatever CUSTOM_SLOTS says. A slot with a value needs a
        // label, and a label without a value is dropped.
        for (int i = 1; i <= Math.min(3, slots); i++) {
            String label = cut(Fmt.clean(in.get("c" + i + "l"), false), ServerConfig.CUSTOM_LABEL_MAX.get());
            String value = cut(Fmt.clean(in.get("c" + i + "v"), false), ServerConfig.CUSTOM_VALUE_MAX.get());
            if (value.isEmpty()) continue;
            if (label.isEmpty()) {
                result(p, false, "bralano.err.custom_label", ""); return;
            }
            out.set("c" + i + "l", label);
            out.set("c" + i + "v", value);
        }

        // Nothing is stored until every check has passed, so a rejected save leaves the old card
        // unchanged.
        data.putCard(p.getUUID(), out);
        // Only a change of an existing name records the time, so filling in a name for the first
        // time does not start the cooldown.
        if (nameChanged) data.markNameChanged(p.getUUID());
        BralaNo.LOGGER.info("Карточка обновлена: {} -> {}", p.getGameProfile().getName(), full);
        result(p, true, "bralano.msg.card_saved", "");
    }

    private static final Pattern MANY_NEWLINES = Pattern.compile("\n{3,}");
}
