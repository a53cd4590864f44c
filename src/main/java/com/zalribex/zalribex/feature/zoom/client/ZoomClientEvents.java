/*
 * Applies zoom through two game-bus listeners, and both act only while the zoom key is held. Mouse
 * scrolling feeds ZoomController, which narrows or widens the zoom. The FOV hook multiplies the
 * computed field of view by the current multiplier.
 */
package com.zalribex.zalribex.feature.zoom.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ZoomClientEvents {
    private ZoomClientEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ZoomClientEvents::onMouseScroll);
        NeoForge.EVENT_BUS.addListener(ZoomClientEvents::onComputeFov);
    }

    private static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        KeyMapping zoomKey = ZoomKeyMappings.getZoomKey();
        if (zoomKey == null || !zoomKey.isDown()) {
            return;
        }

        double delta = event.getScrollDeltaY();
        // A purely horizontal scroll has a zero Y delta, so it is left to other handlers and not
        // canceled.
        if (delta == 0.0) {
            return;
        }

        ZoomController.adjustZoomFromScroll(delta);
        event.setCanceled(true); // prevent hotbar scrolling while zooming
    }

    private static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.getInstance();
        if (!ZoomController.isZoomEnabled() || mc.player == null) {
            return;
        }

        KeyMapping zoomKey = ZoomKeyMappings.getZoomKey();
        if (zoomKey == null || !zoomKey.isDown()) {
            return;
        }

        float baseFov = event.getFOV();
        double zoomMultiplier = ZoomController.getZoomMultiplier();
        // With the default multiplier of 0.4, a 70 degree FOV becomes 28 degrees.
        event.setFOV((float) (baseFov * zoomMultiplier));
    }
}
