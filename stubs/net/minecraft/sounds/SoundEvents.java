// Stand-in for the host class net.minecraft.sounds.SoundEvents (not Minecraft's code): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ITEM_PICKUP = new SoundEvent(Identifier.withDefaultNamespace("entity.item.pickup"));

    private SoundEvents() {}
}
