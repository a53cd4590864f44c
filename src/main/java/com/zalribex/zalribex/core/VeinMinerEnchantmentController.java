/*
 * Stops the enchanting table from offering anything while vein mining is configured not to need
 * its enchantment. register() subscribes one listener instance to the NeoForge game event bus. A
 * static flag makes later calls do nothing. On each EnchantmentLevelSetEvent the listener reads
 * the server config. If the enchantment is required it leaves the level alone; otherwise it looks
 * up the vein miner key in the level's enchantment registry and sets the row's level to 0.
 */
package com.zalribex.zalribex.core;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

public final class VeinMinerEnchantmentController {

    /**
     * Set once the listener is subscribed, so a second register() call cannot add another listener
     * that would handle each event twice.
     */
    private static boolean registered = false;

    /**
     * Throws even when reached by reflection, so no instance exists and every member is used
     * statically.
     */
    private VeinMinerEnchantmentController() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static void register() {
        if (registered) {
            return;
        }

        NeoForge.EVENT_BUS.register(new EnchantmentControlEvents());
        registered = true;
    }

    /**
     * Returns the server flag veinMinerRequiresEnchantment; the listener treats true as the case
     * where table offers stay untouched.
     */
    public static boolean isEnchantmentAvailable() {
        return ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.get();
    }

    private static final class EnchantmentControlEvents {

        @SubscribeEvent
        public void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
            if (isEnchantmentAvailable()) {
                return;
            }

            // lookupOrThrow throws if the level's registries hold no enchantment registry, which
            // ends the handler.
            Registry<Enchantment> registry = event.getLevel()
                    .registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT);

            Optional<Holder.Reference<Enchantment>> veinMinerHolder =
                    registry.get(ZalriBexEnchantments.VEIN_MINER_KEY);

            // Acts only when the vein miner key resolves in this level's registries and tables offer
            // it; otherwise the level, which every enchantment of the row shares, is left unchanged.
            if (veinMinerHolder.isPresent() && veinMinerHolder.get().is(EnchantmentTags.IN_ENCHANTING_TABLE)) {
                event.setEnchantLevel(0);
            }
        }
    }
}
