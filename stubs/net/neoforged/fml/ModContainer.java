// Stand-in for the host class net.neoforged.fml.ModContainer (not NeoForge's code): one loaded mod with its bus and configs;
// the host loads the configs from <gamedir>/config and posts ModConfigEvent.Loading on the mod bus.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus bus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus bus) {
        this.modId = modId;
        this.bus = bus;
    }

    public List<ModConfig> getConfigs() { return configs; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, modId, fileName));
    }

    /** Host: reads (or writes with defaults) each config file of that type, then posts Loading. */
    public void loadConfigs(ModConfig.Type type) {
        for (ModConfig c : configs) {
            if (c.getType() != type) continue;
            c.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(c.getFileName()));
            bus.post(new ModConfigEvent.Loading(c));
        }
    }
}
