/*
 * Checks the stats HUD by rendering one client frame at a time and reading back its text draws. It
 * first checks which stat lines are drawn under the default flags and then with three more flags
 * switched on. It then opens a chest screen and shift-clicks the XYZ line to check that its text
 * is posted to chat. `texts` renders a fresh frame and keeps only the text draws, and `box` picks
 * the first draw whose text starts with a prefix. Config flags are set between renders, so each
 * call to `texts` reflects the flags set at that moment.
 */
package com.zalribex.zalribex.feature.stats;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 28: the HUD shows the enabled stats; shift-click on a box in an open screen shares it in chat. */
class StatsOverlayTest {
    /**
     * Renders a new frame on every call, so it must be called again after any config or screen
     * change; a list taken earlier does not reflect later changes.
     */
    static List<GuiGraphicsExtractor.Draw> texts(Minecraft mc) {
        return mc.renderFrame().draws().stream().filter(d -> d.kind().equals("text")).toList();
    }

    /**
     * Returns null instead of throwing, so `assertNull` can check that a stat is absent; callers
     * that read fields of the result rely on the box being drawn.
     */
    static GuiGraphicsExtractor.Draw box(List<GuiGraphicsExtractor.Draw> texts, String prefix) {
        return texts.stream().filter(d -> d.text().startsWith(prefix)).findFirst().orElse(null);
    }

    @Test
    void hudShowsTheEnabledStatsAndSharesThem(@TempDir Path dir) {
        Launcher.Game game = Launcher.start(dir);
        Minecraft mc = game.client();
        mc.setScreen(null);
        // The position 10.5, 41, -3.5 is shown as "10, 41, -4": each coordinate is floored, so
        // -3.5 becomes -4, not -3.
        mc.player.setPos(10.5, 41, -3.5);

        // Defaults: FPS and XYZ, with the player's coordinates, exactly once each.
        List<GuiGraphicsExtractor.Draw> hud = texts(mc);
        assertNotNull(box(hud, "FPS: "));
        // Counting exact matches and requiring exactly one checks both the floored coordinates and
        // that the XYZ line is not drawn twice.
        assertEquals(1, hud.stream().filter(d -> d.text().equals("XYZ: 10, 41, -4")).count());
        assertNull(box(hud, "Biome: "));

        ZalriBexConfig.CLIENT.overlayShowBiome.set(true);
        ZalriBexConfig.CLIENT.overlayShowEntities.set(true);
        ZalriBexConfig.CLIENT.overlayShowMemory.set(true);
        hud = texts(mc);
        assertNotNull(box(hud, "Biome: minecraft:"));
        assertNotNull(box(hud, "Ents: "));
        assertTrue(box(hud, "Mem: ").text().endsWith(" MB"));

        // In an open (non-pausing) screen, a chest's, shift + left click on the XYZ box sends its text to chat.
        game.level().setBlock(new BlockPos(5, 40, 5), Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        // Aims the client at the chest so that the right click below uses it and opens its
        // container screen; the release ends that press.
        mc.hitResult = new BlockHitResult(new BlockPos(5, 40, 5), Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        GuiGraphicsExtractor.Draw xyz = box(texts(mc), "XYZ: ");
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // The offset of 2 puts the click inside the XYZ text's area rather than on its corner;
        // shift is held so the click counts as a shift-click.
        mc.mouseClick(xyz.x() + 2, xyz.y() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // The chat line is prefixed with the player name in angle brackets; passing the chat list
        // as the message shows what did arrive if the check fails.
        assertTrue(mc.chatLines().contains("<Dev> XYZ: 10, 41, -4"), mc.chatLines().toString());
    }
}
