/*
 * Defines the resource key for the vein miner enchantment and resolves it to a registry holder.
 * Both overloads look up the enchantment registry and then the key, and return an empty Optional
 * when either is absent, so callers can pass a data-generation lookup provider or live registry
 * access.
 */
package com.zalribex.zalribex.core;

import com.zalribex.zalribex.ZalriBexMod;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ZalriBexEnchantments {
    private ZalriBexEnchantments() {}

    public static final Identifier VEIN_MINER_ID = ZalriBexMod.id("vein_miner");
    /**
     * Pairs the enchantment registry with VEIN_MINER_ID; the table listener uses this key for its
     * lookup.
     */
    public static final ResourceKey<Enchantment> VEIN_MINER_KEY = ResourceKey.create(
            Registries.ENCHANTMENT,
            VEIN_MINER_ID
    );

    public static Optional<Holder.Reference<Enchantment>> resolveVeinMiner(HolderLookup.Provider lookupProvider) {
        return lookupProvider.lookup(Registries.ENCHANTMENT).flatMap(registry -> registry.get(VEIN_MINER_KEY));
    }

    public static Optional<Holder.Reference<Enchantment>> resolveVeinMiner(RegistryAccess registryAccess) {
        return registryAccess.lookup(Registries.ENCHANTMENT).flatMap(registry -> registry.get(VEIN_MINER_KEY));
    }
}
