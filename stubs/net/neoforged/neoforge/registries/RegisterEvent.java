// Stand-in for the host class net.neoforged.neoforge.registries.RegisterEvent (not NeoForge's code): posted on the mod
// bus once per registry while the host registers content; postAll(modBus) is the host's registration step.
package net.neoforged.neoforge.registries;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) { this.registry = registry; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.key(); }

    @SuppressWarnings("unchecked")
    public <T> T register(ResourceKey<? extends Registry<? super T>> key, Identifier id, Supplier<T> value) {
        if (!key.equals(registry.key())) return null;
        return Registry.register((Registry<? super T>) registry, id, value.get());
    }

    public static void postAll(IEventBus modBus) {
        for (Registry<?> r : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.MENU, NeoForgeRegistries.ATTACHMENT_TYPES))
            modBus.post(new RegisterEvent(r));
    }
}
