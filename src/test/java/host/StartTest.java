/*
 * Tests that drive the example host through HostCase, where each test gets a fresh Run in a
 * temporary folder and feeds typed lines such as "join", "Name: text", "tick", "stop" and "start".
 * Each check counts the printed lines that carry a receiving player's bracketed prefix and some
 * text. Settings are changed either by editing the written config file and restarting with "stop"
 * then "start", or by setting ServerConfig values before feeding lines.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralano.ServerConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends HostCase {
    @Test
    void startWritesBothConfigFilesWithTheirSections() throws Exception {
        // Only the Run made in begin comes before this read, so starting the host is what writes
        // the config files.
        String server = Files.readString(dir.resolve("config/bralano-server.toml"));
        for (String s : List.of("[general]", "[introductions]", "[card]", "[channels.local]", "[channelExtras]",
                "[roll]", "[birds]", "#Перехватывать обычный чат", "interceptChat = true", "adminPermissionLevel = 2"))
            assertTrue(server.contains(s), s);
        String client = Files.readString(dir.resolve("config/bralano-client.toml"));
        for (String s : List.of("[showChannels]", "[sounds]", "[chat]", "[misc]", "timestamps = false"))
            assertTrue(client.contains(s), s);
    }

    @Test
    void editedServerValueTakesEffectAfterRestart() throws Exception {
        Path file = dir.resolve("config/bralano-server.toml");
        // The replace changes the file only if the default is written exactly as
        // "requireNameForRoleplay = true"; otherwise the restart reads the old value and Bob gets
        // no line.
        Files.writeString(file, Files.readString(file).replace("requireNameForRoleplay = true", "requireNameForRoleplay = false"));
        List<String> out = in("stop", "start", "join Alice", "join Bob 5 64 0", "Alice: привет");
        // Alice has no card name, so her plain chat reaching Bob shows that the edited value was
        // read at restart.
        assertEquals(1, Run.at(out, "[Bob]", "text=\"Alice » привет\"").size(), out.toString());
    }

    @Test
    void plainChatReachesListenersInRangeOnly() {
        // With the name requirement off, Alice can speak in local chat without a card name.
        ServerConfig.REQUIRE_NAME.set(false);
        // The test expects Bob at x=5 to be in local range and Carol at x=300 to be out of it.
        List<String> out = in("join Alice", "join Bob 5 64 0", "join Carol 300 64 0", "Alice: привет");
        // The speaker also gets her own local message back.
        assertEquals(1, Run.at(out, "[Alice]", "payload bralano:chat {channel=local").size());
        assertEquals(1, Run.at(out, "[Bob]", "payload bralano:chat {channel=local, text=\"Alice » привет\"").size());
        assertTrue(Run.at(out, "[Carol]", "payload bralano:chat").isEmpty());
    }

    @Test
    void firstStepsOfANewPlayer() {
        // The name requirement keeps its default here, so plain "привет" is refused with a
        // reminder while OOC, LOOC and roll still go out.
        List<String> out = in("join Alice", "join Bob 5 64 0", "join Carol 300 64 0", "Alice: привет",
                "Alice: /global всем привет", "Alice: /looc кто рядом?", "Alice: /roll 2d6+1", "Bob: /rp info");
        assertEquals(1, Run.at(out, "[Alice]", "Сначала заполните имя").size());
        for (String p : List.of("[Alice]", "[Bob]", "[Carol]"))
            assertEquals(1, Run.at(out, p, "OOC · Alice: всем привет").size(), p);
        // The prefix "[" matches every player, so 2 means Alice and Bob but not Carol.
        assertEquals(2, Run.at(out, "[", "payload bralano:chat {channel=looc, text=\"LOOC · Alice: кто рядом?\"").size());
        assertTrue(Run.at(out, "[Carol]", "LOOC").isEmpty());
        assertEquals(2, Run.at(out, "[", "{channel=roll, text=\"Кубик · Alice бросает 2d6+1: ").size());
        assertTrue(Run.at(out, "[Carol]", "Кубик").isEmpty());
        // Bob has no operator level, so "/rp info" is answered with the same reply as a command
        // that does not exist.
        assertEquals(List.of("[Bob] Неизвестная или неполная команда"), Run.at(out, "[Bob]", "команда"));
        // Only after 60 ticks is the nameless Alice's card editor opened for editing.
        assertEquals(1, Run.at(run.lines("tick 60"), "[Alice]", "open_card {editable=true").size());
    }
}
