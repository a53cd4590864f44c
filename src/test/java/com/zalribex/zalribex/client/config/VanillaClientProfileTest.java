/*
 * Exercises export and import of vanilla options through the mod's buttons. It records the
 * starting options, exports a profile, changes the options, answers No and then Yes on the import
 * confirmation, and checks both the options in memory and the saved options.txt. It then repeats
 * the export and a confirmed import from the vanilla Options screen. Every click goes through the
 * click helper, which finds a widget by its visible text.
 */
package com.zalribex.zalribex.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalribex.zalribex.client.screen.ConfirmScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.minecraft.world.entity.player.PlayerModelPart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 7: Export, change options, Import (No keeps, Yes restores) from the hub and from the Options screen. */
class VanillaClientProfileTest {

    @Test
    void exportThenImportBringsOptionsBack(@TempDir Path dir) throws Exception {
        Launcher.Game game = Launcher.start(dir);
        Minecraft mc = game.client();
        Options options = mc.options;
        int fov = options.fov().get();
        int guiScale = options.guiScale().get();
        float music = options.getSoundSourceVolume(SoundSource.MUSIC);
        InputConstants.Key forward = options.keyUp.getKey();
        double notificationTime = options.notificationDisplayTime().get();
        // The file that export writes to. It is checked after each export and deleted before the
        // second one, so that export must create it again.
        Path profile = BetterConfigLoader.getProfilePath();
        Screen hub = Launcher.openConfigScreen(game);
        click(mc, "zalribex.configuration.export.button");
        assertTrue(Files.exists(profile));
        assertTrue(frame(mc).contains(Component.translatable("zalribex.config.message.export_success",
            profile.toAbsolutePath().toString()).getString()), frame(mc));

        change(options);
        click(mc, "zalribex.configuration.import.button");
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        // No returns to the hub and leaves the changed values, so fov stays at the 100 that change
        // set.
        click(mc, CommonComponents.GUI_NO.getString());
        assertSame(hub, mc.screen);
        assertEquals(100, options.fov().get());

        click(mc, "zalribex.configuration.import.button");
        click(mc, CommonComponents.GUI_YES.getString());
        assertSame(hub, mc.screen);
        assertEquals(fov, options.fov().get());
        assertEquals(guiScale, options.guiScale().get());
        assertEquals(music, options.getSoundSourceVolume(SoundSource.MUSIC));
        assertEquals(forward, options.keyUp.getKey());
        // These expect fixed values instead of captured ones. The test passes only if the exported
        // options held every model part, all particles and full chat, which change moves away
        // from.
        assertEquals(EnumSet.allOf(PlayerModelPart.class), options.modelParts().get());
        assertEquals(ParticleStatus.ALL, options.particles().get());
        assertEquals(ChatVisiblity.FULL, options.chatVisibility().get());
        assertEquals(notificationTime, options.notificationDisplayTime().get());
        // Reading options.txt from the temp directory shows that the import also wrote the options
        // to disk, not only into memory.
        String saved = Files.readString(dir.resolve("options.txt"));
        assertTrue(saved.contains("fov:" + fov) && saved.contains("guiScale:" + guiScale), saved);
        assertTrue(saved.contains("key_key.forward:" + forward.getName()) && saved.contains("soundCategory_music:" + music), saved);
        assertTrue(frame(mc).contains(Component.translatable("zalribex.config.message.import_success").getString()));

        mc.setScreen(new OptionsScreen(hub, options));
        Files.delete(profile);
        click(mc, "zalribex.config.button.export_vanilla_options");
        assertTrue(Files.exists(profile));
        change(options);
        click(mc, "zalribex.config.button.import_vanilla_options");
        click(mc, CommonComponents.GUI_YES.getString());
        // After Yes, the import returns to the screen it started from: here the Options screen
        // instead of the hub.
        assertInstanceOf(OptionsScreen.class, mc.screen);
        assertEquals(fov, options.fov().get());
        assertEquals(forward, options.keyUp.getKey());
    }

    /**
     * Moves each checked option off its exported value, including a key binding, a volume and an
     * enum set, so any field the import skipped shows up in the assertions.
     */
    private static void change(Options options) {
        options.fov().set(100);
        options.guiScale().set(4);
        options.setSoundSourceVolume(SoundSource.MUSIC, 0.25F);
        options.keyUp.setKey(InputConstants.getKey("key.keyboard.up"));
        options.modelParts().set(EnumSet.complementOf(EnumSet.of(PlayerModelPart.HAT)));
        options.particles().set(ParticleStatus.MINIMAL);
        options.chatVisibility().set(ChatVisiblity.HIDDEN);
        options.notificationDisplayTime().set(7.5);
    }

    private static String frame(Minecraft mc) {
        return String.join("\n", mc.renderFrame().textLines());
    }

    /** Clicks the widget whose label is the given text or translation key. */
    private static void click(Minecraft mc, String label) {
        // Looking the label up as a translation key lets callers pass either a key or text such as
        // the Yes and No captions; text with no translation comes back as itself.
        String text = Component.translatable(label).getString();
        AbstractWidget widget = mc.screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
            .filter(w -> w.getMessage().getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not on " + mc.screen));
        // Pressing and releasing one pixel inside the widget's top-left corner gives a full click
        // at a point within its bounds.
        mc.mouseClick(widget.getX() + 1, widget.getY() + 1, 0);
        mc.mouseRelease(widget.getX() + 1, widget.getY() + 1, 0);
    }
}
