package host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A fresh run of the example host per test (Run stops the previous one). */
abstract class HostCase {
    @TempDir
    Path dir;
    Run run;

    @BeforeEach
    void begin() {
        run = new Run(dir);
    }

    List<String> in(String... lines) {
        return run.lines(lines);
    }

    /** Asserts that {@code who} got exactly {@code n} lines containing {@code text}. */
    static void got(int n, List<String> out, String who, String text) {
        assertEquals(n, Run.at(out, who, text).size(), who + " «" + text + "» in " + out);
    }

    static void has(List<String> out, String who, String text) {
        got(1, out, who, text);
    }

    /** As {@link #has} for a line matching {@code regex} anywhere. */
    static void like(List<String> out, String who, String regex) {
        assertEquals(1, out.stream().filter(l -> l.startsWith(who) && l.matches("(?s).*" + regex + ".*")).count(),
                who + " /" + regex + "/ in " + out);
    }

    static void no(List<String> out, String who, String text) {
        got(0, out, who, text);
    }
}
