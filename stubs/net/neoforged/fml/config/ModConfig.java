// Stand-in for the host class net.neoforged.fml.config.ModConfig (not NeoForge's code): one registered config of a mod,
// its type, spec and file name in the config folder.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { CLIENT, SERVER }

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId, fileName;

    public ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() { return type; }
    public ModConfigSpec getSpec() { return spec; }
    public String getModId() { return modId; }
    public String getFileName() { return fileName; }
}
