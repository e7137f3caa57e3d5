/*
 * Registers every player and staff chat command on a Brigadier dispatcher. register is the single
 * public entry point and must be given the server's dispatcher; it hands off to one helper per
 * command family. Each handler reads its arguments and passes the work to ChatService,
 * CardService, BirdManager or the per-world RpData store, so the class keeps no state of its own.
 * Handlers return 1 on success and 0 when a check fails, usually after sending the player a red
 * translated message through fail. Staff branches are gated by one permission predicate built from
 * the configured admin level.
 */
package dev.bralano.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.bralano.ServerConfig;
import dev.bralano.bird.BirdManager;
import dev.bralano.card.CardService;
import dev.bralano.chat.Channel;
import dev.bralano.chat.ChatService;
import dev.bralano.data.CardData;
import dev.bralano.data.RpData;
import dev.bralano.util.Fmt;

import java.util.Arrays;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.MessageArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The whole command surface. */
public final class RpCommands {

    private RpCommands() {}

    /**
     * Builds a predicate that reads the configured admin level each time it is tested. It gates
     * /card view, /card clear and the whole /rp tree.
     */
    private static Predicate<CommandSourceStack> admin() {
        return s -> s.hasPermission(ServerConfig.ADMIN_LEVEL.get());
    }

    /**
     * Shorthand for reading a string argument. The name must match one declared on the node path
     * that reached this executor, or Brigadier throws.
     */
    private static String arg(CommandContext<CommandSourceStack> ctx, String name) {
        return StringArgumentType.getString(ctx, name);
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        registerCard(d);

        registerChannel(d, "local", Channel.LOCAL);
        registerChannel(d, "grp", Channel.GLOBAL_RP);
        registerChannel(d, "global", Channel.GLOBAL);
        registerChannel(d, "looc", Channel.LOOC);
        registerChannel(d, "whisper", Channel.WHISPER);
        registerChannel(d, "yell", Channel.YELL);
        // yell and y are registered as two separate literals for the same channel, so each gets
        // its own switch and speak branches.
        registerChannel(d, "y", Channel.YELL);

        // do and try have no bare form, so without a message the command is incomplete and no
        // channel switch happens.
        registerMessageOnly(d, "do", Channel.DO);
        registerMessageOnly(d, "try", Channel.TRY);

        registerMe(d);
        registerRoll(d);
        registerBird(d);
        registerIntroduce(d);
        registerAdmin(d);
    }

    // ---------- /card ----------

    private static void registerCard(CommandDispatcher<CommandSourceStack> d) {
        // Bare /card opens the caller's own editor. getPlayerOrException makes a console source
        // fail with a command error before CardService is reached.
        d.register(Commands.literal("card")
            .executes(ctx -> {
                CardService.openEditor(ctx.getSource().getPlayerOrException());
                return 1;
            })
            .then(Commands.literal("view").requires(admin())
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> {
                        ServerPlayer viewer = ctx.getSource().getPlayerOrException();
                        CardService.openView(viewer, EntityArgument.getPlayer(ctx, "player"), true);
                        return 1;
                    })))
            .then(Commands.literal("clear").requires(admin())
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> {
                        ServerPlayer t = EntityArgument.getPlayer(ctx, "player");
                        // removeCard drops the stored card and its name-change timestamp together.
                        // The true flag on sendSuccess also echoes the notice to other operators.
                        RpData.get(ctx.getSource().getServer()).removeCard(t.getUUID());
                        ctx.getSource().sendSuccess(() -> Component.translatable(
                                "bralano.msg.card_cleared", t.getGameProfile().getName()), true);
                        return 1;
                    }))));
    }

    // ---------- channels ----------

    private static void registerChannel(CommandDispatcher<CommandSourceStack> d, String name, Channel ch) {
        // A bare channel command only switches the player's active channel. With trailing text it
        // speaks once on that channel, and greedyString takes the rest of the line, spaces
        // included.
        d.register(Commands.literal(name)
            .executes(ctx -> {
                ChatService.switchTo(ctx.getSource().getPlayerOrException(), ch);
                return 1;
            })
            .then(Commands.argument("message", StringArgumentType.greedyString())
                .executes(ctx -> {
                    ChatService.speak(ctx.getSource().getPlayerOrException(), ch, arg(ctx, "message"));
                    return 1;
                })));
    }

    private static void registerMessageOnly(CommandDispatcher<CommandSourceStack> d, String name, Channel ch) {
        d.register(Commands.literal(name)
            .then(Commands.argument("message", StringArgumentType.greedyString())
                .executes(ctx -> {
                    ChatService.speak(ctx.getSource().getPlayerOrException(), ch, arg(ctx, "message"));
                    return 1;
                })));
    }

    private static void registerMe(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("me")
            .then(Commands.argument("action", MessageArgument.message())
                .executes(ctx -> {
                    // MessageArgument resolves the action into a component, and getString flattens
                    // it to plain text before ChatService sees it.
                    String text = MessageArgument.getMessage(ctx, "action").getString();
                    ChatService.speak(ctx.getSource().getPlayerOrException(), Channel.ME, text);
                    return 1;
                })));
    }

    private static void registerRoll(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("roll")
            .executes(ctx -> {
                // With no dice argument the empty string is passed, leaving ChatService.roll to
                // choose what that means.
                ChatService.roll(ctx.getSource().getPlayerOrException(), "");
                return 1;
            })
            .then(Commands.argument("dice", StringArgumentType.greedyString())
                .executes(ctx -> {
                    ChatService.roll(ctx.getSource().getPlayerOrException(), arg(ctx, "dice"));
                    return 1;
                })));
    }

    // ---------- /bird ----------

    private static void registerBird(CommandDispatcher<CommandSourceStack> d) {
        // The player argument is a plain word, not an entity selector, so names of offline players
        // are accepted even though suggestions list only online ones.
        d.register(Commands.literal("bird")
            .then(Commands.argument("player", StringArgumentType.word())
                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                        Arrays.asList(c.getSource().getServer()
                                .getPlayerList().getPlayerNamesArray()), b))
                .then(Commands.argument("message", StringArgumentType.greedyString())
                    .executes(RpCommands::bird))));
    }

    /**
     * Sends a red translated error to the player; callers still return 0 themselves.
     */
    private static void fail(ServerPlayer p, String key, Object... args) {
        p.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED));
    }

    /**
     * Checks run in a fixed order and each rejection returns 0: feature switch, cleaned text,
     * length limit, a bird already in flight, then the sender's cooldown. Only after those is the
     * target resolved, online players first and then the stored name index for offline ones.
     */
    private static int bird(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        if (!ServerConfig.BIRDS_ENABLED.get()) {
            fail(p, "bralano.msg.channel_off");
            return 0;
        }

        String name = arg(ctx, "player");
        // Text is cleaned before it is measured, so the length limit applies to what would
        // actually be sent. Text that cleans down to nothing is dropped silently, with no message.
        String text = Fmt.clean(arg(ctx, "message"), false);
        if (text.isEmpty()) return 0;
        if (text.length() > ServerConfig.BIRD_MAX_LENGTH.get()) {
            fail(p, "bralano.bird.too_long", ServerConfig.BIRD_MAX_LENGTH.get());
            return 0;
        }
        if (BirdManager.isFlying(p.getUUID())) {
            fail(p, "bralano.bird.busy");
            return 0;
        }
        // A positive value is the remaining cooldown and is passed straight into the message; 0 or
        // less lets the send go ahead.
        long wait = BirdManager.cooldownLeft(p.getUUID());
        if (wait > 0) {
            fail(p, "bralano.bird.cooldown", wait);
            return 0;
        }

        MinecraftServer server = p.server;
        ServerPlayer target = server.getPlayerList().getPlayerByName(name);
        if (target != null) {
            if (target.getUUID().equals(p.getUUID())) {
                fail(p, "bralano.bird.self");
                return 0;
            }
            // Levels are compared by identity, so with cross-dimension delivery off, a target
            // standing in another dimension is refused even while online.
            if (target.serverLevel() != p.serverLevel() && !ServerConfig.BIRD_CROSS_DIMENSION.get()) {
                fail(p, "bralano.bird.other_dimension");
                return 0;
            }
            // launch returns the travel time shown to the sender, and a negative value means no
            // flight was started.
            int eta = BirdManager.launch(p, target, text);
            if (eta < 0) {
                fail(p, "bralano.msg.error");
                return 0;
            }
            p.sendSystemMessage(Component.translatable(
                    "bralano.bird.sent", target.getGameProfile().getName(), eta)
                    .withStyle(ChatFormatting.GRAY));
            return 1;
        }

        // Target is offline: only the data store remembers them.
        UUID id = RpData.get(server).findByName(name);
        if (id == null) {
            fail(p, "bralano.msg.unknown_player", name);
            return 0;
        }
        if (!ServerConfig.BIRD_OFFLINE.get()) {
            fail(p, "bralano.bird.offline");
            return 0;
        }
        // An offline bird is handed to BirdManager with the target's UUID, since no ServerPlayer
        // exists for that target.
        BirdManager.queue(p, id, text);
        p.sendSystemMessage(Component.translatable("bralano.bird.queued", name)
                .withStyle(ChatFormatting.GRAY));
        return 1;
    }

    // ---------- /introduce ----------

    private static void registerIntroduce(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("introduce")
            .executes(ctx -> {
                ServerPlayer p = ctx.getSource().getPlayerOrException();
                if (!ServerConfig.INTRO_ENABLED.get()) {
                    fail(p, "bralano.msg.intro_off");
                    return 0;
                }
                // A player without a stored card gets an empty one back, so hasName fails and the
                // player is told to fill in a card first.
                RpData data = RpData.get(p.server);
                CardData card = data.card(p.getUUID());
                if (!card.hasName()) {
                    fail(p, "bralano.msg.need_card");
                    return 0;
                }
                // The radius is squared once so each check can use distanceToSqr without a square
                // root. A radius of 8 gives 64: a player 7 blocks away (49) hears the
                // introduction, while one 9 away (81) does not.
                double r2 = ServerConfig.INTRO_RADIUS.get() * ServerConfig.INTRO_RADIUS.get();
                int count = 0;
                // Only players in the introducer's own level are scanned, and the introducer is
                // skipped. Each listener in range records the introducer as known, and count ends
                // as the number of listeners, possibly 0.
                for (ServerPlayer o : p.serverLevel().players()) {
                    if (o == p || o.distanceToSqr(p) > r2) continue;
                    data.learn(o.getUUID(), p.getUUID());
                    o.sendSystemMessage(Component.translatable(
                            "bralano.msg.introduced_to_you", card.fullName())
                            .withStyle(ChatFormatting.GOLD));
                    count++;
                }
                p.sendSystemMessage(Component.translatable(
                        "bralano.msg.you_introduced", card.fullName(), count)
                        .withStyle(ChatFormatting.GOLD));
                return 1;
            }));
    }

    // ---------- /rp (staff) ----------

    private static void registerAdmin(CommandDispatcher<CommandSourceStack> d) {
        // The requires on the rp literal gates every subcommand beneath it at once.
        LiteralArgumentBuilder<CommandSourceStack> rp = Commands.literal("rp").requires(admin());

        rp.then(Commands.literal("spy").executes(ctx -> {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            if (!ServerConfig.SPY_ENABLED.get()) {
                fail(p, "bralano.msg.channel_off");
                return 0;
            }
            // toggleSpy returns the new state, which picks the on or off message.
            boolean on = ChatService.toggleSpy(p.getUUID());
            p.sendSystemMessage(Component.translatable(
                    on ? "bralano.msg.spy_on" : "bralano.msg.spy_off")
                    .withStyle(ChatFormatting.GRAY));
            return 1;
        }));

        rp.then(Commands.literal("info").executes(ctx -> {
            // The broadcast flag is false, so only the caller sees the online player count and the
            // number of birds now flying.
            ctx.getSource().sendSuccess(() -> Component.translatable("bralano.msg.info",
                    ctx.getSource().getServer().getPlayerCount(), BirdManager.activeFlights()), false);
            return 1;
        }));

        rp.then(Commands.literal("forget")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> {
                    ServerPlayer t = EntityArgument.getPlayer(ctx, "player");
                    // forgetAbout removes this player from every other player's known set; the
                    // player's own acquaintances stay.
                    RpData.get(ctx.getSource().getServer()).forgetAbout(t.getUUID());
                    ctx.getSource().sendSuccess(() -> Component.translatable(
                            "bralano.msg.forgotten", t.getGameProfile().getName()), true);
                    return 1;
                })));

        // The tree is registered only after all three branches have been attached to the builder.
        d.register(rp);
    }
}
