// Stand-in for the host class net.neoforged.neoforge.registries.DeferredHolder (not NeoForge's code): an entry that is
// bound when the host's registration reaches it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    DeferredHolder(ResourceKey<R> key) { this.key = key; }

    void bind(T value) { this.value = value; }

    public ResourceKey<R> key() { return key; }

    public boolean isBound() { return value != null; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return value;
    }
}
