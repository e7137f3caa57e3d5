// Stand-in for the host class DimensionDataStorage (not the real one): one Java-serialized file per name.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = folder.resolve(n + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                return factory.deserializer().apply((CompoundTag) in.readObject(), HolderLookup.Provider.EMPTY);
            } catch (IOException | ClassNotFoundException e) {
                // Throws on a read failure; the host logs it and falls back to a fresh instance
                // from the constructor.
                throw new IllegalStateException("Cannot read " + file, e);
            }
        });
    }

    /** Writes every dirty entry. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            try {
                Files.createDirectories(folder);
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(folder.resolve(name + ".dat")))) {
                    out.writeObject(data.save(new CompoundTag(), HolderLookup.Provider.EMPTY));
                }
            } catch (IOException e) {
                // Throws, leaving this entry dirty and the rest unsaved; the host logs a failed
                // write and carries on.
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
