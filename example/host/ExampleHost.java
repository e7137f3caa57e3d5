/*
 * Drives the mod's server and client side from typed lines in one process. The constructor builds
 * the mod once per JVM on a private mod bus, points the client hooks back at this host, and starts
 * a server from the run folder. line parses each input: "Name: text" lines become chat or commands
 * through run, host words manage players, ticks and the server, and anything else goes to
 * ExampleClient. PacketDistributor.clientPlayer is the shared state naming which server player the
 * local client plays as: join binds the first player when none is bound, client rebinds, and leave
 * clears it. stop removes players and saves; start reloads configs and builds a new server and
 * dispatcher.
 */
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.bralano.BralaNo;
import dev.bralano.client.RpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The example host: does for the mod what Minecraft and NeoForge do, on typed lines (see README).
 * The mod classes are constructed once per JVM, as the game does; the server can be stopped and
 * started again from the same run folder.
 */
public final class ExampleHost {
    /**
     * Static like container, so later hosts in the same JVM reuse the mod built by the first.
     */
    private static IEventBus modBus;
    public static ModContainer container;

    private final Path runDir;
    public MinecraftServer server;
    private CommandDispatcher<CommandSourceStack> dispatcher;

    public ExampleHost(Path runDir) {
        this.runDir = runDir;
        // Only the first host constructs the mod and client and posts the registration events; a
        // second host skips all of this and keeps the first container.
        if (container == null) {
            modBus = BusBuilder.builder().build();
            container = new ModContainer(BralaNo.MODID);
            new BralaNo(modBus, container);
            new RpClient(modBus, container);
            // Posted after both constructors ran, so the listeners they put on modBus receive the
            // events.
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            ExampleClient.container = container;
        }
        // Hooks are set for each host, so client commands, entity lookups and chat reach this
        // host's server as the bound player; the client's commands come without a slash, and "/"
        // is put back so run sends them to the dispatcher.
        ClientPacketListener.commands = cmd -> run(PacketDistributor.clientPlayer, "/" + cmd);
        ClientLevel.entities = this::entity;
        ClientPacketListener.chats = text -> chat(PacketDistributor.clientPlayer, text);
        start();
    }

    /** Loads the configs and starts the server from the run folder. */
    private void start() {
        // Configs load before the server is built and commands registered, so both see the values
        // from the run folder's config directory.
        for (ModConfig c : container.getConfigs()) c.load(runDir.resolve("config"));
        server = new MinecraftServer(runDir.resolve("world"));
        // A new dispatcher on each start, so commands registered before a stop are not kept.
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public void stop() {
        // The stopping event is posted while players are still online; they are then removed one
        // at a time and the world saved.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        // Copied to an array first because leave removes from the very list being walked.
        for (ServerPlayer p : server.getPlayerList().getPlayers().toArray(ServerPlayer[]::new)) leave(p);
        server.saveAll();
    }

    private Entity entity(int id) {
        // Online players are checked first, then each entity of each level; an id found nowhere
        // gives null.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.getId() == id) return p;
        for (ServerLevel l : server.getAllLevels())
            for (Entity e : l.getEntities()) if (e.getId() == id) return e;
        return null;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        // Unknown names throw, and main prints the message and goes on with the next line.
        if (p == null) throw new IllegalArgumentException("нет игрока " + name);
        return p;
    }

    private ServerLevel level(String[] w, int i) {
        // The dimension is the optional word at index i, "overworld" when the line is shorter;
        // join and move pass 5, after the name and three coordinates.
        ServerLevel l = server.getLevel(w.length > i ? w[i] : "overworld");
        if (l == null) throw new IllegalArgumentException("нет измерения " + w[i]);
        return l;
    }

    /** The local client now plays as {@code p}; the client keeps what it was last sent. */
    private void bindClient(ServerPlayer p) {
        PacketDistributor.clientPlayer = p;
        Minecraft mc = Minecraft.getInstance();
        // Only level and player are replaced; the open screen and other client state stay as they
        // were.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, p.getGameProfile().getName());
    }

    private void leave(ServerPlayer p) {
        // Removed from the list first; if this was the client's player the client logs out, the
        // binding is cleared so the next join binds again, and any open screen is closed.
        server.getPlayerList().getPlayers().remove(p);
        if (p == PacketDistributor.clientPlayer) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            PacketDistributor.clientPlayer = null;
            Minecraft mc = Minecraft.getInstance();
            mc.setScreen(null);
            mc.player = null;
        }
    }

    /** A chat line from a player: a command through the dispatcher, else the chat event. */
    public void run(ServerPlayer p, String text) {
        // Text without a leading slash is plain chat; otherwise the slash is cut off and the rest
        // parsed by Brigadier with the player as source.
        if (!text.startsWith("/")) {
            chat(p, text);
            return;
        }
        try {
            dispatcher.execute(text.substring(1), p.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            p.sendSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    private void chat(ServerPlayer p, String text) {
        // A cancelled chat event stops the "<name> text" broadcast entirely, so a listener that
        // sends chat itself replaces it.
        if (NeoForge.EVENT_BUS.post(new ServerChatEvent(p, text)).isCanceled()) return;
        for (ServerPlayer o : server.getPlayerList().getPlayers())
            o.sendSystemMessage(Component.literal("<" + p.getGameProfile().getName() + "> " + text));
    }

    /** One typed line. */
    public void line(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        int colon = line.indexOf(": ");
        // A ": " with no space before it marks a player line, e.g. "Alice: /card" runs /card as
        // Alice, while "tick 20: x" is not one because its prefix holds a space.
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            run(player(line.substring(0, colon)), line.substring(colon + 2));
            return;
        }
        // Host words are split on single spaces; numeric words are parsed directly, and a bad or
        // missing one throws to main.
        String[] w = line.split(" ");
        switch (w[0]) {
            case "join" -> {
                // With fewer than three coordinates the player starts at 0 64 0; the dimension is
                // only ever the sixth word.
                ServerPlayer p = new ServerPlayer(server, level(w, 5), w[1]);
                if (w.length >= 5) p.moveTo(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0);
                else p.moveTo(0, 64, 0, 0, 0);
                server.getPlayerList().getPlayers().add(p);
                // Only a player joining while no client is bound becomes the client's player and
                // fires the client login event; the server login event follows for every join.
                if (PacketDistributor.clientPlayer == null) {
                    bindClient(p);
                    NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedIn());
                }
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
            }
            case "client" -> bindClient(player(w[1]));
            case "leave" -> leave(player(w[1]));
            // Sets the permission level, e.g. "op Alice 2".
            case "op" -> player(w[1]).setPermissionLevel(Integer.parseInt(w[2]));
            case "move" -> player(w[1]).teleportTo(level(w, 5), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    Double.parseDouble(w[4]));
            case "sneak" -> player(w[1]).setShiftKeyDown(w[2].equals("on"));
            case "spectator" -> player(w[1]).setSpectator(w[2].equals("on"));
            case "click" -> {
                ServerPlayer p = player(w[1]);
                ServerPlayer target = player(w[2]);
                // The off-hand interaction is posted only when the main-hand one was not
                // cancelled.
                if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target)).isCanceled())
                    NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.OFF_HAND, target));
            }
            case "complete" -> {
                ServerPlayer p = player(w[1]);
                // The partial command is everything after the first slash of the whole line, e.g.
                // "complete Alice /bird B" completes "bird B"; join() blocks until Brigadier's
                // future finishes.
                String partial = line.substring(line.indexOf('/') + 1);
                p.receive("suggestions: " + dispatcher.getCompletionSuggestions(partial, p.createCommandSourceStack())
                        .join().getList().stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
            }
            case "tick" -> {
                // Each tick posts the server tick, then the client tick; "tick" alone runs one,
                // "tick 20" runs twenty.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                }
            }
            case "stop" -> stop();
            case "start" -> start();
            default -> {
                // Lines neither the host nor the client knows are echoed back after a question
                // mark.
                if (!ExampleClient.handle(line)) Util.out.accept("? " + line);
            }
        }
    }

    /** Reads lines from standard input; the run folder is the first argument (default "run"). */
    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Runs until end of input; a RuntimeException from one line is printed and reading goes
        // on, so a bad line does not end the session.
        for (String line; (line = in.readLine()) != null; ) {
            try {
                host.line(line);
            } catch (RuntimeException e) {
                Util.out.accept("! " + e.getMessage());
            }
        }
    }
}
