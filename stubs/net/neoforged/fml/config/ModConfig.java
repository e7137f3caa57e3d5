// Stand-in for the host class ModConfig (not the real one).
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

/** One registered config: its spec and the file name it lives in under the config folder. */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    /** Loads (or creates and corrects) configDir/fileName; calling it again re-reads the file. */
    public void load(Path configDir) { spec.load(configDir.resolve(fileName)); }
}
