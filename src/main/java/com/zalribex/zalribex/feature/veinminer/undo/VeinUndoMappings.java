/*
 * Chooses the item that undo must spend to restore a given block. A static table of block-to-item
 * identifiers is filled at class load and by register. requiredItem looks a mapped id up in the
 * given item registry and otherwise uses the block's own item.
 */
package com.zalribex.zalribex.feature.veinminer.undo;

import com.zalribex.zalribex.ZalriBexLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Minimal mapping helper for Vein Miner undo. Most blocks fall back to {@link net.minecraft.world.level.block.Block#asItem()}.
 */
public final class VeinUndoMappings
{
    /**
     * Keys and values are registry identifiers; register replaces any earlier entry for the same
     * block.
     */
    private static final Map<Identifier, Identifier> BLOCK_TO_ITEM = new HashMap<>();

    static
    {
        // Restoring stone consumes cobblestone, and restoring a grass block consumes dirt.
        register(Blocks.STONE, Items.COBBLESTONE);
        register(Blocks.GRASS_BLOCK, Items.DIRT);
    }

    private VeinUndoMappings()
    {
    }

    public static void register(final Block block, final Item item)
    {
        final Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        final Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        BLOCK_TO_ITEM.put(blockId, itemId);
    }

    public static Item requiredItem(final BlockState state, final RegistryAccess registryAccess)
    {
        final Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        final Identifier mapped = BLOCK_TO_ITEM.get(blockId);
        final Registry<Item> itemRegistry = registryAccess.lookupOrThrow(Registries.ITEM);

        if (mapped != null)
        {
            final ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, mapped);
            // Example: stone maps to cobblestone, so a present cobblestone entry returns that
            // item; an unmapped block such as dirt skips this branch and uses asItem.
            final Optional<Holder.Reference<Item>> match = itemRegistry.get(itemKey);
            if (match.isPresent())
            {
                return match.get().value();
            }
            // A mapped id that is absent from the registry is logged and then handled like an
            // unmapped block.
            ZalriBexLogger.warn(VeinUndoMappings.class, "requiredItem", "Vein Miner undo mapping {} -> {} missing item; falling back to block item", blockId, mapped);
        }

        return state.getBlock().asItem();
    }
}
