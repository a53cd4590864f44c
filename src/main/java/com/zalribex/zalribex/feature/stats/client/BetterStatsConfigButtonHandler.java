package com.zalribex.zalribex.feature.stats.client;

import com.zalribex.zalribex.client.screen.ClientConfigButtonInjector;

/**
 * Injects a "Better Stats" button into the client configuration screen,
 * identified by its title, through ClientConfigButtonInjector.
 */
public final class BetterStatsConfigButtonHandler {

    private BetterStatsConfigButtonHandler() {
    }

    public static void register() {
        ClientConfigButtonInjector.register("zalribex.configuration.better_stats", BetterStatsConfigScreen::new);
    }
}
