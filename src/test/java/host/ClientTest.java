/*
 * Tests the client side through ExampleClient lines: the client config file and its screen, key K
 * and the card editor, the editor's fields, validation and saving, the read-only card view, chat
 * lines with channel tags, sounds and timestamps, and the chat bar's channel pills. Screens are
 * checked through the printed text and numbered widget lines, so widget numbers here are positions
 * among the open screen's children. The helpers join output for ordered matching, read a private
 * editor flag and find the colour of a run of text.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralano.ClientConfig;
import dev.bralano.ServerConfig;
import dev.bralano.client.ui.FlatEditBox;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

import org.junit.jupiter.api.Test;

class ClientTest extends HostCase {
    /**
     * The first line a joining player's client prints while the key hint is on.
     */
    static final String HINT = "[client] chat: Нажмите K, чтобы открыть карточку персонажа";
    /**
     * The six channel pills in the order a screen dump prints them, joined the way all() joins
     * lines.
     */
    static final String PILLS = "[client] text: Рядом, [client] text: Шёпот, [client] text: Крик, "
            + "[client] text: ГРП, [client] text: OOC, [client] text: LOOC";

    /** The printed lines joined, to look for an exact run of lines. */
    static String all(List<String> out) {
        // Joined with ", " so an ordered run of lines can be checked with contains, e.g. [a, b]
        // becomes "a, b".
        return String.join(", ", out);
    }

    static boolean invalid(int widget) throws Exception {
        // Reads FlatEditBox's private invalid flag by reflection; widget is 1-based like the dump
        // numbers, and that child must be a FlatEditBox.
        Field f = FlatEditBox.class.getDeclaredField("invalid");
        f.setAccessible(true);
        return f.getBoolean(Minecraft.getInstance().screen.children().get(widget - 1));
    }

    /** The colour the run holding {@code part} is drawn in: its own, else its parent's. */
    static int colorOf(Component c, String part, TextColor parent) {
        // A run with no colour of its own takes the colour passed down from its parent, starting
        // with the one the caller gives.
        TextColor color = c.getStyle().getColor() != null ? c.getStyle().getColor() : parent;
        // The search is depth first and stops at the first run whose own text holds part, giving
        // -1 when none does; e.g. "[" in a timestamp sibling yields that sibling's colour.
        if (c.ownString().contains(part)) return color.getValue();
        for (Component s : c.getSiblings()) {
            int found = colorOf(s, part, color);
            if (found >= 0) return found;
        }
        return -1;
    }

    /** Alice on her own, the editor from login closed. */
    void alice() {
        // After 60 ticks the editor shown on login is open, and close dismisses it.
        in("join Alice", "tick 60", "close");
    }

    // Job 16
    @Test
    void startRegistersClientConfigAndLoginHint() throws Exception {
        // The client config file exists with the hint on before anything runs, and a joining
        // player's first line is the hint.
        assertTrue(Files.readString(dir.resolve("config/bralano-client.toml")).contains("showKeyHint = true"));
        assertEquals(HINT, run.lines("join Alice").get(0));
    }

    // Job 17
    @Test
    void configFileAndScreenChangeBehaviour() throws Exception {
        alice();
        String file = Files.readString(dir.resolve("config/bralano-client.toml"));
        // Sections, comments, a range and defaults the written file must hold.
        for (String s : List.of("[showChannels]", "\tlooc = true", "[sounds]", "#Звук при входящем шёпоте",
                "#Range: 0.0 ~ 1.0", "volume = 0.6", "[chat]", "#Добавлять время [ЧЧ:ММ] к сообщениям мода",
                "timestamps = false", "channelStripes = true", "channelBar = true", "[misc]"))
            assertTrue(file.contains(s), s);
        // The config screen's first rows appear in order, and the timestamps entry is an edit box
        // numbered 15.
        List<String> out = run.lines("config", "screen");
        assertTrue(all(out).contains("[client] screen opened Настройки: bralano, [client] text: Настройки: bralano, "
                + "[client] text: bralano-client.toml showChannels.local, [client] text: true"), all(out));
        assertTrue(out.contains("[client] text: bralano-client.toml chat.timestamps"));
        assertTrue(out.contains("[client] widget 15: EditBox \"false\" [active]"));
        // Replacing widget 15's value and closing the screen writes timestamps = true to the file.
        run.lines("clear 15", "type 15 true", "close");
        assertTrue(Files.readString(dir.resolve("config/bralano-client.toml")).contains("timestamps = true"));
        run.lines("join Bob 2 64 0");
        ServerConfig.REQUIRE_NAME.set(false);
        // With names no longer required, Bob's line reaches the client with the channel tag and a
        // two-digit [HH:MM] stamp.
        assertTrue(Run.at(run.lines("Bob: эй"), "[client]", "").get(0).matches("\\[client] chat \\[Рядом] \\[\\d\\d:\\d\\d] Bob » эй"));
    }

    // Job 18
    @Test
    void keyKSendsCardCommand() {
        alice();
        // K sends /card first, and by the end of the following tick the editor has opened.
        List<String> out = run.lines("key K", "tick");
        assertEquals("[client] command /card", out.get(0));
        assertEquals("[client] screen opened Редактор карточки", out.get(out.size() - 1));
    }

    @Test
    void keyKWaitsForNoScreenAndHintCanBeOff() {
        alice();
        // With the chat screen open, the tick sends no /card; with the hint off, a new Run on the
        // same folder prints no hint on join.
        assertTrue(Run.at(run.lines("key K", "chat", "tick"), "[client]", "/card").isEmpty());
        ClientConfig.HINT_KEY.set(false);
        assertFalse(new Run(dir).lines("join Alice").contains(HINT));
    }

    // Job 19
    @Test
    void editorSavesCardAndClosesWithActionBar() {
        run.lines("join Alice", "tick 60");
        // Widget 1 is the name box; Ctrl+Enter sends the card, the result comes back, the screen
        // closes and the action bar confirms, in exactly this order.
        List<String> out = run.lines("type 1 Аня", "ctrl-enter");
        assertEquals(List.of("[client] payload sent: bralano:save_card {card={name=Аня}}",
                "[Alice] payload bralano:save_result {ok=true, key=bralano.msg.card_saved, arg=}",
                "[client] screen closed", "[client] action bar: Карточка сохранена."), out);
    }

    @Test
    void editorOpensAfterLoginWithLabelsHintsAndWidgets() {
        List<String> out = run.lines("join Alice", "tick 60", "screen");
        String s = all(out.stream().map(l -> l.replace("[client] ", "")).toList());
        // A new player's editor opens editable on an empty card, and save (widget 13) starts
        // inactive.
        assertTrue(s.contains("[Alice] payload bralano:open_card {editable=true, title=, card={}"), s);
        assertTrue(s.contains("screen opened Редактор карточки, text: Новый персонаж, "
                + "text: Заполните карточку своего персонажа, text: Имя, text: *, text: Фамилия, text: Возраст, "
                + "text: Рост, text: Вес, text: Пол, text: Занятие, text: Биография, text: 0/600, "
                + "text: Дополнительно, text: Имя персонажа, text: Фамилия (необязательно), text: 1–1000, "
                + "text: лет, text: 30–300, text: см, text: 1–1000, text: кг, text: ‹, text: ›, text: не указан, "
                + "text: Кузнец, торговка, стражник…, text: Расскажите историю персонажа…, text: Название, "
                + "text: Значение, text: Название, text: Значение, text: Сохранить, text: Отмена, text: ✕, "
                + "text: * — обязательное поле · Ctrl+Enter — сохранить, widget 1: EditBox \"\" [active]"), s);
        assertTrue(s.endsWith("widget 6: Button \"не указан\" [active], widget 7: EditBox \"\" [active], "
                + "widget 8: MultiLineEditBox \"\" [active], widget 9: EditBox \"\" [active], "
                + "widget 10: EditBox \"\" [active], widget 11: EditBox \"\" [active], widget 12: EditBox \"\" [active], "
                + "widget 13: Button \"Сохранить\" [inactive], widget 14: Button \"Отмена\" [active], "
                + "widget 15: Button \"✕\" [active]"), s);
    }

    @Test
    void editorFieldsSelectorSaveStateAndServerErrors() throws Exception {
        run.lines("join Alice", "tick 60");
        // Widget 3 keeps only the digits of a1b2; with the name cleared, Ctrl+Enter sends nothing,
        // and the clicks, right click and scroll on widget 6 end on the value checked below.
        List<String> out = run.lines("type 3 a1b2", "type 1 Аня", "clear 1", "ctrl-enter", "press 6", "press 6",
                "press 6 right", "scroll 6", "screen");
        assertTrue(out.contains("[client] widget 3: EditBox \"12\" [active]"));
        assertTrue(out.contains("[client] widget 6: Button \"Женский\" [active]"));
        assertTrue(out.contains("[client] widget 13: Button \"Сохранить\" [inactive]"));
        assertTrue(Run.at(out, "[client]", "payload sent").isEmpty());
        // Age 000 is sent; the error comes back and shows on the screen, save is active again, and
        // only the age box is marked invalid.
        out = run.lines("type 1 Аня", "type 3 000", "ctrl-enter", "screen");
        assertTrue(out.contains("[client] text: Возраст должен быть в пределах 1-1000."), all(out));
        assertTrue(out.contains("[client] widget 13: Button \"Сохранить\" [active]"));
        assertTrue(invalid(3));
        assertFalse(invalid(1));
        // Clearing the field drops its invalid mark.
        run.lines("clear 3");
        assertFalse(invalid(3));
        // After saving, K reopens the editor holding the saved values, gender and bio included.
        out = run.lines("type 3 25", "type 8 Кузнечиха", "ctrl-enter", "key K", "tick", "screen");
        assertTrue(out.contains("[client] action bar: Карточка сохранена."));
        assertTrue(all(out).contains("[client] widget 1: EditBox \"Аня\" [active], [client] widget 2: EditBox \"\" [active], "
                + "[client] widget 3: EditBox \"25\" [active]"), all(out));
        assertTrue(out.contains("[client] widget 6: Button \"Женский\" [active]"));
        assertTrue(out.contains("[client] widget 8: MultiLineEditBox \"Кузнечиха\" [active]"));
        // Widget 14 closes the editor without any payload.
        assertEquals(List.of("[client] screen closed"), run.lines("press 14"));
        // With no genders configured, widget 6 becomes an edit box that keeps the saved value.
        ServerConfig.GENDERS.set(List.of());
        out = run.lines("key K", "tick", "screen");
        assertTrue(out.contains("[client] widget 6: EditBox \"Женский\" [active]"));
    }

    @Test
    void editorKeepsUnsavedEditsWhenResized() {
        run.lines("join Alice", "tick 60", "type 1 Аня", "type 3 25", "press 6", "type 8 Кузнечиха");
        // After resizing to 500 by 300, the unsaved entries are still in their widgets and save is
        // active.
        List<String> out = run.lines("resize 500 300", "screen");
        for (String w : List.of("1: EditBox \"Аня\"", "3: EditBox \"25\"", "6: Button \"Мужской\"",
                "8: MultiLineEditBox \"Кузнечиха\"", "13: Button \"Сохранить\""))
            assertTrue(out.contains("[client] widget " + w + " [active]"), w);
    }

    @Test
    void editorLimitsSurviveMoreThan32Genders() {
        // With 33 gender names configured, the age and height range hints still print, in order.
        ServerConfig.GENDERS.set(IntStream.rangeClosed(1, 33).mapToObj(i -> "Пол " + i).toList());
        List<String> out = run.lines("join Alice", "tick 60", "screen");
        assertTrue(all(out).contains("[client] text: 1–1000, [client] text: лет, [client] text: 30–300"), all(out));
    }

    // Job 20
    @Test
    void viewShowsAnotherPlayersCard() {
        run.lines("join Alice", "join Bob 2 64 0");
        run.card("Alice", "name", "Аня", "surname", "Ли", "occupation", "Кузнец", "age", "25", "gender", "Женский",
                "height", "170", "weight", "60", "c1l", "Родина", "c1v", "Север", "bio", "Строка один\nСтрока два");
        // Bob's client views Alice's card; the first line after the click is skipped, and the rest
        // are the name line, occupation, each filled field with its unit, the custom field, the
        // bio lines and the two close buttons.
        List<String> out = run.lines("client Bob", "click Bob Alice", "screen");
        assertEquals(List.of("[client] screen opened Карточка персонажа", "[client] text: Аня Ли", "[client] text: Кузнец",
                "[client] text: Возраст", "[client] text: 25", "[client] text: Пол", "[client] text: Женский",
                "[client] text: Рост", "[client] text: 170 см", "[client] text: Вес", "[client] text: 60 кг",
                "[client] text: Родина", "[client] text: Север", "[client] text: Биография", "[client] text: Строка один",
                "[client] text: Строка два", "[client] text: Закрыть", "[client] text: ✕",
                "[client] widget 1: Button \"Закрыть\" [active]", "[client] widget 2: Button \"✕\" [active]"),
                out.subList(1, out.size()));
    }

    @Test
    void viewBioScrollsAndEmptyCardSaysSo() {
        run.lines("join Alice", "join Dave 2 64 0", "join Carol 3 64 0");
        StringBuilder bio = new StringBuilder("Строка 1");
        for (int i = 2; i <= 20; i++) bio.append("\nСтрока ").append(i);
        run.card("Alice", "name", "Аня", "bio", bio.toString());
        run.card("Carol", "name", "Кэрол");
        List<String> before = run.lines("client Dave", "click Dave Alice", "screen");
        List<String> after = run.lines("scroll 1", "scroll 1", "screen");
        assertTrue(before.contains("[client] text: Строка 1"));
        assertFalse(before.contains("[client] text: Строка 20"));
        assertFalse(after.contains("[client] text: Строка 1"));
        assertFalse(after.contains("[client] text: Строка 2"));
        assertTrue(after.contains("[client] text: Строка 3"));
        // A card holding only a name shows placeholder lines instead of fields.
        List<String> empty = run.lines("close", "client Alice", "click Alice Carol", "screen");
        assertTrue(all(empty).contains("[client] text: Кэрол, [client] text: Персонаж, [client] text: Карточка пока пуста., "
                + "[client] text: Закрыть"), all(empty));
    }

    // Job 21
    @Test
    void chatLineArrivesWithChannelTag() {
        alice();
        ServerConfig.REQUIRE_NAME.set(false);
        run.lines("join Bob 2 64 0");
        // Bob's local chat reaches Alice's client as one line tagged with the local channel.
        assertEquals(List.of("[client] chat [Рядом] Bob » привет"),
                Run.at(run.lines("Bob: привет"), "[client]", ""));
    }

    @Test
    void chatHidesChannelsAndPlaysSounds() {
        alice();
        run.card("Alice", "name", "Аня");
        // A save failing on age 0 shows its error as a client chat line.
        assertEquals(List.of("[client] chat: Возраст должен быть в пределах 1-1000."),
                Run.at(run.card("Alice", "name", "Аня", "age", "0"), "[client] chat", ""));
        ServerConfig.REQUIRE_NAME.set(false);
        run.lines("join Bob 2 64 0");
        // Bob naming Alice's card name plays one sound and his whisper another, both at the
        // configured 0.6; Alice's own whisper plays none.
        assertEquals(List.of("[client] chat [Рядом] Bob » привет, Аня", "[client] sound block.note_block.pling pitch 1.6 volume 0.6"),
                Run.at(run.lines("Bob: привет, Аня"), "[client]", ""));
        assertEquals(List.of("[client] chat [Шёпот] Bob шепчет: тсс", "[client] sound block.note_block.chime pitch 0.8 volume 0.6"),
                Run.at(run.lines("Bob: /whisper тсс"), "[client]", ""));
        assertEquals(List.of("[client] chat [Шёпот] Аня шепчет: и тебе"),
                Run.at(run.lines("Alice: /whisper и тебе"), "[client]", ""));
        // Hiding LOOC leaves no client line at all for it.
        ClientConfig.SHOW.get("looc").set(false);
        assertEquals(List.of(), Run.at(run.lines("Bob: /looc Аня?"), "[client]", ""));
        // Volume 0 plays no sound, and with stripes off the tag prints as [-].
        ClientConfig.SOUND_VOLUME.set(0.0);
        ClientConfig.CHANNEL_STRIPES.set(false);
        assertEquals(List.of("[client] chat [-] Bob шепчет: Аня"),
                Run.at(run.lines("Bob: /whisper Аня"), "[client]", ""));
    }

    @Test
    void timestampLeavesTheMessageItsOwnColour() {
        alice();
        ServerConfig.REQUIRE_NAME.set(false);
        // With a plain format and timestamps on, the stamp is drawn in dark grey while the message
        // keeps white; colorOf starts from white so uncoloured runs count as white.
        ServerConfig.LOCAL.format.set("{name}: {message}");
        ClientConfig.TIMESTAMPS.set(true);
        run.lines("join Bob 2 64 0", "Bob: привет");
        List<Component> chat = Minecraft.getInstance().gui.getChat().messages;
        Component line = chat.get(chat.size() - 1);
        assertTrue(line.getString().matches("\\[\\d\\d:\\d\\d] Bob: привет"), line.getString());
        TextColor white = TextColor.fromRgb(0xFFFFFF);
        assertEquals(ChatFormatting.DARK_GRAY.getColor(), colorOf(line, "[", white));
        assertEquals(0xFFFFFF, colorOf(line, "привет", white));
    }

    // Job 22
    @Test
    void chatBarPillSwitchesChannel() {
        alice();
        List<String> out = run.lines("chat", "screen");
        assertTrue(all(out).contains("[client] text: Канал «Рядом»: введите сообщение…, " + PILLS), all(out));
        // A click at (60, 215) on the open chat screen sends /whisper, the channel state comes
        // back, and the input hint switches to the whisper channel.
        out = run.lines("clickat 60 215");
        assertEquals("[client] command /whisper", out.get(0));
        assertTrue(out.contains("[Alice] payload bralano:channel_state {current=whisper, available=[local, whisper, yell, grp, global, looc]}"));
        assertTrue(run.lines("screen").contains("[client] text: Канал «Шёпот»: введите сообщение…"));
    }

    @Test
    void chatBarStepsAsideForCommandsAndCurrentPillOrOff() {
        alice();
        run.lines("chat");
        // A click at (20, 215) prints nothing.
        assertEquals(List.of(), run.lines("clickat 20 215"));
        // With a command typed, the dump shows only the typed text and the input box, and a click
        // at (60, 215) then prints nothing.
        assertEquals(List.of("[client] text: /ro", "[client] widget 1: EditBox \"/ro\" [active]"),
                run.lines("close", "chat /ro", "screen").subList(2, 4));
        assertEquals(List.of(), run.lines("clickat 60 215"));
        ClientConfig.CHANNEL_BAR.set(false);
        // With the bar turned off, the chat screen's dump holds just the empty input box.
        assertEquals(List.of("[client] widget 1: EditBox \"\" [active]"), run.lines("close", "chat", "screen").subList(2, 3));
    }
}
