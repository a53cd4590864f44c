package com.zalribex.zalribex.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.zoom.client.ZoomConfigScreen;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 3: the "⚙" button on the vanilla Options screen opens the hub; Back from a Client config sub-screen leads back to Options. */
class ConfigHubTest {
    @Test
    void gearButtonOpensHubAndBackReturnsThroughSubScreens(@TempDir Path dir) {
        Minecraft mc = Launcher.start(dir).client();
        Screen options = new OptionsScreen(null, mc.options);
        mc.setScreen(options);
        click(mc, "\u2699", 0);
        assertInstanceOf(ZalriBexConfigScreen.class, mc.screen);
        assertTrue(mc.renderFrame().frameText().contains("Import vanilla options"));
        // Client config, its Zoom row, then Back three times: each Back goes up one level, the hub's to Options.
        click(mc, "Open", 0);
        click(mc, "Edit...", 3);
        assertInstanceOf(ZoomConfigScreen.class, mc.screen);
        click(mc, "Back", 0);
        click(mc, "Back", 0);
        assertInstanceOf(ZalriBexConfigScreen.class, mc.screen);
        click(mc, "Back", 0);
        assertSame(options, mc.screen);
    }

    private static void click(Minecraft mc, String label, int n) {
        AbstractWidget w = mc.screen.children().stream().filter(c -> c instanceof AbstractWidget a && a.visible
                && a.getMessage().getString().equals(label)).map(c -> (AbstractWidget) c).skip(n).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not in " + mc.renderFrame().textLines()));
        mc.mouseClick(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }
}
