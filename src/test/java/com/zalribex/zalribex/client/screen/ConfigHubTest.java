package com.zalribex.zalribex.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 3: the "⚙" button on the vanilla Options screen opens the hub; its Back returns. */
class ConfigHubTest {
    @Test
    void gearButtonOpensHubAndBackReturns(@TempDir Path dir) {
        Minecraft mc = Launcher.start(dir).client();
        Screen options = new OptionsScreen(null, mc.options);
        mc.setScreen(options);
        click(mc, "\u2699");
        assertInstanceOf(ZalriBexConfigScreen.class, mc.screen);
        assertTrue(mc.renderFrame().frameText().contains("Import vanilla options"));
        click(mc, "Back");
        assertSame(options, mc.screen);
    }

    private static void click(Minecraft mc, String label) {
        AbstractWidget w = mc.screen.children().stream().filter(c -> c instanceof AbstractWidget a && a.visible
                && a.getMessage().getString().equals(label)).map(c -> (AbstractWidget) c).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not in " + mc.renderFrame().textLines()));
        mc.mouseClick(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }
}
