/*
 * Drives the running client from the config hub into the Client config screen. It opens each of
 * that screen's six Edit rows in turn and checks which screen class each one shows, going back
 * with Escape for every row except the last. The last row, the logging screen, is then used to
 * switch the client INFO level off and back on. Each switch goes through setInfo, which leaves
 * with Back. After each switch the test reads the client TOML and captures what ZalriBexLogger
 * prints to System.err. The helpers find widgets by their translated label and click the centre of
 * each one with a press and a release.
 */
package com.zalribex.zalribex.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.toml.TomlParser;
import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.client.BetterInventoryClientConfigScreen;
import com.zalribex.zalribex.feature.movement.client.MovementConfigScreen;
import com.zalribex.zalribex.feature.stats.client.BetterStatsConfigScreen;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerConfigScreen;
import com.zalribex.zalribex.feature.zoom.client.ZoomConfigScreen;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 4: each Client config row opens its screen and returns; Logging switches a level, saved on Back, and the logger follows. */
class ClientConfigScreensTest {
    @Test
    void rowsOpenTheirScreensAndLoggingFollows(@TempDir Path dir) throws Exception {
        Launcher.Game game = Launcher.start(dir);
        Minecraft mc = game.client();
        // Clears whatever screen the game start left open, so openConfigScreen starts from no
        // screen.
        mc.setScreen(null);
        Launcher.openConfigScreen(game);
        assertInstanceOf(ZalriBexConfigScreen.class, mc.screen);
        // An index of 0 takes the first widget whose text equals the translated label.
        click(mc, button(mc, "zalribex.configuration.client.button", 0));
        assertInstanceOf(ClientConfigScreen.class, mc.screen);

        List<Class<?>> expected = List.of(MovementConfigScreen.class, VeinMinerConfigScreen.class, BetterStatsConfigScreen.class,
                ZoomConfigScreen.class, BetterInventoryClientConfigScreen.class, LoggingConfigScreen.class);
        // The n-th "Edit" button is paired with expected.get(n), so the order of this list must
        // match the order of the rows on ClientConfigScreen.
        for (int row = 0; row < expected.size(); row++) {
            click(mc, button(mc, "zalribex.configuration.edit", row));
            assertInstanceOf(expected.get(row), mc.screen);
            // The last row is left open so that the logging part below starts on
            // LoggingConfigScreen, which setInfo asserts.
            if (row < expected.size() - 1) {
                mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
                mc.releaseKey(GLFW.GLFW_KEY_ESCAPE);
                assertInstanceOf(ClientConfigScreen.class, mc.screen);
            }
        }

        // This call uses the logging screen left open by the loop. It turns INFO off and returns
        // to ClientConfigScreen.
        setInfo(mc, false);
        assertFalse(infoInToml());
        // With INFO off, the probe writes nothing to System.err, so the captured text is exactly
        // empty.
        assertEquals("", logInfo());
        // Edit button 5 is the last entry of expected, LoggingConfigScreen.
        click(mc, button(mc, "zalribex.configuration.edit", 5));
        setInfo(mc, true);
        assertTrue(infoInToml());
        assertTrue(logInfo().contains("[INFO] [ClientConfigScreensTest::probe] hello"));
    }

    /** On the open LoggingConfigScreen: sets the INFO row (the second toggle) and leaves with Back. */
    private static void setInfo(Minecraft mc, boolean on) {
        assertInstanceOf(LoggingConfigScreen.class, mc.screen);
        // The toggle is picked by type and position, not by label, so this relies on INFO being
        // the second CycleButton in the screen's child order.
        CycleButton<?> info = (CycleButton<?>) mc.screen.children().stream().filter(w -> w instanceof CycleButton<?>).skip(1).findFirst().orElseThrow();
        // The click happens only when the stored value differs, so a call whose target already
        // matches just leaves with Back. The check reads ZalriBexConfig.CLIENT, so the toggle must
        // change that live value.
        if (ZalriBexConfig.CLIENT.loggingInfoEnabled.get() != on) click(mc, info);
        // Back is the step that saves, so the TOML is read only after the screen has closed.
        click(mc, button(mc, "gui.zalribex.back", 0));
        assertInstanceOf(ClientConfigScreen.class, mc.screen);
    }

    private static boolean infoInToml() throws Exception {
        try (Reader r = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("zalribex-client.toml"))) {
            // The dotted path walks the client, logging and infoEnabled tables of the parsed file.
            return new TomlParser().parse(r).<Boolean>get("client.logging.infoEnabled");
        }
    }

    private static String logInfo() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so each logged line reaches the byte buffer before toString reads it.
        System.setErr(new PrintStream(out, true));
        try {
            ZalriBexLogger.info(ClientConfigScreensTest.class, "probe", "hello");
        } finally {
            // Restored in finally so that a throwing logger call cannot leave System.err
            // redirected.
            System.setErr(err);
        }
        return out.toString();
    }

    private static AbstractWidget button(Minecraft mc, String key, int n) {
        String text = Component.translatable(key).getString();
        // Matching is on the rendered string, so the label must equal the translation exactly. The
        // n-th match is taken in child order.
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(text))
                .map(w -> (AbstractWidget) w).skip(n).findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    private static void click(Minecraft mc, AbstractWidget w) {
        // Clicks the centre of the widget. For example, a widget at x 100 with width 200 is
        // clicked at x 200.0.
        double x = w.getX() + w.getWidth() / 2.0, y = w.getY() + w.getHeight() / 2.0;
        mc.mouseClick(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }
}
