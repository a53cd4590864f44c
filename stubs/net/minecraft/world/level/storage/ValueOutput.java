// Stand-in for the host class net.minecraft.world.level.storage.ValueOutput (not Minecraft's code): named values encoded to tags on save.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.Tag;

public class ValueOutput {
    final Map<String, Tag> values = new HashMap<>();

    public <T> void store(String key, Codec<T> codec, T value) { values.put(key, codec.encode(value)); }

    /** What a later load reads back. */
    public ValueInput toInput() { return new ValueInput(new HashMap<>(values)); }
}
