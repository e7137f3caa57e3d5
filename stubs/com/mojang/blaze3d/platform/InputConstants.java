// Stand-in for the host class InputConstants (not the real one).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private InputConstants() {}
}
