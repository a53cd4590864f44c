// Stand-in for the host class net.minecraft.core.registries.BuiltInRegistries (not Minecraft's code): the code-defined
// registries; blocks and items fill themselves from Blocks/Items on first use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, "minecraft:air", Blocks::bootstrap);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, "minecraft:air", Items::bootstrap);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU, null, null);

    private BuiltInRegistries() {}
}
