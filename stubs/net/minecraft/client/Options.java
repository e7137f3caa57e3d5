// Stand-in for the host class Options (not the real one).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
