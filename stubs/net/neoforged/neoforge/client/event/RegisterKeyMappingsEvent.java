// Stand-in for the host class net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent (not NeoForge's code): mod bus event
// collecting key mappings; they join the client Options (now, or when the client starts).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.options.addKeyMapping(mapping);
    }

    public static List<KeyMapping> getMappings() {
        return List.copyOf(MAPPINGS);
    }
}
