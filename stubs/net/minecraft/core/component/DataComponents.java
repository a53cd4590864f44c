// Stand-in for the host class net.minecraft.core.component.DataComponents (not Minecraft's code): the item
// components this stand-in uses.
package net.minecraft.core.component;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.Enchantment;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");
    public static final DataComponentType<Tool> TOOL = new DataComponentType<>("tool");
    /**
     * A plain map here; Minecraft's component holds an ItemEnchantments object.
     */
    public static final DataComponentType<Map<Holder<Enchantment>, Integer>> ENCHANTMENTS = new DataComponentType<>("enchantments");
    public static final DataComponentType<Map<Holder<Enchantment>, Integer>> STORED_ENCHANTMENTS = new DataComponentType<>("stored_enchantments");

    private DataComponents() {}
}
