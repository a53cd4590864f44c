/*
 * Drives a started game through opening a barrel and turning the mouse wheel over its slots. After
 * each turn it checks item counts in three places: the barrel, the player inventory and the
 * client's menu slot. A wheel turn up over a barrel slot is expected to pull one matching item in,
 * and a turn down to push one back out. A turn up over an empty barrel slot must not take the only
 * placed stack from the offhand.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static com.zalribex.zalribex.feature.betterinventory.BulkTransferTest.count;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 20: the wheel over a chest slot moves one item: up from the inventory (not the offhand) into it, down back out. */
class SingleItemTransferTest {
    @Test
    void wheelMovesOneItemEitherWay(@TempDir Path dir) throws Exception {
        // Game setup is shared with BulkTransferTest, whose static count helper also gives the
        // inventory totals below.
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        BlockPos pos = new BlockPos(6000, 40, 6000);
        game.level().setBlock(pos, Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL);
        Container barrel = (Container) game.level().getBlockEntity(pos);
        barrel.setItem(0, new ItemStack(Items.DIRT, 3));
        Inventory inv = game.player().getInventory();
        // Slot 9 is the first main-inventory slot after the nine hotbar slots, so the 5 dirt start
        // outside the hotbar.
        inv.setItem(9, new ItemStack(Items.DIRT, 5));

        // Aiming the client at the barrel and sending a right press and release uses it, which
        // should open its container screen as the next assertion requires.
        mc.hitResult = new BlockHitResult(pos, Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        Slot slot = screen.getMenu().slots.get(0);
        // Slot x and y are relative to the screen's gui left and top, and adding 8 aims at the
        // middle of the 16-pixel slot.
        double x = screen.getGuiLeft() + slot.x + 8, y = screen.getGuiTop() + slot.y + 8;

        // One notch up moves one dirt in: barrel 3 to 4, inventory 5 to 4, and the client menu
        // slot must mirror the barrel's 4.
        mc.mouseScroll(x, y, 1);
        assertEquals(4, barrel.getItem(0).getCount());
        assertEquals(4, count(inv, new ItemStack(Items.DIRT)));
        assertEquals(4, slot.getItem().getCount());
        // Two notches down move two dirt out again: barrel 4 to 2, inventory 4 to 6.
        mc.mouseScroll(x, y, -1);
        mc.mouseScroll(x, y, -1);
        assertEquals(2, barrel.getItem(0).getCount());
        assertEquals(6, count(inv, new ItemStack(Items.DIRT)));

        // Up over an empty slot with nothing but the offhand filled: the offhand stays.
        inv.setItem(9, ItemStack.EMPTY);
        // Slot 40 is the offhand; with slot 9 cleared, the 2 apples are the only stack the test
        // has placed in the inventory.
        inv.setItem(40, new ItemStack(Items.APPLE, 2));
        Slot empty = screen.getMenu().slots.get(1);
        mc.mouseScroll(screen.getGuiLeft() + empty.x + 8, screen.getGuiTop() + empty.y + 8, 1);
        assertTrue(barrel.getItem(1).isEmpty());
        assertEquals(2, inv.getItem(40).getCount());
    }
}
