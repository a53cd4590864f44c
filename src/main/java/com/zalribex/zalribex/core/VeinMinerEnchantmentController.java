package com.zalribex.zalribex.core;

import com.zalribex.zalribex.config.ZalriBexConfig;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

/**
 * Listens to enchanting table levels for the vein miner server setting; see onEnchantmentLevelSet
 * for why it leaves them as they are.
 */
public final class VeinMinerEnchantmentController {

    private static boolean registered = false;

    private VeinMinerEnchantmentController() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Registering only once keeps the handler from running twice for each event.
     */
    public static void register() {
        if (registered) {
            return;
        }

        NeoForge.EVENT_BUS.register(new EnchantmentControlEvents());
        registered = true;
    }

    /**
     * Returns the veinMinerRequiresEnchantment setting as it is; the config is read on every call.
     */
    public static boolean isEnchantmentAvailable() {
        return ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.get();
    }

    private static final class EnchantmentControlEvents {

        @SubscribeEvent
        public void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
            // The level set here is shared by every enchantment the table offers, so lowering it
            // cannot withhold vein_miner alone; it would withhold them all. Tables offer only
            // enchantments in #minecraft:in_enchanting_table, which vein_miner is not in, so the
            // level is left as it is whatever the setting.
        }
    }
}
