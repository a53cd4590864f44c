// Stand-in for the host class net.minecraft.world.item.enchantment.EnchantmentHelper (not Minecraft's code).
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** An enchanted book storing this one enchantment. */
    public static ItemStack createBook(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, Map.of(instance.enchantment(), instance.level()));
        return book;
    }
}
