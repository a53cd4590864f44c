/*
 * Entry points for the zoom feature. The common bootstrap does nothing. The client bootstrap
 * registers the zoom key mapping on the mod event bus, and the scroll, FOV and cinematic-camera
 * listeners on the game event bus.
 */
package com.zalribex.zalribex.feature.zoom;

import com.zalribex.zalribex.feature.zoom.client.ZoomCinematicTickHandler;
import com.zalribex.zalribex.feature.zoom.client.ZoomClientEvents;
import com.zalribex.zalribex.feature.zoom.client.ZoomKeyMappings;

import net.neoforged.bus.api.IEventBus;

public final class ZoomFeature {
    private ZoomFeature() {
    }

    public static void bootstrap() {
    }

    public static void bootstrapClient(IEventBus modEventBus) {
        ZoomKeyMappings.register(modEventBus);
        ZoomClientEvents.register();
        ZoomCinematicTickHandler.register();
    }
}
