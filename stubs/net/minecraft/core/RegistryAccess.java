// Stand-in for the host class net.minecraft.core.RegistryAccess (not Minecraft's code): the registries a level sees.
// host() holds the built-in ones, the data-driven enchantments read from data/<ns>/enchantment/*.json on the
// classpath, and an empty biome registry the world fills.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.enchantment.Enchantment;

public class RegistryAccess implements HolderLookup.Provider {
    private static RegistryAccess host;
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    public static synchronized RegistryAccess host() {
        if (host == null) {
            host = new RegistryAccess();
            host.add(BuiltInRegistries.BLOCK);
            host.add(BuiltInRegistries.ITEM);
            host.add(BuiltInRegistries.MENU);
            host.add(new Registry<>(Registries.BIOME, null, null));
            Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT, null, null);
            TagLoader.load("enchantment").forEach((id, json) -> Registry.register(enchantments, id, new Enchantment(json)));
            host.add(enchantments);
        }
        return host;
    }

    public void add(Registry<?> registry) { registries.put(registry.key(), registry); }

    @SuppressWarnings("unchecked")
    @Override
    public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable((Registry<E>) registries.get(key));
    }

    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
