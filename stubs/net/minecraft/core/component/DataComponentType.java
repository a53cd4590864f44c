// Stand-in for the host class net.minecraft.core.component.DataComponentType (not Minecraft's code): a typed
// component key of an item stack.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
