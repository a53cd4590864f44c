// Stand-in for the host class net.minecraft.core.Registry (not Minecraft's code): entries by id with their holders, and
// tags: the built-in vanilla ones plus data/<ns>/tags/<registry>/*.json from the classpath, resolved on first use.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

/**
 * A plain class that is never frozen, unlike Minecraft's Registry interface, whose built-in
 * registries are frozen after bootstrap and then refuse registrations; here register works at any
 * time and drops the cached tags.
 */
public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private Runnable bootstrap;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<Identifier, List<String>> builtInTags = new LinkedHashMap<>();
    private Map<Identifier, Set<T>> tags;

    /** defaultId: the entry unknown ids map to (air for blocks and items), or null; bootstrap fills the built-in entries. */
    public Registry(ResourceKey<? extends Registry<T>> key, String defaultId, Runnable bootstrap) {
        this.key = key;
        this.defaultId = defaultId == null ? null : Identifier.parse(defaultId);
        this.bootstrap = bootstrap;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        Holder.Reference<V> ref = new Holder.Reference<>(registry, ResourceKey.create(registry.key, id), value);
        if (registry.byId.putIfAbsent(id, ref) != null) throw new IllegalStateException("Duplicate registration " + id + " in " + registry);
        registry.byValue.put(value, ref);
        registry.tags = null;
        return value;
    }

    /** Adds a built-in (vanilla) tag: entries are "ns:id" or "#ns:tag"; data files on the classpath append to it. */
    public void defineTag(String path, String... entries) {
        builtInTags.computeIfAbsent(Identifier.parse(path), k -> new ArrayList<>()).addAll(List.of(entries));
        tags = null;
    }

    private void boot() {
        Runnable r = bootstrap;
        if (r != null) { bootstrap = null; r.run(); }
    }

    /**
     * Tags come from the built-in definitions plus classpath files and are cached until the next
     * register or defineTag; in Minecraft they are loaded from data packs and bound to the
     * holders.
     */
    private Map<Identifier, Set<T>> tags() {
        boot();
        if (tags == null) {
            Map<Identifier, List<String>> raw = new TreeMap<>();
            builtInTags.forEach((id, list) -> raw.put(id, new ArrayList<>(list)));
            TagLoader.load("tags/" + key.identifier().getPath()).forEach((id, file) -> TagLoader.addFile(raw.computeIfAbsent(id, k -> new ArrayList<>()), file));
            tags = TagLoader.resolve(raw, id -> { Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); });
        }
        return tags;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public boolean isInTag(TagKey<T> tag, T value) { return tags().getOrDefault(tag.location(), Set.of()).contains(value); }

    public Identifier getKey(T value) {
        boot();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultId;
    }

    public T getValue(Identifier id) {
        boot();
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.value();
    }

    public boolean containsKey(Identifier id) { boot(); return byId.containsKey(id); }

    public Set<Identifier> keySet() { boot(); return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { boot(); return Optional.ofNullable(byId.get(key.identifier())); }

    public Optional<Holder.Reference<T>> get(Identifier id) { boot(); return Optional.ofNullable(byId.get(id)); }

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        Set<T> members = tags().get(tag.location());
        return members == null ? Optional.empty() : Optional.of(named(tag.location(), members));
    }

    public Stream<HolderSet.Named<T>> getTags() {
        return tags().entrySet().stream().map(e -> named(e.getKey(), e.getValue()));
    }

    private HolderSet.Named<T> named(Identifier id, Set<T> members) {
        List<Holder<T>> list = new ArrayList<>();
        for (T v : members) list.add(byValue.get(v));
        return new HolderSet.Named<>(TagKey.create(key, id), list);
    }

    public Stream<T> stream() { boot(); return byId.values().stream().map(Holder.Reference::value); }

    @Override public Iterator<T> iterator() { return stream().iterator(); }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
