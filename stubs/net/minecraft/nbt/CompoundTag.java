// Stand-in for the host class net.minecraft.nbt.CompoundTag (not Minecraft's code): named NBT values; ints, strings,
// booleans and int arrays are kept as plain values.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public Tag encode(CompoundTag value) { return value.copy(); }
        public CompoundTag decode(Tag tag) { return tag instanceof CompoundTag c ? c.copy() : new CompoundTag(); }
    };

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * Ints, strings, booleans and int arrays share this one wrapper instead of Minecraft's
     * separate numeric, string and array tags, so getIntOr on a key set by putBoolean gives the
     * default, where Minecraft stores a byte and reads it as 0 or 1.
     */
    private record Value(Object v) implements Tag {
        public Tag copy() { return v instanceof int[] a ? new Value(a.clone()) : this; }
        public boolean equals(Object o) { return o instanceof Value w && Objects.deepEquals(v, w.v); }
        public int hashCode() { return Arrays.deepHashCode(new Object[]{v}); }
        public String toString() { return v instanceof int[] a ? Arrays.toString(a) : String.valueOf(v); }
    }

    private Object plain(String key) { return tags.get(key) instanceof Value v ? v.v : null; }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int v) { tags.put(key, new Value(v)); }
    public void putString(String key, String v) { tags.put(key, new Value(v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, new Value(v)); }
    public void putIntArray(String key, int[] v) { tags.put(key, new Value(v.clone())); }

    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public int getIntOr(String key, int def) { return plain(key) instanceof Integer i ? i : def; }
    public String getStringOr(String key, String def) { return plain(key) instanceof String s ? s : def; }
    public boolean getBooleanOr(String key, boolean def) { return plain(key) instanceof Boolean b ? b : def; }
    public Optional<int[]> getIntArray(String key) { return plain(key) instanceof int[] a ? Optional.of(a.clone()) : Optional.empty(); }
    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints map text, not the SNBT that Minecraft prints.
     */
    @Override public String toString() { return tags.toString(); }
}
