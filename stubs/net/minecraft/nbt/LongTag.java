// Stand-in for the host class net.minecraft.nbt.LongTag (not Minecraft's code): a long NBT value.
package net.minecraft.nbt;

public record LongTag(long longValue) implements Tag {
    public static LongTag valueOf(long v) { return new LongTag(v); }

    @Override public LongTag copy() { return this; }
}
