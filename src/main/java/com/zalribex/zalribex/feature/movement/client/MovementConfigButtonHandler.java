package com.zalribex.zalribex.feature.movement.client;

import com.zalribex.zalribex.client.screen.ClientConfigButtonInjector;

/**
 * Injects a "Movement" button into the client configuration screen,
 * identified by its title, through ClientConfigButtonInjector.
 */
public final class MovementConfigButtonHandler {

    private MovementConfigButtonHandler() {
    }

    public static void register() {
        ClientConfigButtonInjector.register("zalribex.configuration.movement", MovementConfigScreen::new);
    }
}
