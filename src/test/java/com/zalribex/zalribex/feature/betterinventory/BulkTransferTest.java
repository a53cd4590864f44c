/*
 * Places a chest holding dirt in slots 2 and 5 and stone in slot 6, and fills player slots 9 to
 * 12. It opens the chest with a right click whose hit result is aimed at it, then drives the
 * container screen with mouse and key events. Ctrl plus middle-click on a chest dirt slot must
 * move all of the chest's dirt to the player and leave other items alone. A shift-drag from the
 * sand slot to the gravel slot must move both stacks into the chest. The static helpers are
 * package-visible, and ChestTagsTest reuses start.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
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

/** Job 18: Ctrl+middle-click moves every stack of the clicked item across; a shift-drag moves each slot passed over. */
class BulkTransferTest {
    @Test
    void ctrlMiddleClickAndShiftDragMoveStacks(@TempDir Path dir) throws Exception {
        Launcher.Game game = start(dir);
        Minecraft mc = game.client();
        BlockPos pos = new BlockPos(4000, 40, 4000);
        game.level().setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        Container chest = (Container) game.level().getBlockEntity(pos);
        chest.setItem(2, new ItemStack(Items.DIRT, 10));
        chest.setItem(5, new ItemStack(Items.DIRT, 7));
        chest.setItem(6, new ItemStack(Items.STONE, 3));
        Inventory inv = game.player().getInventory();
        inv.setItem(9, new ItemStack(Items.SAND, 4));
        inv.setItem(10, new ItemStack(Items.GRAVEL, 5));
        inv.setItem(11, new ItemStack(Items.APPLE, 6));
        inv.setItem(12, new ItemStack(Items.DIRT, 4));

        // The hit result is set directly, so the right click targets the chest without any aiming.
        mc.hitResult = new BlockHitResult(pos, Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);

        mc.pressKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        // Menu slot 2 is chest slot 2, because the chest's slots come first in the menu.
        click(mc, screen, screen.getMenu().slots.get(2), GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        assertTrue(chest.getItem(2).isEmpty() && chest.getItem(5).isEmpty());
        // Stone in slot 6 stays. The chest's 10 + 7 dirt plus the player's own 4 gives the 21
        // counted below.
        assertTrue(chest.getItem(6).is(Items.STONE));
        // Only the clicked side's stacks go: the player's own dirt stays, and the chest's joins it.
        assertEquals(21, count(inv, new ItemStack(Items.DIRT)));

        // Shift-drag from sand over gravel: both go into the chest, the apple not passed over stays.
        Slot sand = slotOf(screen, inv, 9), gravel = slotOf(screen, inv, 10);
        // Shift is held through the press, the drag and the release.
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        mc.mouseClick(screen.getGuiLeft() + sand.x + 8, screen.getGuiTop() + sand.y + 8, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // The drag delta of 18 across is one slot's spacing, from sand to its neighbour, gravel.
        mc.mouseDrag(screen.getGuiLeft() + gravel.x + 8, screen.getGuiTop() + gravel.y + 8, GLFW.GLFW_MOUSE_BUTTON_LEFT, 18, 0);
        mc.mouseRelease(screen.getGuiLeft() + gravel.x + 8, screen.getGuiTop() + gravel.y + 8, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertTrue(inv.getItem(9).isEmpty() && inv.getItem(10).isEmpty());
        assertEquals(4, count(chest, new ItemStack(Items.SAND)));
        assertEquals(5, count(chest, new ItemStack(Items.GRAVEL)));
        // The apple in slot 11 was not passed over and stays.
        assertTrue(inv.getItem(11).is(Items.APPLE));
    }

    /** A fresh game (one per test class) whose server config has the Better Inventory switch on from the start. */
    static Launcher.Game start(Path dir) throws IOException {
        // The directory is created first because writeString fails when the parent does not exist.
        Files.createDirectories(dir.resolve("config"));
        // The file is written before start, so the config is loaded with Better Inventory on from
        // the first tick.
        Files.writeString(dir.resolve("config/zalribex-server.toml"), "[general]\nenableBetterInventory = true\n");
        return Launcher.start(dir);
    }

    static Slot slotOf(AbstractContainerScreen<?> screen, Container c, int index) {
        // Slots are matched by backing container and container index, because menu indices differ
        // from inventory indices.
        return screen.getMenu().slots.stream().filter(s -> s.container == c && s.getContainerSlot() == index).findFirst().orElseThrow();
    }

    static void click(Minecraft mc, AbstractContainerScreen<?> screen, Slot slot, int button) {
        // Slot x and y are relative to the screen's left and top edges. Adding 8 reaches the
        // middle of a 16-pixel slot.
        double x = screen.getGuiLeft() + slot.x + 8, y = screen.getGuiTop() + slot.y + 8;
        mc.mouseClick(x, y, button);
        mc.mouseRelease(x, y, button);
    }

    static int count(Container c, ItemStack like) {
        int n = 0;
        // Counts are summed over every slot holding the same item with the same components. The
        // count of like plays no part.
        for (int i = 0; i < c.getContainerSize(); i++) if (ItemStack.isSameItemSameComponents(c.getItem(i), like)) n += c.getItem(i).getCount();
        return n;
    }
}
