/*
 * Host tests for the login editor and reminder, staff spying, bird letters across a restart, and
 * data kept between runs. Run.card saves a card as the named player's client by sending a
 * SaveCardPayload, and has/no assert exactly one or no matching line for a player prefix. "stop"
 * then "start" restarts the server in the same folder, which is how persistence is checked.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralano.ServerConfig;
import dev.bralano.bird.BirdManager;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Parrot;

import org.junit.jupiter.api.Test;

class WorldTest extends HostCase {
    private static final String REMIND = "Сначала заполните имя в карточке персонажа (/card).";

    @Test
    void loginOpensEditorOrRemindsOnce() {
        in("join Alice");
        run.card("Alice", "name", "Алиса");
        // Bob's timer counts from his second join, so after "tick 59" he has no editor yet and the
        // single tick below makes 60.
        List<String> out = in("leave Alice", "join Alice", "join Bob", "leave Bob", "join Bob", "tick 59");
        has(out, "[Alice]", "channel_state {current=local,");
        no(out, "[Bob]", "open_card");
        out = in("tick");
        has(out, "[Bob]", "open_card {editable=true, title=, card={},");
        // An empty text matches every line, so this asserts Alice got nothing at all on that tick.
        no(out, "[Alice]", "");
        ServerConfig.OPEN_EDITOR_ON_JOIN.set(false);
        out = in("leave Bob", "join Bob", "tick 60");
        has(out, "[Bob]", REMIND);
        no(out, "[Bob]", "open_card");
    }

    @Test
    void spyAndInfoForStaff() {
        // Olga gets operator level 2, the level written as adminPermissionLevel by default. Bob at
        // x=2 hears Alice, while Olga at x=100 does not.
        in("join Alice", "join Bob 2 64 0", "join Olga 100 64 0", "op Olga 2");
        run.card("Alice", "name", "Алиса");
        // The bird from Bob is still flying when "/rp info" runs, hence one bird in flight.
        List<String> out = in("Bob: /rp spy", "Olga: /rp spy", "Alice: тайна", "Bob: /bird Alice эй", "Olga: /rp info");
        has(out, "[Bob]", "Неизвестная или неполная команда");
        has(out, "[Olga]", "Слежка включена.");
        has(out, "[Olga]", "{channel=spy, text=\"SPY local · Alice (Алиса): тайна\"");
        no(out, "[Bob]", "SPY");
        has(out, "[Olga]", "BralaNo: игроков в сети: 3, птиц в полёте: 1.");
        out = in("move Olga 1 64 0", "Alice: рядом");
        // has() demands exactly one line, so inside range Olga gets the ordinary message and not a
        // second spy copy.
        has(out, "[Olga]", "рядом");
        out = in("Olga: /rp spy", "move Olga 100 64 0", "Alice: снова");
        has(out, "[Olga]", "Слежка выключена.");
        no(out, "[Olga]", "снова");
    }

    @Test
    void stopQueuesFlyingLettersAndRefusesStrayBirds() {
        in("join Sam", "join Bob 40 64 0");
        run.card("Sam", "name", "Алиса");
        // The old world is kept so the test can check that "stop" emptied it of the flying bird.
        ServerLevel old = run.host.server.overworld();
        in("Sam: /bird Bob в пути", "tick 5", "stop");
        assertTrue(old.getEntities().isEmpty());
        List<String> out = in("start", "join Bob 40 64 0", "tick 60");
        has(out, "[Bob]", "Пока вас не было, пришло писем: 1.");
        has(out, "[Bob]", "text=\"Птица · письмо от Алиса: в пути\"");
        ServerLevel world = run.host.server.overworld();
        Parrot stray = EntityType.PARROT.create(world);
        stray.addTag(BirdManager.TAG);
        // A parrot tagged with BirdManager.TAG is refused, while the untagged one below is
        // accepted.
        assertFalse(world.addFreshEntity(stray));
        assertTrue(world.addFreshEntity(EntityType.PARROT.create(world)));
    }

    @Test
    void savedDataSurvivesRestart() {
        ServerConfig.INTRO_ENABLED.set(true);
        ServerConfig.NAME_CHANGE_COOLDOWN_HOURS.set(24);
        // A bird cooldown of 0 lets the two letters in this test be sent without waiting.
        ServerConfig.BIRD_COOLDOWN.set(0);
        // Carol and Dora join and leave so they are known players who are offline when letters are
        // sent.
        in("join Alice", "join Bob 2 64 0", "join Carol", "leave Carol", "join Dora", "leave Dora");
        run.card("Alice", "name", "Алиса");
        // The second save renames Alice to "Алиска", which starts the 24-hour name-change
        // cooldown.
        run.card("Alice", "name", "Алиска");
        // Whisper channel, introduction and a letter to offline Carol are all set before the
        // restart.
        in("Alice: /whisper", "Alice: /introduce", "Alice: /bird Carol жду", "stop", "start");
        List<String> out = in("join Alice", "join Bob 2 64 0", "Alice: /card", "Alice: снова", "Alice: /bird Dora и тебя");
        has(out, "[Alice]", "channel_state {current=whisper,");
        has(out, "[Alice]", "open_card {editable=true, title=, card={name=Алиска},");
        has(out, "[Bob]", "text=\"Алиска шепчет: снова\"");
        has(out, "[Alice]", "Dora не в сети: письмо дождётся его входа.");
        // The cooldown from before the restart still refuses this rename.
        has(run.card("Alice", "name", "Алиса"), "[Alice]", "key=bralano.err.name_cooldown");
        // Carol's letter, queued before the restart, is delivered when she joins.
        has(in("join Carol", "tick 60"), "[Carol]", "text=\"Птица · письмо от Алиска: жду\"");
    }
}
