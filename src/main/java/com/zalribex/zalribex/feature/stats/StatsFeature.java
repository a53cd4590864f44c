package com.zalribex.zalribex.feature.stats;

import com.zalribex.zalribex.feature.stats.client.ClientStatsOverlay;

import net.neoforged.bus.api.IEventBus;

public final class StatsFeature {
    private static boolean clientBootstrapped;

    private StatsFeature() {
    }

    /**
     * The common side registers nothing for stats; it runs on every server-config load.
     */
    public static void bootstrap() {
    }

    /**
     * The overlay's HUD, screen and click listeners go on the game bus, once: a second
     * registration would draw every box twice.
     */
    public static void bootstrapClient(IEventBus modEventBus) {
        if (clientBootstrapped) {
            return;
        }
        clientBootstrapped = true;
        ClientStatsOverlay.bootstrap();
    }
}
