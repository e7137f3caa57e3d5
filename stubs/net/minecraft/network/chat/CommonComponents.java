// Stand-in for the host class CommonComponents (not the real one).
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();

    private CommonComponents() {}
}
