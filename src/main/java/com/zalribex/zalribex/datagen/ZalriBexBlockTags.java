/*
 * Generates block tag data under the zalribex mod id for vein mining. addTags fills the minecraft
 * quartz_ores tag with nether quartz ore. It builds the set of blocks vein mining may act on from
 * vanilla crop, ore, natural log and overworld stone tags, and puts air on a blocklist. It marks
 * the ores plus several item-holding and spawner blocks as forbidden for undo. The shape-forbidden
 * tag includes the whole undo-forbidden tag, so anything added there is also shape-forbidden.
 */
package com.zalribex.zalribex.datagen;

import com.zalribex.zalribex.feature.veinminer.tags.VeinMinerTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.data.BlockTagsProvider;

public class ZalriBexBlockTags extends BlockTagsProvider {
    /**
     * Keyed in the minecraft namespace, so entries written here merge into that namespace's
     * quartz_ores tag. Both the vein miner list and the undo-forbidden list reference it.
     */
    private static final TagKey<Block> QUARTZ_ORES =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", "quartz_ores"));

    public ZalriBexBlockTags(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        super(output, lookupProvider, "zalribex");
    }
    @Override
    protected void addTags(HolderLookup.Provider provider) {
        this.tag(QUARTZ_ORES)
                .add(Blocks.NETHER_QUARTZ_ORE);

        // Built from tag references, so each referenced tag's contents at load time decide the
        // blocks, including entries other data packs add.
        this.tag(VeinMinerTags.Blocks.VEIN_MINER_BLOCKS)
                .addTag(BlockTags.CROPS)
                .addTag(BlockTags.COAL_ORES)
                .addTag(BlockTags.IRON_ORES)
                .addTag(BlockTags.COPPER_ORES)
                .addTag(BlockTags.GOLD_ORES)
                .addTag(BlockTags.REDSTONE_ORES)
                .addTag(BlockTags.DIAMOND_ORES)
                .addTag(BlockTags.EMERALD_ORES)
                .addTag(BlockTags.LAPIS_ORES)
                .addTag(BlockTags.OVERWORLD_NATURAL_LOGS)
                .addTag(BlockTags.BASE_STONE_OVERWORLD)
                .addTag(QUARTZ_ORES);

        this.tag(VeinMinerTags.Blocks.VEIN_MINER_BLOCKLIST)
                .add(Blocks.AIR);

        // Holds every ore tag from the vein miner list but none of its crops, logs or stone. It
        // adds containers, furnace-type blocks and the spawner as single blocks.
        this.tag(VeinMinerTags.Blocks.VEIN_MINER_UNDO_FORBIDDEN)
                .addTag(BlockTags.COAL_ORES)
                .addTag(BlockTags.COPPER_ORES)
                .addTag(BlockTags.EMERALD_ORES)
                .addTag(BlockTags.GOLD_ORES)
                .addTag(BlockTags.DIAMOND_ORES)
                .addTag(BlockTags.IRON_ORES)
                .addTag(BlockTags.LAPIS_ORES)
                .addTag(BlockTags.REDSTONE_ORES)
                .addTag(QUARTZ_ORES)
                .add(Blocks.SPAWNER)
                .add(Blocks.CHEST)
                .add(Blocks.TRAPPED_CHEST)
                .add(Blocks.ENDER_CHEST)
                .add(Blocks.BARREL)
                .add(Blocks.SHULKER_BOX)
                .add(Blocks.DISPENSER)
                .add(Blocks.DROPPER)
                .add(Blocks.HOPPER)
                .add(Blocks.FURNACE)
                .add(Blocks.BLAST_FURNACE)
                .add(Blocks.SMOKER);

        this.tag(VeinMinerTags.Blocks.VEIN_MINER_SHAPE_FORBIDDEN)
                .addTag(VeinMinerTags.Blocks.VEIN_MINER_UNDO_FORBIDDEN);

    }
}
