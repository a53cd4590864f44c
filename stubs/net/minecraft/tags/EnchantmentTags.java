// Stand-in for the host class net.minecraft.tags.EnchantmentTags (not Minecraft's code): enchantment tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    private EnchantmentTags() {}

    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE =
            TagKey.create(Registries.ENCHANTMENT, Identifier.parse("minecraft:in_enchanting_table"));
}
