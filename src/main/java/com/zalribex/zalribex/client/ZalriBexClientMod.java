/*
 * Client-side setup that the mod constructor calls with the mod event bus. It adds listeners for
 * client setup and creative tab building, registers the config screen factory with the loader,
 * registers the screen button handlers and runs each feature's client bootstrap. The creative tab
 * listener adds one Vein Miner enchanted book per level to the tools tab when the enchantment is
 * present in the registry lookup. createConfigScreen exposes the same screen builder for direct
 * calls.
 */
package com.zalribex.zalribex.client;

import com.zalribex.zalribex.client.screen.ZalriBexConfigScreen;
import com.zalribex.zalribex.client.screen.ZalriBexOptionScreenButton;
import com.zalribex.zalribex.client.screen.ClientConfigScreenHandler;
import com.zalribex.zalribex.client.screen.VanillaOptionsButtonHandler;
import com.zalribex.zalribex.core.ZalriBexEnchantments;
import com.zalribex.zalribex.feature.betterinventory.BetterInventoryFeature;
import com.zalribex.zalribex.feature.betterinventory.client.InventoryInputHandler;
import com.zalribex.zalribex.feature.movement.MovementFeature;
import com.zalribex.zalribex.feature.movement.client.MovementConfigButtonHandler;
import com.zalribex.zalribex.feature.stats.StatsFeature;
import com.zalribex.zalribex.feature.stats.client.BetterStatsConfigButtonHandler;
import com.zalribex.zalribex.feature.stats.client.OverlayLayoutButtonHandler;
import com.zalribex.zalribex.feature.veinminer.VeinMinerFeature;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerConfigButtonHandler;
import com.zalribex.zalribex.feature.zoom.ZoomFeature;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class ZalriBexClientMod {

    private ZalriBexClientMod() {
    }

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(ZalriBexClientMod::onClientSetup);
        modEventBus.addListener(ZalriBexClientMod::onBuildCreativeTabs);

        // The supplier returns a factory that ignores the game instance and builds the config
        // screen with the current screen as its parent, so leaving the config screen returns
        // there.
        ModLoadingContext.get().registerExtensionPoint(
            IConfigScreenFactory.class,
            () -> (mc, screen) -> ZalriBexConfigScreen.create(screen)
        );

        ZalriBexOptionScreenButton.register();

        BetterStatsConfigButtonHandler.register();
        MovementConfigButtonHandler.register();
        VeinMinerConfigButtonHandler.register();
        OverlayLayoutButtonHandler.register();

        ClientConfigScreenHandler.register();
        VanillaOptionsButtonHandler.register();

        VeinMinerFeature.bootstrapClient(modEventBus);
        MovementFeature.bootstrapClient(modEventBus);
        StatsFeature.bootstrapClient(modEventBus);
        ZoomFeature.bootstrapClient(modEventBus);
        InventoryInputHandler.register();
        BetterInventoryFeature.bootstrapClient(modEventBus);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
    }

    private static void onBuildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // This event fires for every tab, and only the tools and utilities tab gets the books.
        if (event.getTabKey() != CreativeModeTabs.TOOLS_AND_UTILITIES) {
            return;
        }

        // The enchantment is looked up through the event's registry holders. If the registry
        // lookup or the Vein Miner key is absent, the holder is null and no books are added.
        var enchantmentLookup = event.getParameters().holders().lookup(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> enchantmentHolder = enchantmentLookup
                .flatMap(lookup -> lookup.get(ZalriBexEnchantments.VEIN_MINER_KEY))
                .orElse(null);

        if (enchantmentHolder != null) {
            Enchantment enchantment = enchantmentHolder.value();
            // One book per level from 1 to the max level, so a max level of 3 adds books at levels
            // 1, 2 and 3, and a max below 1 adds none.
            for (int level = 1; level <= enchantment.getMaxLevel(); level++) {
                event.accept(EnchantmentHelper.createBook(new EnchantmentInstance(enchantmentHolder, level)));
            }
        }
    }

    /**
     * Uses the same builder as the registered factory, and parent is the screen the config screen
     * returns to.
     */
    public static Screen createConfigScreen(Screen parent) {
        return ZalriBexConfigScreen.create(parent);
    }
}
