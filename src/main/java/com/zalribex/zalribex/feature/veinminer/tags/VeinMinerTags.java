/*
 * Declares the item and block tag keys used by vein miner. Each key is created once, at class
 * load, by a private factory in its nested holder that pairs the registry with a path.
 */
package com.zalribex.zalribex.feature.veinminer.tags;

import com.zalribex.zalribex.ZalriBexMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Tag keys in the mod's namespace, built through ZalriBexMod.id. These are holders only.
 */
public final class VeinMinerTags
{
    private VeinMinerTags() 
    {
    }

    public static final class Items
    {
        public static final TagKey<Item> VEIN_MINER_TOOLS = itemTag("veinminer_tools");

        private Items() 
        {
        }

        private static TagKey<Item> itemTag(final String path)
        {
            return TagKey.create(Registries.ITEM, ZalriBexMod.id(path));
        }
    }

    public static final class Blocks
    {
        public static final TagKey<Block> VEIN_MINER_BLOCKS = blockTag("veinminer_blocks");
        public static final TagKey<Block> VEIN_MINER_BLOCKLIST = blockTag("veinminer_blocklist");
        /**
         * Blocks in this tag are left out of undo snapshots by VeinUndoManager.recordSnapshot.
         */
        public static final TagKey<Block> VEIN_MINER_UNDO_FORBIDDEN = blockTag("vein_miner_undo_forbidden");
        public static final TagKey<Block> VEIN_MINER_SHAPE_FORBIDDEN = blockTag("vein_miner_shape_forbidden");

        private Blocks() 
        {
        }

        private static TagKey<Block> blockTag(final String path)
        {
            return TagKey.create(Registries.BLOCK, ZalriBexMod.id(path));
        }
    }
}
