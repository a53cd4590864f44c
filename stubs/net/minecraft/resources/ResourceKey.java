// Stand-in for the host class net.minecraft.resources.ResourceKey (not Minecraft's code): a registry id plus an entry id, one instance per pair.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    /**
     * Strong map, so every key ever made stays for the life of the JVM; the game interns keys in a
     * map with weak values.
     */
    private static final Map<ResourceKey<?>, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    private final Identifier registry, id;

    private ResourceKey(Identifier registry, Identifier id) { this.registry = registry; this.id = id; }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return intern(new ResourceKey<>(registryKey.id, id));
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return intern(new ResourceKey<>(ROOT, id)); }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceKey<T> key) { return (ResourceKey<T>) INTERNED.computeIfAbsent(key, k -> k); }

    public Identifier identifier() { return id; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + id + "]"; }
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.id.equals(id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
}
