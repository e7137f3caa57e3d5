// Stand-in for the host class KeyMapping (not the real one).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Mappings registered through RegisterKeyMappingsEvent; only these count presses. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    /** The host's keyboard: one press of a GLFW key (no screen open) counts on every mapping bound to it. */
    public static void click(int glfwKey) {
        for (KeyMapping m : ALL) if (m.key == glfwKey) m.clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The bound key's name; GLFW codes of letters and digits are their ASCII codes. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(key > 32 && key < 127 ? String.valueOf((char) key) : "#" + key);
    }
}
