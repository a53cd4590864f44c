/*
 * Opens the vein-miner config screen, clears its first edit box and types a tag. It then visits
 * the Shapes screen, returns with Escape, and checks that the typed text is still there. Pressing
 * Back must close the screen, store the tag in the client config, and write it to the client TOML
 * file in the config directory. `button` finds a widget by its translated label, `click` presses
 * and releases 2 pixels inside a widget's corner, and `key` taps a key.
 */
package com.zalribex.zalribex.feature.veinminer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerConfigScreen;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerShapeConfigScreen;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 16: text typed on VeinMinerConfigScreen outlives a visit to the Shapes screen and is saved on Back. */
class VeinMinerConfigScreenTest {
    @Test
    void typedTagSurvivesShapesScreen(@TempDir Path dir) throws Exception {
        Minecraft mc = Launcher.start(dir).client();
        mc.setScreen(new VeinMinerConfigScreen(null));
        // Takes the first `EditBox` among the screen's children as the allowed-blocks field, so
        // this depends on that field coming first.
        EditBox allowed = (EditBox) mc.screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        click(mc, allowed);
        key(mc, 269); // End
        // End followed by 40 backspaces clears the field only if its starting text is at most 40
        // characters long.
        for (int i = 0; i < 40; i++) key(mc, 259); // Backspace
        "minecraft:logs".chars().forEach(c -> mc.typeChar((char) c));

        click(mc, button(mc, "zalribex.config.veinminer.shapes.button"));
        assertInstanceOf(VeinMinerShapeConfigScreen.class, mc.screen);
        // Escape on the Shapes screen returns to the config screen instead of closing all screens.
        key(mc, GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(VeinMinerConfigScreen.class, mc.screen);
        // The box is looked up again instead of reusing `allowed`, so the check covers the widget
        // the returned screen actually shows.
        assertEquals("minecraft:logs", ((EditBox) mc.screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow()).getValue());
        click(mc, button(mc, "gui.zalribex.back"));
        assertNull(mc.screen);
        assertEquals("minecraft:logs", ZalriBexConfig.CLIENT.veinMinerAllowedBlocksTag.get());
        // The value must appear in the file as a quoted TOML string.
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("zalribex-client.toml")).contains("\"minecraft:logs\""));
    }

    private static AbstractWidget button(Minecraft mc, String key) {
        // Translating the key matches the label in whatever language is loaded; a missing button
        // fails with its label in the message.
        String text = Component.translatable(key).getString();
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(text))
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    private static void click(Minecraft mc, AbstractWidget w) {
        mc.mouseClick(w.getX() + 2, w.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(w.getX() + 2, w.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    private static void key(Minecraft mc, int key) {
        mc.pressKey(key);
        mc.releaseKey(key);
    }
}
