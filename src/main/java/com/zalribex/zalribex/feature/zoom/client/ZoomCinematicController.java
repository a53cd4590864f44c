/*
 * Forces the smooth (cinematic) camera on while the zoom key is held, and restores the player's
 * own setting on release. cinematicForced marks that the option is currently overridden. Because
 * of it, previousCinematic is captured only on the first held tick and is not overwritten by the
 * forced value on later ticks.
 */
package com.zalribex.zalribex.feature.zoom.client;

import com.zalribex.zalribex.config.ZalriBexConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class ZoomCinematicController {
    private static boolean cinematicForced = false;
    private static boolean previousCinematic = false;

    private ZoomCinematicController() {
    }

    public static void updateCinematicForZoom(boolean zoomKeyDown) {
        if (!ZalriBexConfig.CLIENT.zoomCinematicCameraEnabled.get()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        Options options = mc.options;

        if (zoomKeyDown) {
            if (!cinematicForced) {
                previousCinematic = options.smoothCamera;
                options.smoothCamera = true;
                cinematicForced = true;
            }
        } else {
            if (cinematicForced) {
                options.smoothCamera = previousCinematic;
                cinematicForced = false;
            }
        }
    }
}
