/*
 * Tests the chat channels through host lines: switching and speaking with channel commands, the
 * shared results of /me, /do, /try and /roll, dice notation limits, garbling, mentions and length
 * cuts in plain chat, and chat left to the plain broadcast when interception is off. Most cases
 * place players along x so distance decides who hears what. texts pulls the quoted text out of
 * payload lines so the lines different players got can be compared.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralano.ServerConfig;
import dev.bralano.net.ChatPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ChannelTest extends HostCase {
    /** Alice (card Алиса) at 0, Bob (card Боб) at 2 and Carol at 8 blocks. */
    private void three() {
        // Alice and Bob get card names and Carol does not.
        in("join Alice", "join Bob 2 64 0", "join Carol 8 64 0");
        run.card("Alice", "name", "Алиса");
        run.card("Bob", "name", "Боб");
    }

    /**
     * Drops the client's lines and keeps, for each matching line, the last text="..." value, since
     * the leading .* is greedy; a line without one stays whole because replaceAll then matches
     * nothing.
     */
    private static List<String> texts(List<String> out, String text) {
        return out.stream().filter(l -> !l.startsWith("[client]") && l.contains(text))
                .map(l -> l.replaceAll(".*text=\"([^\"]*)\".*", "$1")).toList();
    }

    @Test
    void channelCommandsSwitchAndSpeak() {
        three();
        // /whisper with no text only switches Alice's channel; with text it speaks on it.
        List<String> out = in("Alice: /whisper");
        has(out, "[Alice]", "action bar: Канал: Шёпот");
        has(out, "[Alice]", "channel_state {current=whisper,");
        out = in("Alice: /whisper тихо");
        has(out, "[Bob]", "{channel=whisper, text=\"Алиса шепчет: тихо\"");
        // Bob at 2 blocks gets the whispered words, while Carol at 8 gets a notice without them.
        has(out, "[Carol]", "{channel=whisper, text=\"Алиса шепчет что-то...\"");
        no(out, "[Carol]", "тихо");
        has(in("Alice: /y"), "[Alice]", "channel_state {current=yell,");
        // The second yell is refused by a cooldown and never reaches Bob, while the /local line
        // after it still gets through.
        ServerConfig.LOCAL.cooldown.set(5);
        out = in("Alice: /yell громко", "Alice: /yell снова", "Alice: /local рядом");
        has(out, "[Carol]", "text=\"Алиса кричит: громко\"");
        like(out, "[Alice]", "Не так быстро: подождите 3 сек\\.");
        no(out, "[Bob]", "снова");
        has(out, "[Bob]", "{channel=local, text=\"Алиса » рядом\"");
    }

    @Test
    void meDoAndTryShowOneResultToAll() {
        three();
        // /do with no text is rejected as an unknown or incomplete command.
        List<String> out = in("Alice: /me машет рукой", "Alice: /do идёт дождь", "Alice: /do");
        has(out, "[Bob]", "{channel=me, text=\"• Алиса машет рукой\"");
        has(out, "[Carol]", "{channel=do, text=\"• идёт дождь (Алиса)\"");
        has(out, "[Alice]", "Неизвестная или неполная команда");
        // Eight tries, each seen by all three players as one identical line, so the outcome is
        // decided once and shared.
        for (int i = 0; i < 8; i++) {
            List<String> seen = texts(in("Alice: /try открыть дверь"), "{channel=try");
            assertEquals(3, seen.size(), seen.toString());
            assertEquals(1, seen.stream().distinct().count(), seen.toString());
            assertTrue(seen.get(0).matches("• Алиса открыть дверь — (успешно|неудачно)"), seen.get(0));
        }
    }

    @Test
    void rollIsSeenWithinItsRadius() {
        three();
        // Dave at 30 blocks is out of the roll's reach, so three players see it; "к" is accepted
        // for d and printed as d.
        List<String> out = in("join Dave 30 64 0", "Alice: /roll 3к6-2");
        List<String> seen = texts(out, "{channel=roll");
        assertEquals(3, seen.size(), out.toString());
        Matcher m = Pattern.compile("Кубик · Алиса бросает 3d6-2: (-?\\d+) \\(\\[(\\d),(\\d),(\\d)]-2\\)").matcher(seen.get(0));
        assertTrue(m.matches(), seen.get(0));
        // The total must equal the three dice minus 2, e.g. [4,1,6]-2 gives 9.
        assertEquals(Integer.parseInt(m.group(1)), Stream.of(2, 3, 4).mapToInt(g -> Integer.parseInt(m.group(g))).sum() - 2);
        assertEquals(1, seen.stream().distinct().count());
        no(out, "[Dave]", "Кубик");
    }

    @Test
    void rollNotationErrorsAndCrits() {
        in("join Erin");
        // "/roll" and "/roll 20" both roll a d20, "2d6 3" reads as 2d63, d6d6 and +5 are not
        // understood, and 100 dice, 21 dice in total or a +1001 modifier are over the limits.
        List<String> out = in("Erin: /roll", "Erin: /roll 20", "Erin: /roll 2d6 3", "Erin: /roll d6d6", "Erin: /roll +5",
                "Erin: /roll 100d6", "Erin: /roll 10d6+11d6", "Erin: /roll d20+1001");
        got(2, out, "[Erin]", "text=\"Кубик · Erin бросает d20: ");
        assertTrue(texts(out, "2d63").get(0).matches(".*2d63: \\d+ \\(\\[\\d+,\\d+]\\)"), out.toString());
        got(2, out, "[Erin]", "Не понял бросок. Пример: /roll 2d6+1");
        got(3, out, "[Erin]", "Слишком много: до 20 кубиков, до 1000 граней, модификатор до 1000.");
        Pattern p = Pattern.compile(".*d20\\+5: (\\d+) \\(\\[(\\d+)]\\+5\\)( КРИТ!| ПРОВАЛ!)?");
        // Forty d20+5 rolls: each total is the die plus 5, a natural 20 carries the critical
        // marker, a 1 the failure marker, and any other die no marker.
        List<String> rolls = texts(in(Collections.nCopies(40, "Erin: /roll d20+5").toArray(String[]::new)), "[Erin]");
        assertEquals(40, rolls.size());
        for (String t : rolls) {
            Matcher m = p.matcher(t);
            assertTrue(m.matches(), t);
            int die = Integer.parseInt(m.group(2));
            assertEquals(die + 5, Integer.parseInt(m.group(1)));
            assertEquals(die == 20 ? " КРИТ!" : die == 1 ? " ПРОВАЛ!" : null, m.group(3), t);
        }
    }

    @Test
    void plainChatGarblesMentionsAndCuts() {
        // With garbling at its maximum and a 10-character limit, everyone gets the text cut to
        // "Боб, приве"; Bob at 15 blocks gets it clear and as a mention, and Carol at 20 gets
        // letters turned to dots with punctuation and spaces kept.
        ServerConfig.GARBLE_MAX.set(1.0);
        ServerConfig.MAX_MESSAGE_LENGTH.set(10);
        in("join Alice", "join Bob 15 64 0", "join Carol 20 64 0");
        run.card("Alice", "name", "Алиса");
        run.card("Bob", "name", "Боб");
        List<String> out = in("Alice: Боб, привет всем");
        has(out, "[Alice]", "text=\"Алиса » Боб, приве\", mention=false, self=true");
        has(out, "[Bob]", "text=\"Алиса » Боб, приве\", mention=true, self=false");
        has(out, "[Carol]", "text=\"Алиса » ..., .....\", mention=false");
    }

    @Test
    void plainChatNoticesActionsAndVanilla() {
        // Without a card name Alice's plain chat is refused, but LOOC still reaches Bob while he
        // is a spectator.
        in("join Alice", "join Bob 2 64 0", "spectator Bob on");
        List<String> out = in("Alice: привет", "Alice: /looc есть кто?");
        has(out, "[Alice]", "Сначала заполните имя в карточке персонажа (/card).");
        has(out, "[Bob]", "text=\"LOOC · Alice: есть кто?\"");
        run.card("Alice", "name", "Алиса");
        // The client handler for ChatPayload is swapped for one that records each text component,
        // and the finally puts the original entry back so later lines and tests use it again.
        var id = ChatPayload.TYPE.id();
        PayloadRegistrar.Entry e = PayloadRegistrar.REGISTERED.get(id);
        List<Component> got = new ArrayList<>();
        PayloadRegistrar.REGISTERED.put(id, new PayloadRegistrar.Entry(e.codec(),
                (IPayloadHandler<ChatPayload>) (p, c) -> got.add(p.text()), true));
        try {
            out = in("Alice: эй *машет* всем");
        } finally {
            PayloadRegistrar.REGISTERED.put(id, e);
        }
        has(out, "[Bob]", "text=\"Алиса » эй *машет* всем\"");
        // Bob, as a spectator, still receives the line, and Alice gets an action-bar notice.
        has(out, "[Alice]", "action bar: Вас никто не услышал.");
        // The *машет* run is found by walking the recorded component tree and must carry the given
        // colour and italics.
        Component star = flat(got.get(0)).filter(c -> c.text().equals("*машет*")).findFirst().orElseThrow();
        assertEquals(0xe5c07b, star.getStyle().getColor().getValue());
        assertTrue(star.getStyle().italic());
        // With interception off, chat takes the host's plain "<name> text" broadcast and no
        // payload line is printed for Bob.
        ServerConfig.INTERCEPT_CHAT.set(false);
        out = in("Alice: просто текст");
        has(out, "[Bob]", "<Alice> просто текст");
        no(out, "[Bob]", "payload");
    }

    private static Stream<Component> flat(Component c) {
        // Depth first: the component itself, then each sibling's tree in order.
        return Stream.concat(Stream.of(c), c.getSiblings().stream().flatMap(ChannelTest::flat));
    }
}
