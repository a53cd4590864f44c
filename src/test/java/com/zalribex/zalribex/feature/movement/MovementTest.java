/*
 * Runs a started client through the movement feature. The R key toggles Auto-Run, and Auto-Jump
 * reacts to a step and to holes according to the configured depth. Opening a screen or taking
 * damage stops Auto-Run, and the movement config screen saves every widget's value to the client
 * TOML. The fields game and mc are set at the start of the test method, and all the helpers read
 * them. Each scenario rebuilds the floor with standAt and taps Auto-Run off at its end, so the
 * next one starts from rest.
 */
package com.zalribex.zalribex.feature.movement;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.zalribex.zalribex.client.screen.ClientConfigScreen;
import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.movement.client.MovementConfigScreen;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 31: the Auto-Run key walks the player forward, Auto-Jump takes steps and small holes, screens stop it; MovementConfigScreen saves. */
class MovementTest {
    /**
     * Set by the test method before any helper runs; the helpers need it to reach the server
     * level.
     */
    private Launcher.Game game;
    private Minecraft mc;

    /**
     * Places a block's default state in the server level with UPDATE_ALL flags.
     */
    private void set(int x, int y, int z, Block block) {
        game.level().setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A stone floor at y 40 along x 0, z 0..40; the player stands on it at z, facing south. */
    private void standAt(double z) {
        for (int i = 0; i <= 40; i++) set(0, 40, i, Blocks.STONE);
        // Yaw 0 faces south, toward +z, so walking forward raises z along the floor.
        mc.player.setYRot(0);
        // x 0.5 centres the player on the one-block-wide floor, and y 41 stands them on top of the
        // stone at y 40.
        mc.player.setPos(0.5, 41, z);
    }

    /**
     * The tick after the tap lets the client act on the toggle before the test reads the player's
     * position.
     */
    private void tapAutoRun() {
        mc.pressKey(GLFW.GLFW_KEY_R);
        mc.releaseKey(GLFW.GLFW_KEY_R);
        mc.tick();
    }

    /**
     * Clicks 2 pixels inside the widget's top-left corner, which lands inside buttons and edit
     * boxes alike.
     */
    private void click(AbstractWidget w) {
        mc.mouseClick(w.getX() + 2, w.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(w.getX() + 2, w.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    @Test
    void autoRunAutoJumpAndTheirScreen(@TempDir Path dir) throws Exception {
        game = Launcher.start(dir);
        mc = game.client();
        // Closes any open screen so key presses reach the game and not a menu.
        mc.setScreen(null);

        // The key turns Auto-Run on: the player goes forward with no key held; again, it stops.
        standAt(1.5);
        tapAutoRun();
        // Ten more ticks from z 1.5 must carry the player past z 3.0.
        for (int t = 0; t < 10; t++) mc.tick();
        assertTrue(mc.player.getZ() > 3.0, "walked to " + mc.player.getZ());
        // No key is held, so the movement can only come from Auto-Run.
        assertTrue(GLFW.KEYS.isEmpty(), "no key held");
        tapAutoRun();
        double stopped = mc.player.getZ();
        // One tick after the second tap, z must not change at all.
        mc.tick();
        assertEquals(stopped, mc.player.getZ());

        // A one-block step ahead: it jumps, at most once per cooldown (8 ticks), and gets over it.
        standAt(5.5);
        set(0, 41, 6, Blocks.STONE);
        // A tick where y rose over the previous tick counts as a jump; 24 ticks with an 8-tick
        // cooldown allow at most three.
        int jumps = 0;
        double lastY = mc.player.getY();
        tapAutoRun();
        for (int t = 0; t < 24; t++) {
            if (mc.player.getY() > lastY) jumps++;
            lastY = mc.player.getY();
            mc.tick();
        }
        assertTrue(jumps >= 1 && jumps <= 3, jumps + " jumps");
        // z past 7.0 means the player got over the step block at z 6.
        assertTrue(mc.player.getZ() > 7.0, "past the step: " + mc.player.getZ());
        tapAutoRun();

        // A hole two deep ahead: jumped with hole depth 2, not with 1; flat ground: no jump.
        for (int depth = 2; depth >= 0; depth--) {
            // Depths 2 and 1 leave a two-deep hole at z 21 (air at y 40 and 39, stone at 38);
            // depth 0 refills y 40 to give flat ground.
            standAt(20.5);
            set(0, 40, 21, depth > 0 ? Blocks.AIR : Blocks.STONE);
            set(0, 39, 21, Blocks.AIR);
            set(0, 38, 21, Blocks.STONE);
            // The setting is 2 on the first pass and 1 on the other two, since Math.max keeps it
            // at least 1; only setting 2 covers the two-deep hole.
            ZalriBexConfig.CLIENT.movementAutoJumpHoleDepth.set(Math.max(1, depth));
            tapAutoRun();
            // Read right after the tick inside tapAutoRun: 42.0 only for the pass with setting 2,
            // 41.0 (still on the floor) otherwise.
            assertEquals(depth == 2 ? 42.0 : 41.0, mc.player.getY(), "hole depth setting " + depth);
            tapAutoRun();
        }

        // Stop on screen: opening any screen turns Auto-Run off.
        ZalriBexConfig.CLIENT.movementAutoRunStopOnScreen.set(true);
        standAt(30.5);
        tapAutoRun();
        // Opening a screen and ticking once with it open must turn Auto-Run off.
        mc.setScreen(new ClientConfigScreen(null));
        mc.tick();
        // The screen is closed again and two ticks must leave z unchanged, so walking does not
        // resume.
        mc.setScreen(null);
        double z = mc.player.getZ();
        mc.tick();
        mc.tick();
        assertEquals(z, mc.player.getZ());
        // Auto-Run holds keyUp down, as the check after the next tap shows; here it must be
        // released.
        assertFalse(mc.options.keyUp.isDown());

        // Stop on damage: losing health turns it off.
        ZalriBexConfig.CLIENT.movementAutoRunStopOnDamage.set(true);
        tapAutoRun();
        assertTrue(mc.options.keyUp.isDown());
        // Dropping health to 15 is the damage the stop-on-damage setting reacts to; the tick lets
        // the client see it.
        mc.player.setHealth(15);
        mc.tick();
        assertFalse(mc.options.keyUp.isDown());
        // Reset to false so that clicking its button in the config screen flips it to true, as the
        // TOML check expects.
        ZalriBexConfig.CLIENT.movementAutoRunStopOnDamage.set(false);

        // Client config -> Movement: every ON/OFF flipped, numbers typed (hole depth clamped to 4), saved on Back.
        mc.setScreen(new ClientConfigScreen(null));
        String edit = Component.translatable("zalribex.configuration.edit").getString();
        // Clicks the first widget labelled with the translated edit text, which must open
        // MovementConfigScreen.
        click(mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(edit))
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow());
        assertInstanceOf(MovementConfigScreen.class, mc.screen);
        var widgets = mc.screen.children().stream().filter(w -> w instanceof CycleButton<?> || w instanceof EditBox)
                .map(w -> (AbstractWidget) w).toList();
        // Ten cycle buttons and edit boxes in child order; each cycle button is clicked once and
        // so flips.
        assertEquals(10, widgets.size());
        // The edit boxes get 12 and then 9 in order; the 9 typed for hole depth is expected to be
        // saved as 4.
        String[] numbers = {"12", "9"};
        int n = 0;
        for (AbstractWidget w : widgets) {
            click(w);
            if (w instanceof EditBox box) {
                for (int key : new int[] {269, 259, 259, 259}) { // End, Backspace
                    mc.pressKey(key);
                    mc.releaseKey(key);
                }
                numbers[n++].chars().forEach(c -> mc.typeChar((char) c));
            }
        }
        // Escape returns to ClientConfigScreen, and the asserts that follow expect the values
        // saved by then.
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        mc.releaseKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(ClientConfigScreen.class, mc.screen);
        // Parses the saved TOML so values can be read by dotted path.
        try (Reader r = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("zalribex-client.toml"))) {
            Config toml = new TomlParser().parse(r);
            // Each boolean reads the opposite of its value before the click: stop-on-damage was
            // reset to false and is now true, stop-on-screen was set true and is now false.
            assertEquals(Boolean.FALSE, toml.get("client.enableMovement"));
            assertEquals(Boolean.FALSE, toml.get("client.movement.autoRunEnabled"));
            assertEquals(Boolean.TRUE, toml.get("client.movement.autoRunStopOnDamage"));
            assertEquals(Boolean.FALSE, toml.get("client.movement.autoRunStopOnScreen"));
            assertEquals(Boolean.FALSE, toml.get("client.movement.autoJumpAvoidHoles"));
            assertEquals(12, toml.<Integer>get("client.movement.autoJumpCooldownTicks"));
            assertEquals(4, toml.<Integer>get("client.movement.autoJumpHoleDepth"));
        }
    }
}
