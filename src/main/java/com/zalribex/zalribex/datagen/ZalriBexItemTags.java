/*
 * Generates item tag data under the zalribex id. addTags adds all six tiers of shovel, pickaxe,
 * hoe and axe to four enchantable tags in the minecraft namespace. It then builds the vein miner
 * tools tag from those four tags. An item counts as a vein miner tool whenever any of the four
 * holds it.
 */
package com.zalribex.zalribex.datagen;

import com.zalribex.zalribex.feature.veinminer.tags.VeinMinerTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.data.ItemTagsProvider;

public class ZalriBexItemTags extends ItemTagsProvider {
    /**
     * These keys name the minecraft namespace, so the tools added below merge into those tags
     * rather than into new mod tags.
     */
    private static final TagKey<Item> ENCHANTABLE_MINING = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "enchantable/mining"));
    private static final TagKey<Item> ENCHANTABLE_DIGGER = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "enchantable/digger"));
    private static final TagKey<Item> ENCHANTABLE_FARMER = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "enchantable/farmer"));
    private static final TagKey<Item> ENCHANTABLE_CARPENTER = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "enchantable/carpenter"));

    public ZalriBexItemTags(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        super(output, lookupProvider, "zalribex");
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        this.tag(ENCHANTABLE_DIGGER).add(Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.GOLDEN_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL);
        this.tag(ENCHANTABLE_MINING).add(Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.GOLDEN_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE);
        this.tag(ENCHANTABLE_FARMER).add(Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE, Items.GOLDEN_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE);
        this.tag(ENCHANTABLE_CARPENTER).add(Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.GOLDEN_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE);

        // Referencing the four tags instead of listing items means the tools tag follows whatever
        // they resolve to when data loads.
        this.tag(VeinMinerTags.Items.VEIN_MINER_TOOLS)
                .addTag(ENCHANTABLE_DIGGER)
                .addTag(ENCHANTABLE_MINING)
                .addTag(ENCHANTABLE_FARMER)
                .addTag(ENCHANTABLE_CARPENTER);
    }
}
