// Stand-in for the host class MinecraftServer (not the real one): three levels, a player list, saved data.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();

    /** Levels overworld, the_nether and the_end; saved data lives in {@code worldDir}. */
    public MinecraftServer(Path worldDir) {
        for (String dim : new String[] {"overworld", "the_nether", "the_end"})
            levels.put(dim, new ServerLevel(this, dim, dim.equals("overworld") ? worldDir.resolve("data")
                    : worldDir.resolve("DIM-" + dim).resolve("data")));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get("overworld");
    }

    /** The level of that dimension name, or null. */
    public ServerLevel getLevel(String dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public int getPlayerCount() {
        return playerList.getPlayers().size();
    }

    /** The stand-in has one thread, so work runs at once. */
    public void execute(Runnable r) {
        r.run();
    }

    public void saveAll() {
        for (ServerLevel l : levels.values()) l.getDataStorage().save();
    }
}
