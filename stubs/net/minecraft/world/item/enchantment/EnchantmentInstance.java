// Stand-in for the host class net.minecraft.world.item.enchantment.EnchantmentInstance (not Minecraft's code).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

public record EnchantmentInstance(Holder<Enchantment> enchantment, int level) {}
