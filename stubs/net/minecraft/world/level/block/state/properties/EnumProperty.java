// Stand-in for the host class net.minecraft.world.level.block.state.properties.EnumProperty (not Minecraft's code).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Enum block-state property; unlike Minecraft's, create takes no enum class.
 */
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name, List<T> values) { super(name, values); }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, T... values) { return new EnumProperty<>(name, List.of(values)); }
}
