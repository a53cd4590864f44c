/*
 * Holds the client-side zoom state: an enabled flag and a FOV multiplier kept between 0.01 and
 * 1.0. A scroll with positive delta lowers the multiplier and narrows the view. One scroll step of
 * 1.0 moves the default 0.4 to 0.38.
 */
package com.zalribex.zalribex.feature.zoom.client;

import net.minecraft.util.Mth;

public final class ZoomController {
    private static final double MIN_ZOOM_MULTIPLIER = 0.01;
    private static final double MAX_ZOOM_MULTIPLIER = 1.0;
    private static final double SCROLL_STEP = 0.02;

    private static double zoomMultiplier = 0.4;
    private static boolean zoomEnabled = true;

    private ZoomController() {
    }

    public static boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public static void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public static double getZoomMultiplier() {
        return zoomMultiplier;
    }

    public static void adjustZoomFromScroll(double scrollDelta) {
        if (!zoomEnabled || scrollDelta == 0.0) {
            return;
        }

        double newValue = zoomMultiplier - (scrollDelta * SCROLL_STEP);
        zoomMultiplier = Mth.clamp(newValue, MIN_ZOOM_MULTIPLIER, MAX_ZOOM_MULTIPLIER);
    }
}
