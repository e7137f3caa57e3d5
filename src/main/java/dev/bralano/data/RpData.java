/*
 * Keeps all per-world roleplay state in one SavedData attached to the overworld: character cards,
 * name-change times, who knows whom, queued bird letters, last seen usernames and chosen channels.
 * Each kind lives in its own map keyed by player UUID. Mutators mark the data dirty when they
 * change something, so the game writes it at the next save. save flattens the maps into one
 * compound per player, which load rebuilds into the maps.
 */
package dev.bralano.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Everything the mod remembers, kept in one per-world save file.
 */
public final class RpData extends SavedData {

    private static final String NAME = "bralano";

    /** A letter waiting for an offline player. */
    public record Letter(String sender, String text) {}

    private final Map<UUID, CardData> cards = new HashMap<>();
    private final Map<UUID, Long> nameChanged = new HashMap<>();
    private final Map<UUID, Set<UUID>> known = new HashMap<>();
    private final Map<UUID, List<Letter>> letters = new HashMap<>();
    /** Last name each player was seen under, for offline lookups. */
    private final Map<UUID, String> lastNames = new HashMap<>();
    /** Last chosen talk channel per player. */
    private final Map<UUID, String> channels = new HashMap<>();

    /**
     * The first call loads or creates the instance through the factory and keeps it in the
     * overworld's storage under the bralano name; later calls return that same object.
     */
    public static RpData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(RpData::new, RpData::load), NAME);
    }

    // ---- cards ----

    public CardData card(UUID id) {
        // A missing card yields a fresh empty CardData that is not stored, so changing it has no
        // effect unless it is passed to putCard.
        CardData c = cards.get(id);
        return c == null ? new CardData() : c;
    }

    public void putCard(UUID id, CardData card) {
        // A card with a blank name counts as no card and is removed rather than stored.
        if (card.get("name").isBlank()) cards.remove(id);
        else cards.put(id, card);
        setDirty();
    }

    public void removeCard(UUID id) {
        cards.remove(id);
        nameChanged.remove(id);
        setDirty();
    }

    public long nameChangedAt(UUID id) {
        return nameChanged.getOrDefault(id, 0L);
    }

    /**
     * Stores wall-clock milliseconds; nameChangedAt returns 0 for players with no recorded change.
     */
    public void markNameChanged(UUID id) {
        nameChanged.put(id, System.currentTimeMillis());
        setDirty();
    }

    /** True if somebody else already goes by this full name. */
    public boolean nameTaken(UUID except, String fullName) {
        // Compares full names ignoring case and skips the asking player. If another card reads
        // "ana lis", then "Ana Lis" is taken, but re-saving one's own name is not blocked.
        for (var e : cards.entrySet()) {
            if (e.getKey().equals(except)) continue;
            if (e.getValue().fullName().equalsIgnoreCase(fullName)) return true;
        }
        return false;
    }

    // ---- player index and channels ----

    public void rememberName(UUID id, String name) {
        // Map.put returns the previous name, so the data is marked dirty only for a new player or
        // a changed name; repeat logins under the same name write nothing.
        if (!name.equals(lastNames.put(id, name))) setDirty();
    }

    public UUID findByName(String name) {
        // Scans every stored name ignoring case. If two UUIDs share a name, HashMap iteration
        // order decides which one is returned.
        for (var e : lastNames.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) return e.getKey();
        }
        return null;
    }

    public String lastName(UUID id) {
        // Players never seen come back as "?" rather than null.
        return lastNames.getOrDefault(id, "?");
    }

    public String channel(UUID id) {
        // Returns null when the player never picked a channel, leaving the default to the caller.
        return channels.get(id);
    }

    public void setChannel(UUID id, String channel) {
        channels.put(id, channel);
        setDirty();
    }

    // ---- acquaintances ----

    public boolean knows(UUID knower, UUID target) {
        Set<UUID> s = known.get(knower);
        return s != null && s.contains(target);
    }

    public void learn(UUID knower, UUID target) {
        // HashSet.add reports whether the pair was new, so repeated introductions do not mark the
        // data dirty.
        if (known.computeIfAbsent(knower, k -> new HashSet<>()).add(target)) setDirty();
    }

    /** Forget a player everywhere. */
    public void forgetAbout(UUID target) {
        for (Set<UUID> s : known.values()) s.remove(target);
        setDirty();
    }

    // ---- bird letters ----

    public void addLetter(UUID to, String sender, String text) {
        letters.computeIfAbsent(to, k -> new ArrayList<>()).add(new Letter(sender, text));
        setDirty();
    }

    public List<Letter> takeLetters(UUID to) {
        // Letters are removed as they are handed over, so each queued list is returned once. With
        // none queued, an empty immutable list is returned.
        List<Letter> l = letters.remove(to);
        if (l != null) setDirty();
        return l == null ? List.of() : l;
    }

    // ---- persistence ----

    public CompoundTag save(CompoundTag root, HolderLookup.Provider provider) {
        ListTag players = new ListTag();

        // Taking the union of every map's keys gives each player with any stored fact exactly one
        // compound, even a player with only a channel.
        Set<UUID> all = new HashSet<>();
        all.addAll(cards.keySet());
        all.addAll(nameChanged.keySet());
        all.addAll(known.keySet());
        all.addAll(letters.keySet());
        all.addAll(lastNames.keySet());

        all.addAll(channels.keySet());

        for (UUID id : all) {
            CompoundTag p = new CompoundTag();
            p.putUUID("id", id);
            if (lastNames.containsKey(id)) p.putString("last", lastNames.get(id));
            if (channels.containsKey(id)) p.putString("channel", channels.get(id));
            if (cards.containsKey(id)) p.put("card", cards.get(id).save());
            if (nameChanged.containsKey(id)) p.putLong("nameChanged", nameChanged.get(id));

            Set<UUID> k = known.get(id);
            // Empty acquaintance sets and letter lists are left out rather than saved as empty
            // lists.
            if (k != null && !k.isEmpty()) {
                ListTag kl = new ListTag();
                for (UUID u : k) {
                    CompoundTag e = new CompoundTag();
                    e.putUUID("id", u);
                    kl.add(e);
                }
                p.put("known", kl);
            }

            List<Letter> ls = letters.get(id);
            if (ls != null && !ls.isEmpty()) {
                ListTag ll = new ListTag();
                for (Letter l : ls) {
                    CompoundTag e = new CompoundTag();
                    e.putString("sender", l.sender());
                    e.putString("text", l.text());
                    ll.add(e);
                }
                p.put("letters", ll);
            }

            players.add(p);
        }

        root.put("players", players);
        return root;
    }

    public static RpData load(CompoundTag root, HolderLookup.Provider provider) {
        RpData d = new RpData();
        // getList returns an empty list when the key is missing, so a fresh file, or a player
        // without known or letters entries, loads without error.
        ListTag players = root.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag p = players.getCompound(i);
            // Entries without an id are skipped, since their data could not be keyed.
            if (!p.hasUUID("id")) continue;
            UUID id = p.getUUID("id");

            if (p.contains("last")) d.lastNames.put(id, p.getString("last"));
            // Channel names are lower-cased with the root locale on load, so stored values match
            // regardless of saved case or server locale.
            if (p.contains("channel")) d.channels.put(id, p.getString("channel").toLowerCase(Locale.ROOT));
            if (p.contains("card")) d.cards.put(id, CardData.load(p.getCompound("card")));
            if (p.contains("nameChanged")) d.nameChanged.put(id, p.getLong("nameChanged"));

            ListTag kl = p.getList("known", Tag.TAG_COMPOUND);
            for (int j = 0; j < kl.size(); j++) {
                CompoundTag e = kl.getCompound(j);
                if (e.hasUUID("id")) d.known.computeIfAbsent(id, x -> new HashSet<>()).add(e.getUUID("id"));
            }

            ListTag ll = p.getList("letters", Tag.TAG_COMPOUND);
            for (int j = 0; j < ll.size(); j++) {
                CompoundTag e = ll.getCompound(j);
                d.letters.computeIfAbsent(id, x -> new ArrayList<>())
                        .add(new Letter(e.getString("sender"), e.getString("text")));
            }
        }
        return d;
    }
}
