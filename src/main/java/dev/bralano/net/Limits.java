/*
 * Snapshots the server's editor limits from ServerConfig and carries them to the client inside
 * OpenCardPayload. fromConfig reads each setting once and copies the gender list into a new
 * ArrayList, so the record keeps its own list. write and read use one fixed order: four maximums,
 * the counted gender list, three min/max pairs, then the bio, slot, label and value limits.
 * Nothing on the wire names a field, so read must consume them in exactly the order write emits
 * them.
 */
package dev.bralano.net;

import dev.bralano.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/** Config-driven editor limits sent to the client. */
public record Limits(
        int nameMax, int surnameMax, int occupationMax, int genderMax, List<String> genders,
        int ageMin, int ageMax, int heightMin, int heightMax, int weightMin, int weightMax,
        int bioMax, int customSlots, int labelMax, int valueMax) {

    public static Limits fromConfig() {
        return new Limits(
                ServerConfig.NAME_MAX.get(), ServerConfig.SURNAME_MAX.get(),
                ServerConfig.OCCUPATION_MAX.get(), ServerConfig.GENDER_MAX.get(),
                new ArrayList<>(ServerConfig.GENDERS.get()),
                ServerConfig.AGE_MIN.get(), ServerConfig.AGE_MAX.get(),
                ServerConfig.HEIGHT_MIN.get(), ServerConfig.HEIGHT_MAX.get(),
                ServerConfig.WEIGHT_MIN.get(), ServerConfig.WEIGHT_MAX.get(),
                ServerConfig.BIO_MAX.get(), ServerConfig.CUSTOM_SLOTS.get(),
                ServerConfig.CUSTOM_LABEL_MAX.get(), ServerConfig.CUSTOM_VALUE_MAX.get());
    }

    /**
     * Every number goes out as a VarInt, so a negative minimum still round-trips but takes five
     * bytes.
     */
    public void write(FriendlyByteBuf b) {
        b.writeVarInt(nameMax); b.writeVarInt(surnameMax); b.writeVarInt(occupationMax); b.writeVarInt(genderMax);
        b.writeVarInt(genders.size());
        // Each gender is written with the same 64-character cap that read uses.
        for (String g : genders) b.writeUtf(g, 64);
        b.writeVarInt(ageMin); b.writeVarInt(ageMax);
        b.writeVarInt(heightMin); b.writeVarInt(heightMax);
        b.writeVarInt(weightMin); b.writeVarInt(weightMax);
        b.writeVarInt(bioMax); b.writeVarInt(customSlots); b.writeVarInt(labelMax); b.writeVarInt(valueMax);
    }

    public static Limits read(FriendlyByteBuf b) {
        int nameMax = b.readVarInt(), surnameMax = b.readVarInt(), occupationMax = b.readVarInt(), genderMax = b.readVarInt();
        // Keeps at most 32 genders whatever count is received, which bounds the list the client
        // builds. Every name sent is still read, so the fields after them stay in place.
        int gc = b.readVarInt();
        List<String> genders = new ArrayList<>();
        for (int i = 0; i < gc; i++) {
            String g = b.readUtf(64);
            if (i < 32) genders.add(g);
        }
        // Java evaluates constructor arguments left to right, so these ten reads fill ageMin
        // through valueMax in the same order write sent them.
        return new Limits(nameMax, surnameMax, occupationMax, genderMax, genders,
                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt());
    }
}
