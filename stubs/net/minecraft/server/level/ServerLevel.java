// Stand-in for the host class ServerLevel (not the real one): players, entities, data storage, particles.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final String dimension;
    private final DimensionDataStorage storage;
    private final List<Entity> entities = new ArrayList<>();
    /** Every particle burst sent, as "type x y z count". */
    public final List<String> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, String dimension, Path dataFolder) {
        this.server = server;
        this.dimension = dimension;
        this.storage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public String dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return storage;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    /** Entities other than players that are still in the level. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    public boolean addFreshEntity(Entity e) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this)).isCanceled()) return false;
        entities.add(e);
        return true;
    }

    public int sendParticles(Object type, double x, double y, double z, int count, double dx, double dy, double dz,
                             double speed) {
        // Records the burst instead of sending it to clients, ignoring the offsets and speed.
        particles.add(String.format(java.util.Locale.ROOT, "%s %.1f %.1f %.1f %d", type, x, y, z, count));
        // Returns count, where Minecraft returns how many players the packet reached.
        return count;
    }
}
