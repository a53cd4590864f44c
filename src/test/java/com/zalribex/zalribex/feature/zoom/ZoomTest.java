/*
 * Runs one zoom cycle on a Launcher client, reading the FOV through computeFov after ticks. It
 * then turns the cinematic camera off through the zoom config screen and checks both the saved
 * TOML and the next zoom. nth and click find widgets by their translated label and click their
 * centre, so the config screens are reached as a player would reach them.
 */
package com.zalribex.zalribex.feature.zoom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.zalribex.zalribex.client.screen.ClientConfigScreen;
import com.zalribex.zalribex.feature.zoom.client.ZoomConfigScreen;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 30: holding Z zooms (FOV), the wheel changes it, release restores; cinematic camera per ZoomConfigScreen. */
class ZoomTest {
    @Test
    void zoomKeyWheelAndCinematicSetting(@TempDir Path dir) throws Exception {
        Minecraft mc = Launcher.start(dir).client();
        // The screen must be closed here: with one open, pressKey goes to the screen instead of
        // the key mappings, and mouseScroll scrolls the screen instead of the hotbar.
        mc.setScreen(null);
        mc.tick();
        float base = mc.computeFov();
        assertEquals(mc.options.fov().get().floatValue(), base);

        mc.pressKey(GLFW.GLFW_KEY_Z);
        mc.tick();
        float zoomed = mc.computeFov();
        assertTrue(zoomed < base, "holding Z narrows the FOV");
        assertTrue(mc.options.smoothCamera, "cinematic camera while zooming (default on)");
        int slot = mc.player.getInventory().getSelectedSlot();
        // With no screen open, a wheel turn moves the hotbar unless InputEvent.MouseScrollingEvent
        // is canceled, so the unchanged slot checked below shows that the zoom handler canceled
        // the event.
        mc.mouseScroll(100, 100, 1.0);
        assertTrue(mc.computeFov() < zoomed, "wheel up zooms further");
        assertEquals(slot, mc.player.getInventory().getSelectedSlot(), "the wheel does not move the hotbar while zooming");
        mc.mouseScroll(100, 100, -1.0);
        // One notch up then one notch down should return to the earlier zoom; the 1e-4 tolerance
        // allows for float rounding.
        assertEquals(zoomed, mc.computeFov(), 1e-4);
        mc.releaseKey(GLFW.GLFW_KEY_Z);
        mc.tick();
        assertEquals(base, mc.computeFov());
        assertFalse(mc.options.smoothCamera);

        // ZoomConfigScreen (Client config -> Zoom) turns the cinematic camera off and saves on Back.
        mc.setScreen(new ClientConfigScreen(null));
        // Index 3 picks the fourth widget labelled with the translated edit text, in children()
        // order, so reordering the client config buttons changes which screen opens.
        click(mc, nth(mc, "zalribex.configuration.edit", 3));
        assertInstanceOf(ZoomConfigScreen.class, mc.screen);
        AbstractWidget toggle = (AbstractWidget) mc.screen.children().stream().filter(w -> w instanceof CycleButton<?>).findFirst().orElseThrow();
        click(mc, toggle);
        click(mc, nth(mc, "gui.zalribex.back", 0));
        assertInstanceOf(ClientConfigScreen.class, mc.screen);
        try (Reader r = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("zalribex-client.toml"))) {
            Config toml = new TomlParser().parse(r);
            assertEquals(Boolean.FALSE, toml.get("client.zoom.cinematicCameraEnabled"));
        }
        mc.setScreen(null);
        mc.pressKey(GLFW.GLFW_KEY_Z);
        mc.tick();
        assertFalse(mc.options.smoothCamera, "cinematic camera off by the setting");
        assertTrue(mc.computeFov() < base);
        mc.releaseKey(GLFW.GLFW_KEY_Z);
        mc.tick();
    }

    /**
     * Translates the key, keeps the children whose shown text equals it in order, skips n of them,
     * and throws an AssertionError naming the text when fewer than n plus one match.
     */
    static AbstractWidget nth(Minecraft mc, String key, int n) {
        String text = Component.translatable(key).getString();
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(text))
                .map(w -> (AbstractWidget) w).skip(n).findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    /**
     * Presses and releases the left button at the widget's centre, so screen events fire as for a
     * real click; a widget at x 10 with width 200 is clicked at x 110.0.
     */
    static void click(Minecraft mc, AbstractWidget w) {
        double x = w.getX() + w.getWidth() / 2.0, y = w.getY() + w.getHeight() / 2.0;
        mc.mouseClick(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }
}
