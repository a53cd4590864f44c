package com.zalribex.zalribex.feature.betterinventory;

import static com.zalribex.zalribex.feature.betterinventory.BulkTransferTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 19: a shift double-click moves every stack whose item the other side holds; clicks further apart do not. */
class MatchedTransferTest {
    @Test
    void shiftDoubleClickMovesMatchingStacks(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        BlockPos pos = new BlockPos(5000, 40, 5000);
        game.level().setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        Container chest = (Container) game.level().getBlockEntity(pos);
        chest.setItem(0, new ItemStack(Items.DIRT, 1));
        Inventory inv = game.player().getInventory();
        inv.setItem(9, new ItemStack(Items.APPLE, 2));
        inv.setItem(10, new ItemStack(Items.DIRT, 5));
        inv.setItem(11, new ItemStack(Items.DIRT, 6));
        inv.setItem(12, new ItemStack(Items.STONE, 7));

        mc.hitResult = new BlockHitResult(pos, Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);

        // Two shift-clicks on the apple slot 0.5 s apart: only the apple moves (the first click's own transfer).
        click(mc, screen, slotOf(screen, inv, 9), GLFW.GLFW_MOUSE_BUTTON_LEFT);
        Thread.sleep(500);
        click(mc, screen, slotOf(screen, inv, 9), GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(11, count(inv, new ItemStack(Items.DIRT)));

        // A double-click on the stone slot: the stone (first click) and every dirt stack, which the chest holds, move.
        click(mc, screen, slotOf(screen, inv, 12), GLFW.GLFW_MOUSE_BUTTON_LEFT);
        click(mc, screen, slotOf(screen, inv, 12), GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertEquals(0, count(inv, new ItemStack(Items.DIRT)));
        assertEquals(12, count(chest, new ItemStack(Items.DIRT)));
        assertEquals(2, count(chest, new ItemStack(Items.APPLE)));
    }
}
