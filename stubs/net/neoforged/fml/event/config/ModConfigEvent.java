// Stand-in for the host class net.neoforged.fml.event.config.ModConfigEvent (not NeoForge's code): posted on the mod bus
// when a config is loaded; concrete, because the mod listens to it by this parent type.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;

public class ModConfigEvent extends Event {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) { super(config); }
    }
}
