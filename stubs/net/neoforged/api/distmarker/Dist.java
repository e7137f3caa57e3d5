// Stand-in for the host class Dist (not the real one).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
