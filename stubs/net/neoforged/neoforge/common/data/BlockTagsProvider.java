// Stand-in for the host class net.neoforged.neoforge.common.data.BlockTagsProvider (not NeoForge's code): block tags.
package net.neoforged.neoforge.common.data;

import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.world.level.block.Block;

/**
 * Block tag provider for one mod, over the built-in block registry.
 */
public abstract class BlockTagsProvider extends TagsProvider<Block> {
    protected BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        super(output, BuiltInRegistries.BLOCK, lookupProvider, modId);
    }
}
