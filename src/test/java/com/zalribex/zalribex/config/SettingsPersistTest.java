/*
 * Changes one client boolean and one server boolean through config screens that are found by their
 * rendered text. It checks each TOML file right after Back. It then sets both values back to true
 * in memory and reloads the specs from the files, which proves that the saved false values are
 * read back. Clicks are located in the drawn frame rather than in the widget tree: a row's label
 * and a button drawn at about the same height.
 */
package com.zalribex.zalribex.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** JOBS 2: a value changed on a config screen is saved to its TOML file and read back on the next load. */
class SettingsPersistTest {
    /** Clicks the button in the row of the given label (or the button with that text when row is null). */
    private static void click(Minecraft mc, String row, String button) {
        // One frame's draws serve both the label lookup and the button lookup.
        List<Draw> draws = mc.renderFrame().draws();
        Draw label = draws.stream().filter(d -> (row != null ? row : button).equals(d.text())).findFirst()
                .orElseThrow(() -> new AssertionError((row != null ? row : button) + " not in " + mc.renderFrame().textLines()));
        // A row button is a "button" draw whose y is within 6 of the label's y; for example, a
        // label at y 40 accepts buttons from 34 to 46. With button null, the first button in that
        // row is taken. With row null, the draw found by its text is clicked directly.
        Draw b = row == null ? label : draws.stream().filter(d -> d.kind().startsWith("button") && Math.abs(d.y() - label.y()) <= 6
                && (button == null || button.equals(d.text()))).findFirst().orElseThrow(() -> new AssertionError("no button in row " + row));
        // The click lands at the middle of the draw's box, from x to x2 and from y to y2.
        mc.mouseClick((b.x() + b.x2()) / 2.0, (b.y() + b.y2()) / 2.0, 0);
        mc.mouseRelease((b.x() + b.x2()) / 2.0, (b.y() + b.y2()) / 2.0, 0);
    }

    @Test
    void changedValuesAreSavedAndReadBack(@TempDir Path dir) throws Exception {
        Launcher.Game game = Launcher.start(dir);
        Minecraft mc = game.client();
        Path client = FMLPaths.CONFIGDIR.get().resolve("zalribex-client.toml");
        Path server = FMLPaths.CONFIGDIR.get().resolve("zalribex-server.toml");

        Launcher.openConfigScreen(game);
        click(mc, "Client config", "Open");
        click(mc, "Zoom", null);
        click(mc, "Cinematic camera", null);
        // Back saves the client file, so the file is read straight afterwards.
        click(mc, null, "Back");
        assertTrue(Files.readString(client).contains("cinematicCameraEnabled = false"), Files.readString(client));

        click(mc, null, "Back");
        click(mc, "Server config", "Open");
        click(mc, "General", null);
        click(mc, "Better Zoom", null);
        click(mc, null, "Back");
        assertTrue(Files.readString(server).contains("enableBetterZoom = false"), Files.readString(server));

        // The next load reads what was saved.
        ZalriBexConfig.CLIENT.zoomCinematicCameraEnabled.set(true);
        // Both values are forced to true first, so the assertFalse checks after loading can only
        // pass if the files supplied false.
        ZalriBexConfig.SERVER.enableBetterZoom.set(true);
        ZalriBexConfig.CLIENT_SPEC.load(client);
        ZalriBexConfig.SERVER_SPEC.load(server);
        assertFalse(ZalriBexConfig.CLIENT.zoomCinematicCameraEnabled.get());
        assertFalse(ZalriBexConfig.SERVER.enableBetterZoom.get());
    }
}
