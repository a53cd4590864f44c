/*
 * Opens a crafting table and presses its "?" button to reach the tutorial, scrolls the tutorial
 * and goes back. It then walks the config hub to the Better Inventory client and server screens
 * and edits one value on each. For each edit it checks the live config value and the TOML file
 * written to disk. Buttons are found by their translated label and position among matching
 * widgets, so the chosen indices depend on the order of the screens' children.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.client.BetterInventoryClientConfigScreen;
import com.zalribex.zalribex.feature.betterinventory.screen.BetterInventoryTutorialScreen;
import com.zalribex.zalribex.feature.betterinventory.server.BetterInventoryServerConfigScreen;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 27: "?" opens the tutorial, which scrolls; the Better Inventory client and server screens save their values. */
class TutorialAndConfigTest {
    @Test
    void tutorialScrollsAndConfigScreensSave(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        // Table placement and the use-key press are shared helpers from ControllerTest.
        BlockPos table = ControllerTest.placeTable(game, new BlockPos(6000, 40, 6000));
        mc.hitResult = new BlockHitResult(table, Direction.UP);
        ControllerTest.useKey(mc);
        // Kept so that Back from the tutorial can be checked to return this same screen instance,
        // not a new one.
        Screen crafting = mc.screen;
        // A translatable component with no translation shows its key, so "?" matches the button's
        // literal text.
        click(mc, "?", 0);
        Screen tutorial = assertInstanceOf(BetterInventoryTutorialScreen.class, mc.screen);
        // frameText holds the text drawn in a rendered frame; the intro line must be present
        // before any scrolling.
        String top = mc.renderFrame().frameText();
        assertTrue(top.contains("Better Inventory makes chests"), top);
        // Four notches down at the screen centre must scroll far enough that the intro line no
        // longer shows.
        for (int i = 0; i < 4; i++) mc.mouseScroll(tutorial.width / 2.0, tutorial.height / 2.0, -1);
        String scrolled = mc.renderFrame().frameText();
        assertNotEquals(top, scrolled);
        assertFalse(scrolled.contains("Better Inventory makes chests"), scrolled);
        click(mc, "gui.zalribex.back", 0);
        assertSame(crafting, mc.screen);

        Launcher.openConfigScreen(game);
        click(mc, "zalribex.configuration.client.button", 0);
        // skip(4) picks the fifth visible edit button in child order; the next assertion checks
        // that it led to the Better Inventory client screen.
        click(mc, "zalribex.configuration.edit", 4);
        assertInstanceOf(BetterInventoryClientConfigScreen.class, mc.screen);
        // The first edit box on that screen is the one the asserts below read back as the
        // double-click timeout.
        EditBox box = (EditBox) mc.screen.children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        click(mc, box);
        mc.pressKey(269); // End
        // After End, three Backspaces clear a value of up to three digits before 450 is typed.
        for (int k = 0; k < 3; k++) mc.pressKey(259); // Backspace
        "450".chars().forEach(c -> mc.typeChar((char) c));
        // Back saves, so both the live config value and the client TOML on disk must read 450.
        click(mc, "gui.zalribex.back", 0);
        assertEquals(450, ZalriBexConfig.CLIENT.betterInventoryDoubleClickTimeout.get());
        assertTrue(toml("zalribex-client.toml").contains("doubleClickTimeout = 450"));

        mc.pressKey(GLFW.GLFW_KEY_ESCAPE); // back to the hub
        // Index 1 takes the second server button and index 2 below the third edit button, in child
        // order.
        click(mc, "zalribex.configuration.server.button", 1);
        click(mc, "zalribex.configuration.edit", 2);
        assertInstanceOf(BetterInventoryServerConfigScreen.class, mc.screen);
        // Clicking the first cycle button once flips the setting, which the asserts below expect
        // to end as false.
        click(mc, (AbstractWidget) mc.screen.children().stream().filter(CycleButton.class::isInstance).findFirst().orElseThrow());
        click(mc, "gui.zalribex.back", 0);
        assertFalse(ZalriBexConfig.SERVER.enableBetterInventory.get());
        assertTrue(toml("zalribex-server.toml").contains("enableBetterInventory = false"));
    }

    /**
     * Reads a saved config file from the config directory as plain text for substring checks.
     */
    private static String toml(String name) throws Exception {
        return Files.readString(FMLPaths.CONFIGDIR.get().resolve(name));
    }

    /**
     * Finds the n-th visible widget whose message equals the translated label, in child order, and
     * clicks it. When none matches, the error lists the frame's text to show what was on screen.
     */
    private static void click(Minecraft mc, String key, int n) {
        String label = Component.translatable(key).getString();
        click(mc, mc.screen.children().stream().filter(c -> c instanceof AbstractWidget a && a.visible && a.getMessage().getString().equals(label))
            .map(AbstractWidget.class::cast).skip(n).findFirst().orElseThrow(() -> new AssertionError(label + " not in " + mc.renderFrame().frameText())));
    }

    /**
     * Clicks the widget's centre with button 0, the left button, sending press then release.
     */
    private static void click(Minecraft mc, AbstractWidget w) {
        mc.mouseClick(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
        mc.mouseRelease(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }
}
