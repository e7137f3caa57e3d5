/*
 * Builds one static client config spec in a single static block, with per-channel visibility
 * toggles, notification sounds and a volume, chat display options and a join hint. Callers read
 * values through the public static handles, and shows() answers channel visibility from the SHOW
 * map.
 */
package dev.bralano;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side preferences (client config).
 */
public final class ClientConfig {
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    /**
     * Insertion-ordered, so iteration follows the channel id array below; each key also becomes a
     * boolean entry under showChannels.
     */
    public static final Map<String, ModConfigSpec.BooleanValue> SHOW = new LinkedHashMap<>();
    public static final ModConfigSpec.BooleanValue MENTION_SOUND;
    public static final ModConfigSpec.BooleanValue WHISPER_SOUND;
    public static final ModConfigSpec.DoubleValue SOUND_VOLUME;
    public static final ModConfigSpec.BooleanValue TIMESTAMPS;
    public static final ModConfigSpec.BooleanValue CHANNEL_STRIPES;
    public static final ModConfigSpec.BooleanValue CHANNEL_BAR;
    public static final ModConfigSpec.BooleanValue HINT_KEY;

    public static final ModConfigSpec SPEC;

    static {
        B.comment("Какие каналы показывать в чате. Скрытие работает только у вас")
                .push("showChannels");
        for (String id : new String[] {"local", "whisper", "yell", "grp", "global", "looc", "me", "do", "try", "roll", "bird"}) {
            SHOW.put(id, B.define(id, true));
        }
        B.pop();

        B.push("sounds");
        MENTION_SOUND = B.comment("Звук, когда в сообщении упомянули имя вашего персонажа")
                .define("mentionSound", true);
        WHISPER_SOUND = B.comment("Звук при входящем шёпоте")
                .define("whisperSound", true);
        SOUND_VOLUME = B.defineInRange("volume", 0.6, 0.0, 1.0);
        B.pop();

        B.push("chat");
        TIMESTAMPS = B.comment("Добавлять время [ЧЧ:ММ] к сообщениям мода")
                .define("timestamps", false);
        CHANNEL_STRIPES = B.comment("Цветная полоска канала слева от сообщения (наведите на неё - покажет канал)")
                .define("channelStripes", true);
        CHANNEL_BAR = B.comment("Панель переключения каналов над строкой ввода чата")
                .define("channelBar", true);
        B.pop();

        B.push("misc");
        HINT_KEY = B.comment("Показывать подсказку о клавише редактора карточки при входе")
                .define("showKeyHint", true);
        B.pop();

        SPEC = B.build();
    }

    public static boolean shows(String channel) {
        ModConfigSpec.BooleanValue v = SHOW.get(channel);
        // A channel id with no entry in SHOW counts as shown, so shows("ooc") returns true; only a
        // listed channel that is switched off returns false.
        return v == null || v.get();
    }

    private ClientConfig() {}
}
