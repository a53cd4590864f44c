// Stand-in for the host class net.neoforged.neoforge.common.data.ItemTagsProvider (not NeoForge's code): item tags.
package net.neoforged.neoforge.common.data;

import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.world.item.Item;

/**
 * Item tag provider for one mod, over the built-in item registry.
 */
public abstract class ItemTagsProvider extends TagsProvider<Item> {
    protected ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        super(output, BuiltInRegistries.ITEM, lookupProvider, modId);
    }
}
