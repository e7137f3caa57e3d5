// Stand-in for the host class CompoundTag (not the real one).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public boolean contains(String key) { return map.containsKey(key); }
    public void put(String key, Tag tag) { map.put(key, tag); }
    public void putString(String key, String v) { map.put(key, v); }
    public void putLong(String key, long v) { map.put(key, v); }
    public void putUUID(String key, UUID v) { map.put(key, v); }
    public boolean hasUUID(String key) { return map.get(key) instanceof UUID; }
    public UUID getUUID(String key) { return (UUID) map.get(key); }

    public String getString(String key) {
        return map.get(key) instanceof String s ? s : "";
    }

    public long getLong(String key) {
        return map.get(key) instanceof Long l ? l : 0L;
    }

    public CompoundTag getCompound(String key) {
        return map.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    /** Empty when the key is missing or holds something else. */
    public ListTag getList(String key, int type) {
        // Ignores type, where Minecraft returns an empty list if the stored elements are of
        // another type.
        return map.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
