// Stand-in for the host class net.minecraft.nbt.Tag (not Minecraft's code): one NBT value.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
