/*
 * Polls the zoom key once per client tick, after the tick runs, and passes its held state to
 * ZoomCinematicController. Ticks with no player are skipped, so the controller keeps its last
 * state while no world is loaded.
 */
package com.zalribex.zalribex.feature.zoom.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ZoomCinematicTickHandler {
    private ZoomCinematicTickHandler() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ZoomCinematicTickHandler::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) {
            return;
        }

        KeyMapping zoomKey = ZoomKeyMappings.getZoomKey();
        boolean zoomDown = zoomKey != null && zoomKey.isDown();

        ZoomCinematicController.updateCinematicForZoom(zoomDown);
    }
}
