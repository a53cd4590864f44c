/*
 * Starts the mod's features in a fixed order. Vein miner and better inventory bootstrap only when
 * their server config switches are on. Movement, stats and zoom always bootstrap. The server
 * config values must be readable when bootstrap is called.
 */
package com.zalribex.zalribex.feature;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.BetterInventoryFeature;
import com.zalribex.zalribex.feature.movement.MovementFeature;
import com.zalribex.zalribex.feature.stats.StatsFeature;
import com.zalribex.zalribex.feature.veinminer.VeinMinerFeature;
import com.zalribex.zalribex.feature.zoom.ZoomFeature;

public final class FeatureBootstrap {
    private FeatureBootstrap() {}

    public static void bootstrap() {
        if (ZalriBexConfig.SERVER.enableVeinMiner.get()) {
            VeinMinerFeature.bootstrap();
        }

        if (ZalriBexConfig.SERVER.enableBetterInventory.get()) {
            BetterInventoryFeature.bootstrap();
        }

        MovementFeature.bootstrap();
        StatsFeature.bootstrap();
        ZoomFeature.bootstrap();
    }
}
