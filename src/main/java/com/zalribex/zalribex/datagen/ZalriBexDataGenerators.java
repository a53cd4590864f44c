/*
 * Hooks data generation into the mod event bus. register adds a listener for the server
 * gather-data event. That listener builds the block and item tag providers on the same pack output
 * and the same pending registry lookup.
 */
package com.zalribex.zalribex.datagen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class ZalriBexDataGenerators {
    private ZalriBexDataGenerators() {}

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ZalriBexDataGenerators::gatherDataServer);
    }

    private static void gatherDataServer(final GatherDataEvent.Server event) {
        DataGenerator generator = event.getGenerator();
        // The lookup arrives as a future; both providers receive it unresolved and wait on it when
        // they generate.
        CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();

        event.addProvider(new ZalriBexBlockTags(generator.getPackOutput(), lookupProvider));
        event.addProvider(new ZalriBexItemTags(generator.getPackOutput(), lookupProvider));
    }
}
