/*
 * Defines the chat channels, each with a lowercase id for lookup, a switchable flag and an ooc
 * flag, and maps each to its ServerConfig.Chan settings. ME, DO and TRY are the only channels not
 * marked switchable. GLOBAL and LOOC are the only ones marked ooc.
 */
package dev.bralano.chat;

import dev.bralano.ServerConfig;

import java.util.Locale;

/** Каналы чата. GLOBAL/LOOC — OOC, остальные — IC. */
public enum Channel {
    LOCAL("local", true, false),
    WHISPER("whisper", true, false),
    YELL("yell", true, false),
    GLOBAL_RP("grp", true, false),
    GLOBAL("global", true, true),
    LOOC("looc", true, true),
    ME("me", false, false),
    DO("do", false, false),
    TRY("try", false, false);

    public final String id;
    public final boolean switchable;
    public final boolean ooc;

    Channel(String id, boolean switchable, boolean ooc) {
        this.id = id;
        this.switchable = switchable;
        this.ooc = ooc;
    }

    /** Конфиг канала. */
    public ServerConfig.Chan cfg() {
        // The switch expression must cover every constant, so adding a channel without a case here
        // fails to compile.
        return switch (this) {
            case LOCAL -> ServerConfig.LOCAL;
            case WHISPER -> ServerConfig.WHISPER;
            case YELL -> ServerConfig.YELL;
            case GLOBAL_RP -> ServerConfig.GLOBAL_RP;
            case GLOBAL -> ServerConfig.GLOBAL;
            case LOOC -> ServerConfig.LOOC;
            case ME -> ServerConfig.ME;
            case DO -> ServerConfig.DO;
            case TRY -> ServerConfig.TRY;
        };
    }

    /** Общий канал: GLOBAL или GLOBAL_RP. */
    public boolean isGlobal() {
        return this == GLOBAL || this == GLOBAL_RP;
    }

    public static Channel byId(String id) {
        if (id == null) return null;
        // Matching ignores case using the root locale. A null or unknown id returns null, so
        // callers must check the result.
        String s = id.toLowerCase(Locale.ROOT);
        for (Channel c : values()) if (c.id.equals(s)) return c;
        return null;
    }
}
