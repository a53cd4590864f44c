// Stand-in for the host class com.mojang.serialization.Codec (not its code): turns a value into an NBT tag and back.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Tag encode(A value);
    A decode(Tag tag);
}
