/*
 * Breaks a column of five oak logs with the vein key held, then puts seven oak logs in hotbar slot
 * 8 and presses U. It checks that all five blocks come back, that five logs are taken from that
 * stack, and that chat reports the restore. A second press must find nothing left to undo and
 * leave the stack alone.
 */
package com.zalribex.zalribex.feature.veinminer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 13: after a vein of logs, the undo key (VeinUndoRequestPacket) puts it back from the logs in the inventory. */
class VeinUndoTest {
    @Test
    void undoKeyRestoresTheLastVein(@TempDir Path dir) {
        Launcher.Game game = Launcher.start(dir);
        Minecraft mc = game.client();
        var inventory = game.player().getInventory();
        inventory.setItem(inventory.getSelectedSlot(), new ItemStack(Items.IRON_AXE));
        // The column spans y 40 to 44 at x 0, z 60, which is five logs.
        for (int y = 40; y < 45; y++) game.level().setBlock(new BlockPos(0, y, 60), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);

        mc.pressKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        mc.tick();
        mc.hitResult = new BlockHitResult(new BlockPos(0, 40, 60), Direction.NORTH);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Attack is held on the bottom log for up to 100 ticks, until it breaks.
        for (int t = 0; t < 100 && !game.level().getBlockState(new BlockPos(0, 40, 60)).isAir(); t++) mc.tick();
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.releaseKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        // All five must be air, which shows the vein took the whole column and not just the block
        // that was hit.
        for (int y = 40; y < 45; y++) assertTrue(game.level().getBlockState(new BlockPos(0, y, 60)).isAir());

        ItemStack logs = new ItemStack(Items.OAK_LOG, 7);
        // Slot 8 keeps the logs apart from the selected slot, which holds the axe.
        inventory.setItem(8, logs);
        mc.pressKey(GLFW.GLFW_KEY_U);
        mc.releaseKey(GLFW.GLFW_KEY_U);
        mc.tick();
        for (int y = 40; y < 45; y++) assertEquals(Blocks.OAK_LOG.defaultBlockState(), game.level().getBlockState(new BlockPos(0, y, 60)));
        // 7 - 5 = 2: one log is taken per restored block, from the same stack object that was
        // placed.
        assertEquals(2, logs.getCount());
        assertEquals("Undo restored 5 blocks.", mc.chatLines().get(mc.chatLines().size() - 1));

        // Nothing left to undo: a second press changes nothing.
        mc.pressKey(GLFW.GLFW_KEY_U);
        mc.releaseKey(GLFW.GLFW_KEY_U);
        mc.tick();
        // The count stays at 2, so the second press used no logs.
        assertEquals(2, logs.getCount());
    }
}
