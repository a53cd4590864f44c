/*
 * Creates and holds the zoom key mapping, bound to Z by default in the misc category. The mapping
 * exists only after the mod bus fires RegisterKeyMappingsEvent. Before that getZoomKey returns
 * null, which every shown caller checks.
 */
package com.zalribex.zalribex.feature.zoom.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public final class ZoomKeyMappings {
    private static KeyMapping zoomKey;

    private ZoomKeyMappings() {
    }

    public static KeyMapping getZoomKey() {
        return zoomKey;
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ZoomKeyMappings::registerKeyMappings);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        zoomKey = new KeyMapping(
                "key.zalribex.zoom",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_Z,
                KeyMapping.Category.MISC
        );
        event.register(zoomKey);
    }
}
