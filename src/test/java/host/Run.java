package host;

import dev.bralano.data.CardData;
import dev.bralano.net.SaveCardPayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.neoforged.neoforge.network.PacketDistributor;

/** The mod started in the example host in a folder of its own; collects what the host prints. */
final class Run {
    private static Run last;
    private final List<String> out = new ArrayList<>();
    final ExampleHost host;

    /** Stops the server of the previous run first, as the game does before another one starts. */
    Run(Path dir) {
        if (last != null) last.host.stop();
        last = this;
        Util.out = out::add;
        host = new ExampleHost(dir);
    }

    /** Feeds typed lines and returns what they printed. */
    List<String> lines(String... lines) {
        out.clear();
        for (String l : lines) host.line(l);
        return List.copyOf(out);
    }

    /** Saves a card as the client of {@code player} does, e.g. card("Bob", "name", "Боб"). */
    List<String> card(String player, String... keyValues) {
        host.line("client " + player);
        CardData c = new CardData();
        for (int i = 0; i < keyValues.length; i += 2) c.set(keyValues[i], keyValues[i + 1]);
        out.clear();
        PacketDistributor.sendToServer(new SaveCardPayload(c));
        return List.copyOf(out);
    }

    /** The lines that start with {@code prefix} (e.g. "[Bob]") and contain {@code text}. */
    static List<String> at(List<String> out, String prefix, String text) {
        return out.stream().filter(l -> l.startsWith(prefix) && l.contains(text)).toList();
    }
}
