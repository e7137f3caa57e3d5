/*
 * Declares a NeoForge server config spec for roleplay chat: general chat routing, introductions,
 * character card limits, per-channel chat settings, channel extras, dice rolls and messenger
 * birds. Each public field is a handle to one config value, and other code reads the value through
 * the config system after the spec is registered and loaded. The static initializer fills one
 * shared builder section by section, using push and pop around each section. Each Chan constructor
 * adds its own subsection to the same builder, so the channels are created while the "channels"
 * section is open. SPEC is built last, from everything defined before it.
 */
package dev.bralano;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig {

    /**
     * The constructor is private and all members are static, so the class is never instantiated
     * and acts only as a holder.
     */
    private ServerConfig() {}

    /**
     * Static initializers run in textual order, so B is created before the static block below and
     * before any Chan constructor uses it. The same builder instance holds every section's
     * definitions until SPEC is built.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    // ---- Общие ----
    public static final ModConfigSpec.BooleanValue INTERCEPT_CHAT;
    /**
     * define with only a default checks the type alone, so any string is accepted here.
     */
    public static final ModConfigSpec.ConfigValue<String> DEFAULT_CHANNEL;
    public static final ModConfigSpec.BooleanValue REQUIRE_NAME;
    public static final ModConfigSpec.BooleanValue OPEN_EDITOR_ON_JOIN;
    /**
     * The range 0 to 4 spans the vanilla operator permission levels, and the default 2 is the
     * usual level for ordinary admin commands.
     */
    public static final ModConfigSpec.IntValue ADMIN_LEVEL;
    public static final ModConfigSpec.BooleanValue LOG_CHAT;
    public static final ModConfigSpec.BooleanValue SPY_ENABLED;
    public static final ModConfigSpec.BooleanValue NOTIFY_NOBODY;
    public static final ModConfigSpec.BooleanValue NOBODY_ACTION_BAR;
    public static final ModConfigSpec.BooleanValue INLINE_ACTIONS;
    public static final ModConfigSpec.ConfigValue<String> INLINE_COLOR;
    public static final ModConfigSpec.BooleanValue MENTION_PING;
    public static final ModConfigSpec.ConfigValue<String> GARBLE_CHAR;
    /**
     * The garbleStart value of each Chan sets where distortion begins. This value caps how many
     * letters are lost, and its range 0.0 to 1.0 matches a fraction.
     */
    public static final ModConfigSpec.DoubleValue GARBLE_MAX;
    public static final ModConfigSpec.IntValue MAX_MESSAGE_LENGTH;
    public static final ModConfigSpec.ConfigValue<String> SPY_FORMAT;

    // ---- Знакомства ----
    public static final ModConfigSpec.BooleanValue INTRO_ENABLED;
    public static final ModConfigSpec.DoubleValue INTRO_RADIUS;
    public static final ModConfigSpec.ConfigValue<String> UNKNOWN_NAME;

    // ---- Карточка ----
    public static final ModConfigSpec.IntValue NAME_MAX;
    public static final ModConfigSpec.IntValue SURNAME_MAX;
    public static final ModConfigSpec.IntValue OCCUPATION_MAX;
    public static final ModConfigSpec.IntValue GENDER_MAX;
    /**
     * The wildcard type List<? extends String> is the element type that defineListAllowEmpty below
     * produces for a string list.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> GENDERS;
    public static final ModConfigSpec.IntValue AGE_MIN;
    public static final ModConfigSpec.IntValue AGE_MAX;
    public static final ModConfigSpec.IntValue HEIGHT_MIN;
    public static final ModConfigSpec.IntValue HEIGHT_MAX;
    public static final ModConfigSpec.IntValue WEIGHT_MIN;
    public static final ModConfigSpec.IntValue WEIGHT_MAX;
    public static final ModConfigSpec.IntValue BIO_MAX;
    public static final ModConfigSpec.IntValue CUSTOM_SLOTS;
    public static final ModConfigSpec.IntValue CUSTOM_LABEL_MAX;
    public static final ModConfigSpec.IntValue CUSTOM_VALUE_MAX;
    public static final ModConfigSpec.IntValue NAME_CHANGE_COOLDOWN_HOURS;
    public static final ModConfigSpec.BooleanValue UNIQUE_NAMES;
    public static final ModConfigSpec.BooleanValue VIEW_BY_RIGHT_CLICK;
    public static final ModConfigSpec.DoubleValue VIEW_RANGE;
    public static final ModConfigSpec.BooleanValue VIEW_REQUIRES_SNEAK;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HIDDEN_FIELDS;

    // ---- Каналы ----
    public static final class Chan {
        /**
         * Each Chan holds the handles for one chat channel's subsection. All channels use the same
         * five key names, but each set sits under its own path, such as channels.local.radius or
         * channels.yell.radius, so the names never collide.
         */
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.DoubleValue radius;
        public final ModConfigSpec.ConfigValue<String> format;
        public final ModConfigSpec.IntValue cooldown;
        public final ModConfigSpec.DoubleValue garbleStart;

        /**
         * The constructor takes the channel's defaults and registers them right away on the shared
         * builder. The order of these calls sets the order of keys in the generated config file.
         */
        Chan(String id, String comment, boolean enabled, double radius, String format, int cooldown, double garbleStart) {
            // comment must come before push so the text attaches to the new subsection rather than
            // to its first key.
            B.comment(comment).push(id);
            this.enabled = B.comment("Включён ли канал").define("enabled", enabled);
            this.radius = B.comment("Радиус в блоках (в пределах одного измерения). Для глобального канала не используется")
                    .defineInRange("radius", radius, 1.0, 2048.0);
            this.format = B.comment("Формат. Цвета: &a &l и hex &#ff8800. Переменные: {name} {player} {message} {result}")
                    .define("format", format);
            this.cooldown = B.comment("Секунд между сообщениями в этом канале (0 - без ограничений; админы обходят)")
                    .defineInRange("cooldownSeconds", cooldown, 0, 3600);
            this.garbleStart = B.comment("С какой доли радиуса речь начинает искажаться у дальних слушателей (1.0 - выключено)")
                    .defineInRange("garbleStart", garbleStart, 0.0, 1.0);
            // Without this pop, the next Chan would be nested inside this one, for example as
            // channels.local.whisper, rather than as a sibling.
            B.pop();
        }
    }

    /**
     * These nine handles are final and assigned only in the static block, each inside the
     * "channels" section.
     */
    public static final Chan LOCAL;
    public static final Chan WHISPER;
    public static final Chan YELL;
    public static final Chan GLOBAL_RP;
    public static final Chan GLOBAL;
    public static final Chan LOOC;
    public static final Chan ME;
    public static final Chan DO;
    public static final Chan TRY;

    /**
     * These values sit outside the Chan subsections, under their own channelExtras section,
     * because they apply to one channel only and have no counterpart in the others.
     */
    public static final ModConfigSpec.DoubleValue WHISPER_SEEN_RADIUS;
    public static final ModConfigSpec.ConfigValue<String> WHISPER_SEEN_FORMAT;
    public static final ModConfigSpec.DoubleValue TRY_CHANCE;
    public static final ModConfigSpec.ConfigValue<String> TRY_SUCCESS;
    public static final ModConfigSpec.ConfigValue<String> TRY_FAIL;

    // ---- Кубики ----
    public static final ModConfigSpec.BooleanValue ROLL_ENABLED;
    public static final ModConfigSpec.DoubleValue ROLL_RADIUS;
    public static final ModConfigSpec.IntValue ROLL_MAX_DICE;
    public static final ModConfigSpec.IntValue ROLL_MAX_SIDES;
    public static final ModConfigSpec.IntValue ROLL_MAX_MODIFIER;
    public static final ModConfigSpec.BooleanValue ROLL_CRIT;
    public static final ModConfigSpec.ConfigValue<String> ROLL_FORMAT;
    public static final ModConfigSpec.ConfigValue<String> ROLL_CRIT_SUCCESS;
    public static final ModConfigSpec.ConfigValue<String> ROLL_CRIT_FAIL;

    // ---- Птицы ----
    public static final ModConfigSpec.BooleanValue BIRDS_ENABLED;
    public static final ModConfigSpec.DoubleValue BIRD_SPEED;
    public static final ModConfigSpec.IntValue BIRD_MAX_FLIGHT;
    public static final ModConfigSpec.IntValue BIRD_MAX_LENGTH;
    public static final ModConfigSpec.IntValue BIRD_COOLDOWN;
    public static final ModConfigSpec.BooleanValue BIRD_CROSS_DIMENSION;
    public static final ModConfigSpec.IntValue BIRD_CROSS_DELAY;
    public static final ModConfigSpec.BooleanValue BIRD_OFFLINE;
    public static final ModConfigSpec.ConfigValue<String> BIRD_FORMAT;

    /**
     * SPEC is assigned last, after every define, so it covers all of the values above.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Every push in this block is matched by a pop before the next section starts, so the
        // sections stay siblings at the top level.
        B.comment("Общие настройки").push("general");
        INTERCEPT_CHAT = B.comment("Перехватывать обычный чат и направлять его в каналы. false - обычный ванильный чат")
                .define("interceptChat", true);
        DEFAULT_CHANNEL = B.comment("Канал по умолчанию для обычного чата: local или global")
                .define("defaultChannel", "local");
        REQUIRE_NAME = B.comment("Запретить РП-каналы (кроме OOC), пока игрок не заполнил имя в карточке")
                .define("requireNameForRoleplay", true);
        OPEN_EDITOR_ON_JOIN = B.comment("Автоматически открывать редактор карточки при входе, если имя не заполнено")
                .define("openEditorOnJoin", true);
        ADMIN_LEVEL = B.comment("Уровень прав (op-level) для админ-команд /rp и /card view|clear")
                .defineInRange("adminPermissionLevel", 2, 0, 4);
        LOG_CHAT = B.comment("Писать РП-сообщения в лог сервера").define("logChat", true);
        SPY_ENABLED = B.comment("Разрешить админам режим слежки (/rp spy)").define("spyEnabled", true);
        // Passing two strings to comment writes them as two separate comment lines above the key.
        NOTIFY_NOBODY = B.comment("Сообщать отправителю РП-чата, шёпота или крика, что его никто не услышал.",
                        "Если в радиусе есть хоть один игрок (не наблюдатель), надпись не будет в любом случае")
                .define("notifyNobodyHeard", true);
        NOBODY_ACTION_BAR = B.comment("Показывать эту надпись над хотбаром, а не в чате")
                .define("nobodyHeardInActionBar", true);
        INLINE_ACTIONS = B.comment("*действие* внутри обычной фразы подсвечивается как эмоция")
                .define("inlineActions", true);
        INLINE_COLOR = B.comment("Цвет подсвеченных *действий*").define("inlineActionColor", "&#e5c07b&o");
        MENTION_PING = B.comment("Помечать сообщения, где упомянуто имя/фамилия получателя (клиент может воспроизвести звук)")
                .define("mentionPing", true);
        GARBLE_CHAR = B.comment("Чем заменять потерянные буквы при искажении речи").define("garbleChar", ".");
        GARBLE_MAX = B.comment("Максимальная доля потерянных букв (0..1)").defineInRange("garbleMax", 0.85, 0.0, 1.0);
        MAX_MESSAGE_LENGTH = B.comment("Максимальная длина сообщения").defineInRange("maxMessageLength", 256, 8, 1000);
        SPY_FORMAT = B.comment("Формат строк слежки").define("spyFormat",
                "&#7f5af0SPY &#5c6370{channel} · &#9da5b4{player} &#5c6370({name}&#5c6370): &#9da5b4{message}");
        B.pop();

        B.comment("Система знакомств: пока персонажи не представились, они видят друг друга как незнакомцев")
                .push("introductions");
        // The key name "enabled" also appears under roll and birds, and the section path keeps
        // them apart. Introductions are off by default, unlike most features here.
        INTRO_ENABLED = B.comment("Включить знакомства (/introduce)").define("enabled", false);
        INTRO_RADIUS = B.comment("Радиус, в котором слышат представление").defineInRange("radius", 8.0, 1.0, 128.0);
        UNKNOWN_NAME = B.comment("Как выглядит незнакомец в чате и карточке").define("unknownName", "Незнакомец");
        B.pop();

        B.comment("Карточка персонажа: лимиты полей и просмотр").push("card");
        // The keys from here to the end of the section have no descriptive comment, so the config
        // file shows only their names and ranges.
        NAME_MAX = B.defineInRange("nameMaxLength", 24, 2, 64);
        SURNAME_MAX = B.defineInRange("surnameMaxLength", 24, 2, 64);
        OCCUPATION_MAX = B.defineInRange("occupationMaxLength", 40, 2, 100);
        GENDER_MAX = B.comment("Максимальная длина пола, если список genders пуст (свободный ввод)")
                .defineInRange("genderMaxLength", 24, 2, 64);
        // The arguments are the default list, a supplier giving the value for a newly added entry,
        // and a validator that accepts only String elements. Because the list may be empty, an
        // empty list is valid and does not reset to the default.
        GENDERS = B.comment("Допустимые варианты пола (кнопка-переключатель). Пустой список - свободный ввод")
                .defineListAllowEmpty("genders", List.of("Мужской", "Женский", "Другое"), () -> "", o -> o instanceof String);
        // Each minimum and its matching maximum are range-checked separately, so a config file may
        // set them in either order.
        AGE_MIN = B.defineInRange("ageMin", 1, 0, 100000);
        AGE_MAX = B.defineInRange("ageMax", 1000, 1, 100000);
        HEIGHT_MIN = B.comment("Рост, см").defineInRange("heightMinCm", 30, 1, 1000);
        HEIGHT_MAX = B.defineInRange("heightMaxCm", 300, 1, 1000);
        WEIGHT_MIN = B.comment("Вес, кг").defineInRange("weightMinKg", 1, 1, 10000);
        WEIGHT_MAX = B.defineInRange("weightMaxKg", 1000, 1, 10000);
        BIO_MAX = B.comment("Максимальная длина биографии").defineInRange("bioMaxLength", 600, 50, 2000);
        CUSTOM_SLOTS = B.comment("Сколько свободных пунктов (название + значение) доступно игроку, 0-3")
                .defineInRange("customSlots", 2, 0, 3);
        CUSTOM_LABEL_MAX = B.defineInRange("customLabelMaxLength", 20, 2, 40);
        CUSTOM_VALUE_MAX = B.defineInRange("customValueMaxLength", 80, 2, 200);
        // 24 * 365 gives an upper bound of 8760 hours, roughly one year.
        NAME_CHANGE_COOLDOWN_HOURS = B.comment("Часов между сменами имени/фамилии (0 - без ограничений; админы обходят)")
                .defineInRange("nameChangeCooldownHours", 0, 0, 24 * 365);
        UNIQUE_NAMES = B.comment("Запретить занимать полное имя, уже используемое другим игроком")
                .define("uniqueNames", true);
        VIEW_BY_RIGHT_CLICK = B.comment("Открывать карточку по ПКМ на игроке").define("viewByRightClick", true);
        VIEW_RANGE = B.comment("Максимальная дистанция просмотра карточки, блоков")
                .defineInRange("viewRange", 4.0, 1.0, 16.0);
        VIEW_REQUIRES_SNEAK = B.comment("Требовать Shift при ПКМ (чтобы не мешать другим взаимодействиям)")
                .define("viewRequiresSneak", false);
        // The default is an empty list, so every field is visible unless the server lists it here.
        HIDDEN_FIELDS = B.comment("Поля, скрытые от других игроков: name surname age gender occupation height weight bio c1 c2 c3")
                .defineListAllowEmpty("hiddenFields", List.of(), () -> "", o -> o instanceof String);
        B.pop();

        B.comment("Каналы чата").push("channels");
        // The int literal 20 widens to the double parameter 20.0. Under the garbleStart
        // description, 0.8 on a 20-block radius means distortion begins past 16 blocks. This is
        // the only channel whose default garbleStart is not 1.0.
        LOCAL = new Chan("local", "РП-чат: речь персонажа. Используется имя и фамилия из карточки",
                true, 20, "&#e8d5a3{name} &#5c6370» &#eceff4{message}", 0, 0.8);
        // Whisper has a 3-block radius by default, well inside the whisperSeenRadius of 12 defined
        // under channelExtras.
        WHISPER = new Chan("whisper", "Шёпот", true, 3, "&#9aa5b1{name} &#5c6370шепчет: &#b8c2cc&o{message}", 0, 1.0);
        // Yell is the only channel with a non-zero default cooldown, 3 seconds, and it has the
        // largest default radius, 50.
        YELL = new Chan("yell", "Крик", true, 50, "&#ff6b5b{name} &#5c6370кричит: &#ff8a7a&l{message}", 3, 1.0);
        // The key path is channels.grp, not the field name. A radius is still defined for this
        // channel because Chan always defines all five keys.
        GLOBAL_RP = new Chan("grp", "Глобальный РП-чат: слышат все игроки на сервере, используется имя из карточки",
                true, 20, "&#e5a06bГРП &#5c6370· &#e8d5a3{name}&#5c6370 » &#eceff4{message}", 0, 1.0);
        // This channel's format uses {player} rather than {name}, in line with the channel comment
        // about showing the in-game nickname. LOOC below does the same.
        GLOBAL = new Chan("global", "Глобальный OOC-чат: используется игровой ник",
                true, 20, "&#5fb3f9OOC &#5c6370· &#c8d0d8{player}&#5c6370: &#e6e6e6{message}", 0, 1.0);
        LOOC = new Chan("looc", "Локальный OOC для тех, кто рядом (ник)",
                true, 20, "&#4fc1b0LOOC &#5c6370· &#a8b0b8{player}&#5c6370: &#c8ccd2{message}", 0, 1.0);
        ME = new Chan("me", "/me - действие персонажа", true, 20, "&#e5c07b• {name} {message}", 0, 1.0);
        DO = new Chan("do", "/do - описание окружения или состояния", true, 20, "&#d19a66• {message} &#5c6370({name}&#5c6370)", 0, 1.0);
        // The {result} placeholder is meant for this channel, which pairs with TRY_SUCCESS and
        // TRY_FAIL under channelExtras.
        TRY = new Chan("try", "/try - попытка с шансом на успех", true, 20, "&#e5c07b• {name} {message} &#5c6370— {result}", 0, 1.0);
        B.pop();

        B.comment("Дополнительные настройки каналов").push("channelExtras");
        // The default of 12 blocks is larger than the default whisper radius of 3, which leaves a
        // 3 to 12 block ring in the sense the comment describes. Setting 0 turns the ring off.
        WHISPER_SEEN_RADIUS = B.comment("В этом радиусе (больше радиуса шёпота) видно, что кто-то шепчет, но не слышно слов. 0 - выключено")
                .defineInRange("whisperSeenRadius", 12.0, 0.0, 128.0);
        WHISPER_SEEN_FORMAT = B.define("whisperSeenFormat", "&#9aa5b1{name} &#5c6370шепчет что-то...");
        // The chance is a fraction from 0.0 to 1.0. The default 0.5 gives an even chance of
        // success or failure.
        TRY_CHANCE = B.comment("Шанс успеха /try").defineInRange("tryChance", 0.5, 0.0, 1.0);
        TRY_SUCCESS = B.define("trySuccessText", "&#98c379&lуспешно");
        TRY_FAIL = B.define("tryFailText", "&#e06c75&lнеудачно");
        B.pop();

        B.comment("Бросок кубиков /roll").push("roll");
        ROLL_ENABLED = B.define("enabled", true);
        // This radius is separate from the Chan radii, so roll visibility can differ from local
        // chat range, even though both default to 20.
        ROLL_RADIUS = B.comment("Радиус, в котором видно результат").defineInRange("radius", 20.0, 1.0, 2048.0);
        ROLL_MAX_DICE = B.defineInRange("maxDice", 20, 1, 1000);
        // The minimum of 2 sides means a die always has at least two faces.
        ROLL_MAX_SIDES = B.defineInRange("maxSides", 1000, 2, 100000);
        ROLL_MAX_MODIFIER = B.defineInRange("maxModifier", 1000, 0, 100000);
        ROLL_CRIT = B.comment("Подсвечивать натуральные 20 и 1 на одном d20").define("highlightCrit", true);
        // The placeholders in this template are {name}, {notation}, {total}, {breakdown} and
        // {crit}. The default ends with {crit} and no space, so the crit texts below start with
        // their own leading space.
        ROLL_FORMAT = B.comment("Переменные: {name} {notation} {total} {breakdown} {crit}")
                .define("format", "&#c678ddКубик &#5c6370· &#e8d5a3{name} &#9da5b4бросает &#e5c07b{notation}&#5c6370: &#c678dd&l{total} &#5c6370({breakdown}&#5c6370){crit}");
        ROLL_CRIT_SUCCESS = B.define("critSuccessText", " &#98c379&lКРИТ!");
        ROLL_CRIT_FAIL = B.define("critFailText", " &#e06c75&lПРОВАЛ!");
        B.pop();

        B.comment("Птицы-почтальоны /bird").push("birds");
        BIRDS_ENABLED = B.define("enabled", true);
        BIRD_SPEED = B.comment("Скорость полёта, блоков в секунду").defineInRange("speed", 8.0, 1.0, 100.0);
        // Together with BIRD_SPEED, this sets a distance cap: at the default 8 blocks per second
        // for 90 seconds, delivery becomes immediate past about 720 blocks of flight.
        BIRD_MAX_FLIGHT = B.comment("Максимум секунд полёта, потом письмо доставляется сразу")
                .defineInRange("maxFlightSeconds", 90, 5, 3600);
        BIRD_MAX_LENGTH = B.defineInRange("maxMessageLength", 200, 10, 1000);
        BIRD_COOLDOWN = B.comment("Секунд между отправками одним игроком").defineInRange("cooldownSeconds", 30, 0, 3600);
        BIRD_CROSS_DIMENSION = B.comment("Разрешить письма в другое измерение (доставка без птицы, с задержкой)")
                .define("crossDimension", false);
        // This delay is defined whether or not crossDimension is enabled. Its minimum of 1 second
        // means cross-dimension delivery is never instant.
        BIRD_CROSS_DELAY = B.defineInRange("crossDimensionDelaySeconds", 20, 1, 3600);
        BIRD_OFFLINE = B.comment("Хранить письма для игроков, которых нет в сети").define("offlineDelivery", true);
        BIRD_FORMAT = B.comment("Переменные: {sender} {message}")
                .define("receiveFormat", "&#f0a6caПтица &#5c6370· &#9da5b4письмо от &#e8d5a3{sender}&#5c6370: &#eceff4&o{message}");
        B.pop();

        // All pushes are balanced by this point, so build captures the complete tree. Any value
        // defined after this line would not be part of SPEC.
        SPEC = B.build();
    }
}
