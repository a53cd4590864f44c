/*
 * Opens the hub's Server config row and visits each of its four sub-screens by widget position. It
 * edits a value on two of them and returns from each through its last widget. It then checks both
 * the server TOML text and the live ZalriBexConfig.SERVER values. The INFO value is read before
 * any click, so the test expects its inverse rather than a fixed value. widgets lists a screen's
 * AbstractWidget children in order and must be called again after each screen change. click
 * presses and releases at a widget's centre.
 */
package com.zalribex.zalribex.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.server.BetterInventoryServerConfigScreen;
import com.zalribex.zalribex.feature.veinminer.server.VeinMinerServerConfigScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 5: the hub's Server config row, its four screens, and their values saved to the server TOML. */
class ServerConfigScreenTest {

    @Test
    void serverRowsOpenTheirScreensAndSave(@TempDir Path dir) throws Exception {
        Launcher.Game game = Launcher.start(dir);
        Minecraft mc = game.client();
        // Captured first, so the expectation holds whatever default or earlier state the game
        // started with.
        boolean info = ZalriBexConfig.SERVER.loggingInfoEnabled.get();
        Screen hub = Launcher.openConfigScreen(game);
        click(mc, widgets(mc).get(1)); // rows: Client, Server, Export, Import
        // The cast screen is kept so that each Back can be checked to return this same instance
        // rather than a new screen.
        Screen server = assertInstanceOf(ServerConfigScreen.class, mc.screen);
        assertTrue(String.join("\n", mc.renderFrame().textLines()).contains(server.getTitle().getString()));

        List<Class<?>> rows = List.of(GeneralConfigScreen.class, VeinMinerServerConfigScreen.class,
            BetterInventoryServerConfigScreen.class, LoggingConfigScreen.class);
        // Row i is reached by the i-th widget, so the widget order on ServerConfigScreen must
        // match the order of this list.
        for (int i = 0; i < rows.size(); i++) {
            click(mc, widgets(mc).get(i));
            assertInstanceOf(rows.get(i), mc.screen);
            // Index 2 is BetterInventoryServerConfigScreen. The first EditBox there is the field
            // that the later check expects as controllerMaxSearchRadius = 12.
            if (i == 2) {
                EditBox box = (EditBox) widgets(mc).stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
                click(mc, box);
                mc.pressKey(269); // End
                // End followed by three Backspaces clears a value of up to three characters before
                // "12" is typed.
                for (int k = 0; k < 3; k++) mc.pressKey(259); // Backspace
                mc.typeChar('1');
                mc.typeChar('2');
            } else if (i == 3) {
                // A single click flips the INFO row, and that flip is where the expected !info
                // below comes from.
                click(mc, widgets(mc).get(1)); // server logging rows: debug, info, warn, error
            }
            List<AbstractWidget> widgets = widgets(mc);
            // Back is taken to be the last widget in child order on each sub-screen.
            click(mc, widgets.get(widgets.size() - 1)); // Back
            assertSame(server, mc.screen);
        }
        List<AbstractWidget> widgets = widgets(mc);
        // The same last-widget rule applies on ServerConfigScreen itself, and it leads back to the
        // same hub instance.
        click(mc, widgets.get(widgets.size() - 1));
        assertSame(hub, mc.screen);

        String toml = Files.readString(FMLPaths.CONFIGDIR.get().resolve("zalribex-server.toml"));
        // Both the saved text and the live value are checked, so saving must write the file and
        // also update the in-memory config.
        assertTrue(toml.contains("controllerMaxSearchRadius = 12"), toml);
        assertTrue(toml.contains("infoEnabled = " + !info), toml);
        assertEquals(12, ZalriBexConfig.SERVER.betterInventoryControllerMaxSearchRadius.get());
        assertEquals(!info, ZalriBexConfig.SERVER.loggingInfoEnabled.get());
    }

    static List<AbstractWidget> widgets(Minecraft mc) {
        return mc.screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
    }

    static void click(Minecraft mc, AbstractWidget widget) {
        // Button 0 is the left mouse button, and the click lands at the widget's centre.
        mc.mouseClick(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
        mc.mouseRelease(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }
}
