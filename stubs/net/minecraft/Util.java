// Stand-in for the host class Util (not the real one).
package net.minecraft;

import java.util.function.Consumer;

public final class Util {
    /** Where the stand-in host prints what players and the local client get; the example host sets it. */
    public static Consumer<String> out = System.out::println;

    private Util() {}

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
