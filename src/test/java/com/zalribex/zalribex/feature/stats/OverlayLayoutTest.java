/*
 * Checks that the FPS overlay box moves when dragged in OverlayLayoutScreen or when its X and Y
 * are typed into BetterStatsConfigScreen. Each move must show in the next drawn frame and in the
 * saved client TOML. The fps helper finds the box among the texts StatsOverlayTest collects from a
 * frame. The asserts expect the drawn position to be the configured one plus 3 on each axis.
 */
package com.zalribex.zalribex.feature.stats;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.stats.client.BetterStatsConfigScreen;
import com.zalribex.zalribex.feature.stats.client.OverlayLayoutScreen;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 29: a box dragged in OverlayLayoutScreen, or placed by X/Y in BetterStatsConfigScreen, moves in the next frame and is saved. */
class OverlayLayoutTest {
    /**
     * Looks up the draw for the FPS line among the texts StatsOverlayTest gathers from the current
     * frame.
     */
    private static GuiGraphicsExtractor.Draw fps(Minecraft mc) {
        return StatsOverlayTest.box(StatsOverlayTest.texts(mc), "FPS: ");
    }

    private static Config savedClientToml() throws Exception {
        try (Reader r = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("zalribex-client.toml"))) {
            return new TomlParser().parse(r);
        }
    }

    /**
     * Focuses the box by clicking inside it, moves to the end and sends ten Backspaces, clearing
     * values of up to ten characters before typing.
     */
    private static void type(Minecraft mc, EditBox box, String text) {
        mc.mouseClick(box.getX() + 2, box.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(box.getX() + 2, box.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        key(mc, 269); // End
        for (int i = 0; i < 10; i++) key(mc, 259); // Backspace
        text.chars().forEach(c -> mc.typeChar((char) c));
    }

    /**
     * Sends a press with its release so no key stays held for later steps.
     */
    private static void key(Minecraft mc, int key) {
        mc.pressKey(key);
        mc.releaseKey(key);
    }

    @Test
    void draggedAndTypedPositionsMoveTheBox(@TempDir Path dir) throws Exception {
        Minecraft mc = Launcher.start(dir).client();
        mc.setScreen(null);
        GuiGraphicsExtractor.Draw before = fps(mc);
        // Configured x 2, drawn 3 further right.
        assertEquals(2 + 3, before.x());

        // Drag the FPS box by (+100, +60) in the layout editor, then Back.
        mc.setScreen(new OverlayLayoutScreen(null));
        int x = before.x(), y = before.y();
        mc.mouseClick(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // The last two arguments are the drag deltas, matching the move from the press point to
        // the drag point.
        mc.mouseDrag(x + 100, y + 60, GLFW.GLFW_MOUSE_BUTTON_LEFT, 100, 60);
        mc.mouseRelease(x + 100, y + 60, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        key(mc, GLFW.GLFW_KEY_ESCAPE);
        // The editor was opened with a null parent, so Escape leaves no screen open.
        assertNull(mc.screen);
        GuiGraphicsExtractor.Draw dragged = fps(mc);
        assertEquals(104 + 3, dragged.x());
        assertEquals(64 + 3, dragged.y());
        assertEquals(104, ZalriBexConfig.CLIENT.overlayPosFpsX.get());
        // A normalised centre X is saved next to the pixel position; the check only asks that it
        // be positive.
        assertTrue(savedClientToml().<Double>get("client.better_stats.overlayNormFpsCenterX") > 0);

        // Type X/Y for FPS in BetterStatsConfigScreen; Back saves and the box goes there.
        BetterStatsConfigScreen screen = new BetterStatsConfigScreen(null);
        mc.setScreen(screen);
        // Edit boxes in child order; the first two are FPS X and Y, and the first must already
        // show the dragged 104.
        var boxes = screen.children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
        assertEquals("104", boxes.get(0).getValue());
        type(mc, boxes.get(0), "300");
        type(mc, boxes.get(1), "200");
        // Escape applies and saves the typed 300 and 200, so the box draws at 303 and 203.
        key(mc, GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        GuiGraphicsExtractor.Draw typed = fps(mc);
        assertEquals(300 + 3, typed.x());
        assertEquals(200 + 3, typed.y());
        // The layout editor, opened and left untouched, keeps the box where it was.
        mc.setScreen(new OverlayLayoutScreen(null));
        // Leaving at once must keep y at 200 (drawn 203) and not write over the typed position.
        key(mc, GLFW.GLFW_KEY_ESCAPE);
        assertEquals(200 + 3, fps(mc).y());
        // The saved file must hold the typed pixel positions, 300 and 200.
        Config toml = savedClientToml();
        assertEquals(300, toml.<Integer>get("client.better_stats.overlayPosFpsX"));
        assertEquals(200, toml.<Integer>get("client.better_stats.overlayPosFpsY"));
    }
}
