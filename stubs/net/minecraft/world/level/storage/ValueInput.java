// Stand-in for the host class net.minecraft.world.level.storage.ValueInput (not Minecraft's code): named tags decoded on load.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.Tag;

public class ValueInput {
    private final Map<String, Tag> values;

    ValueInput(Map<String, Tag> values) { this.values = values; }

    public <T> Optional<T> read(String key, Codec<T> codec) { return Optional.ofNullable(values.get(key)).map(codec::decode); }
}
