package com.zalribex.zalribex.feature.veinminer.client;

import com.zalribex.zalribex.client.screen.ClientConfigButtonInjector;

/**
 * Injects a "Vein Miner" button into the client configuration screen,
 * identified by its title, through ClientConfigButtonInjector.
 */
public final class VeinMinerConfigButtonHandler {

    private VeinMinerConfigButtonHandler() {
    }

    public static void register() {
        ClientConfigButtonInjector.register("zalribex.configuration.veinminer", VeinMinerConfigScreen::new);
    }
}
