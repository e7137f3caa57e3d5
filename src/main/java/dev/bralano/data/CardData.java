/*
 * Holds one character card as an insertion-ordered map from a fixed set of field keys to non-blank
 * strings, and moves it between memory, world NBT and network buffers. Setting a null or blank
 * value deletes the key, so the map never holds empty entries.
 */
package dev.bralano.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/** A character card: a handful of short fields plus up to three custom ones. */
public final class CardData {

    /** Ordered field keys; anything else is dropped on load and read. */
    public static final List<String> KEYS = List.of(
            "name", "surname", "age", "gender", "occupation", "height", "weight",
            "bio", "c1l", "c1v", "c2l", "c2v", "c3l", "c3v");

    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * Absent keys read as the empty string, so callers never get null.
     */
    public String get(String key) {
        return values.getOrDefault(key, "");
    }

    public void set(String key, String value) {
        if (value == null || value.isBlank()) values.remove(key);
        else values.put(key, value);
    }

    public boolean hasName() {
        return !get("name").isBlank();
    }

    /**
     * The surname is appended only when a name exists: name Ana and surname Lis give "Ana Lis",
     * while a surname alone gives the empty string.
     */
    public String fullName() {
        String n = get("name");
        String s = get("surname");
        if (n.isBlank()) return "";
        return s.isBlank() ? n : n + " " + s;
    }

    /**
     * The copy has its own map, so editing it leaves this card unchanged.
     */
    public CardData copy() {
        CardData c = new CardData();
        c.values.putAll(values);
        return c;
    }

    /** Remove one display field ("c1" etc. removes both the label and the value). */
    public void hide(String key) {
        // Only two-character keys starting with c are treated as custom pairs: c2 removes c2l and
        // c2v.
        if (key.length() == 2 && key.charAt(0) == 'c') {
            values.remove(key + "l");
            values.remove(key + "v");
        } else {
            values.remove(key);
        }
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        for (var e : values.entrySet()) t.putString(e.getKey(), e.getValue());
        return t;
    }

    public static CardData load(CompoundTag t) {
        CardData c = new CardData();
        for (String k : KEYS) {
            if (t.contains(k)) c.set(k, t.getString(k));
        }
        return c;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(values.size());
        for (var e : values.entrySet()) {
            // Keys are written with a 16-character cap and values with 4096, the same caps read
            // uses.
            buf.writeUtf(e.getKey(), 16);
            buf.writeUtf(e.getValue(), 4096);
        }
    }

    public static CardData read(FriendlyByteBuf buf) {
        CardData c = new CardData();
        // The declared count is clamped to 64 so a huge count cannot make the loop run long.
        // Unknown keys are still read from the buffer, which keeps it aligned, but are not stored.
        int n = Math.min(buf.readVarInt(), 64);
        for (int i = 0; i < n; i++) {
            String k = buf.readUtf(16);
            String v = buf.readUtf(4096);
            if (KEYS.contains(k)) c.set(k, v);
        }
        return c;
    }
}
