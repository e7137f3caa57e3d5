/*
 * Tests the bird letter command through host lines: a letter flying to a nearby player and being
 * delivered, the refusals, and delivery to another dimension and to players who are offline. Cases
 * that need other rules set ServerConfig values before the lines that depend on them, and the
 * checks read the player-prefixed lines and the world's entities and particles.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralano.ServerConfig;
import dev.bralano.bird.BirdManager;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class BirdTest extends HostCase {
    /**
     * Start of a delivered letter's printed payload, before the sender's card name or player name
     * and the text.
     */
    private static final String LETTER = "{channel=bird, text=\"Птица · письмо от ";

    @Test
    void birdFliesToPlayerAndIsRemoved() {
        in("join Alice", "join Bob 16 64 0");
        run.card("Alice", "name", "Алиса");
        has(in("complete Alice /bird B"), "[Alice]", "suggestions: Bob");
        has(in("Alice: /bird Bob привет"), "[Alice]", "Птица летит к Bob, будет примерно через 3 сек.");
        ServerLevel world = run.host.server.overworld();
        List<Entity> birds = world.getEntities();
        // While in flight the bird is the only entity in the overworld and carries
        // BirdManager.TAG.
        assertEquals(1, birds.size());
        assertTrue(birds.get(0).getTags().contains(BirdManager.TAG));
        // With Bob 16 blocks away the letter has not come after 20 ticks but has after 40; the
        // bird is then gone and exactly one cloud particle is left.
        no(in("tick 20"), "[Bob]", "письмо");
        List<String> out = in("tick 20");
        has(out, "[Bob]", LETTER + "Алиса: привет\"");
        has(out, "[Bob]", "sound entity.parrot.ambient");
        assertTrue(world.getEntities().isEmpty());
        assertEquals(1, world.particles.stream().filter(p -> p.startsWith("minecraft:cloud ")).count());
    }

    @Test
    void birdRefusals() {
        in("join Ann", "join Bob 16 64 0", "join Carol", "leave Carol", "join Dave 0 64 0 the_nether");
        // The second letter is sent while the first still flies; the third comes after delivery
        // but still within the cooldown.
        List<String> out = in("Ann: /bird Bob раз", "Ann: /bird Bob два", "tick 40", "Ann: /bird Bob три");
        has(out, "[Ann]", "Ваша птица ещё в пути.");
        has(out, "[Bob]", LETTER + "Ann: раз\"");
        like(out, "[Ann]", "Птица отдыхает, подождите 30 сек\\.");
        // With the cooldown off and offline letters off, the next five lines each meet a different
        // refusal: self, an unknown name, 201 characters, a player in the nether and Carol, who
        // has left.
        ServerConfig.BIRD_COOLDOWN.set(0);
        ServerConfig.BIRD_OFFLINE.set(false);
        out = in("Ann: /bird Ann сам", "Ann: /bird Zed кто", "Ann: /bird Bob " + "я".repeat(201),
                "Ann: /bird Dave ад", "Ann: /bird Carol ждёт");
        has(out, "[Ann]", "Нельзя отправить письмо самому себе.");
        has(out, "[Ann]", "Игрок Zed не найден.");
        has(out, "[Ann]", "Письмо слишком длинное: не больше 200 символов.");
        has(out, "[Ann]", "Адресат в другом измерении, птица туда не долетит.");
        has(out, "[Ann]", "Адресата нет в сети, а письма в офлайн отключены.");
        // A recipient who leaves while the bird flies makes the letter lost on the next tick.
        out = in("Ann: /bird Bob потеряйся", "leave Bob", "tick");
        has(out, "[Ann]", "Птица не нашла адресата, письмо потеряно.");
    }

    @Test
    void birdAcrossDimensionsAndToOfflinePlayers() {
        // With cross-dimension letters on, the flight to the nether leaves no entity in any level,
        // and the letter lands on exactly the 400th tick.
        ServerConfig.BIRD_CROSS_DIMENSION.set(true);
        ServerConfig.BIRD_COOLDOWN.set(0);
        in("join Amy", "join Dave 0 64 0 the_nether", "join Carol", "leave Carol", "join Bob 30 64 0");
        has(in("Amy: /bird Dave ад"), "[Amy]", "Птица летит к Dave, будет примерно через 20 сек.");
        for (ServerLevel l : run.host.server.getAllLevels()) assertTrue(l.getEntities().isEmpty());
        no(in("tick 399"), "[Dave]", "письмо");
        has(in("tick"), "[Dave]", LETTER + "Amy: ад\"");
        has(in("Amy: /bird Carol ждёт"), "[Amy]", "Carol не в сети: письмо дождётся его входа.");
        // Bob leaves mid-flight; his letter and Carol's offline letter both arrive only on the
        // 60th tick after they join again.
        in("Amy: /bird Bob в пути", "leave Bob", "tick");
        no(in("join Carol", "join Bob", "tick 59"), "[Carol]", "письм");
        List<String> out = in("tick");
        has(out, "[Carol]", "Пока вас не было, пришло писем: 1.");
        has(out, "[Carol]", LETTER + "Amy: ждёт\"");
        has(out, "[Bob]", LETTER + "Amy: в пути\"");
    }
}
