/*
 * Tests the middle-click sort in a started game on four targets: a chest's slots, a player slot
 * inside the chest screen, a crafting table menu, and the player's own inventory menu. The first
 * test opens a chest and clicks a chest slot, then a main-inventory slot. It checks the merged,
 * ordered contents on the server containers and on the client menu. The crafting test sorts with
 * items in the grid, then closes the table to see that nothing is lost. The last test sends the
 * sort packet directly and also calls InventorySorter itself, checking that the offhand and armour
 * slots stay as they were.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.betterinventory.logic.InventorySorter;
import com.zalribex.zalribex.feature.betterinventory.network.SortInventoryPacket;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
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

/** Job 17: a middle-click on a slot of an open chest sorts that side; on a player slot the main inventory, not the hotbar. */
class SortTest {
    @Test
    void middleClickSortsTheSideClicked(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        BlockPos pos = new BlockPos(0, 40, 300);
        game.level().setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        Container chest = (Container) game.level().getBlockEntity(pos);
        // Stone 5 and two dirt stacks (10 and 20) are spread apart; a sort should merge the dirt
        // to 30 and put it first, since its total is larger.
        chest.setItem(3, new ItemStack(Items.STONE, 5));
        chest.setItem(7, new ItemStack(Items.DIRT, 10));
        chest.setItem(12, new ItemStack(Items.DIRT, 20));
        Inventory inv = game.player().getInventory();
        // Slot 8 is in the hotbar, slots 20 and 30 in the main inventory; a player-side sort is
        // expected to move only the latter two.
        inv.setItem(8, new ItemStack(Items.COBBLESTONE, 2));
        inv.setItem(20, new ItemStack(Items.STONE, 3));
        inv.setItem(30, new ItemStack(Items.DIRT, 4));

        mc.hitResult = new BlockHitResult(pos, Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);

        // Menu slot 20 is among the chest's 27 slots, which take menu indices 0 to 26, so this
        // click sorts the chest side.
        middleClick(mc, screen, screen.getMenu().slots.get(20));
        // Dirt 10 + 20 becomes one stack of 30 and ranks before stone 5 by total; on failure the
        // message shows the actual stack.
        assertTrue(chest.getItem(0).is(Items.DIRT) && chest.getItem(0).getCount() == 30, chest.getItem(0).toString());
        assertTrue(chest.getItem(1).is(Items.STONE) && chest.getItem(1).getCount() == 5);
        // Every other chest slot through 26 must be empty once the stacks are packed to the front.
        for (int i = 2; i < 27; i++) assertTrue(chest.getItem(i).isEmpty());
        // The client's copy of the menu shows the sorted chest.
        assertTrue(screen.getMenu().slots.get(0).getItem().is(Items.DIRT));

        // Menu indices differ from inventory indices, so the menu slot backed by player inventory
        // slot 20 is found by its container and container slot.
        Slot playerSlot = screen.getMenu().slots.stream().filter(s -> s.container == inv && s.getContainerSlot() == 20).findFirst().orElseThrow();
        middleClick(mc, screen, playerSlot);
        // Dirt 4 outranks stone 3 by total, so dirt lands in slot 9 and stone in slot 10; the old
        // slots empty and the hotbar cobblestone in slot 8 stays.
        assertTrue(inv.getItem(9).is(Items.DIRT) && inv.getItem(10).is(Items.STONE));
        assertTrue(inv.getItem(20).isEmpty() && inv.getItem(30).isEmpty());
        assertTrue(inv.getItem(8).is(Items.COBBLESTONE));
    }

    /** A crafting table's result slot takes no items: the sort leaves it out, and closing the table gives all back. */
    @Test
    void craftingSortLosesNothing(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        BlockPos pos = new BlockPos(0, 40, 300);
        game.level().setBlock(pos, Blocks.CRAFTING_TABLE.defaultBlockState(), Block.UPDATE_ALL);
        mc.hitResult = new BlockHitResult(pos, Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        // Writes through the server player's open menu; in a crafting menu slot 0 is the result
        // and slots 1 to 9 the grid, so 5 and 6 are grid slots.
        game.player().containerMenu.slots.get(5).set(new ItemStack(Items.OAK_LOG, 5));
        game.player().containerMenu.slots.get(6).set(new ItemStack(Items.APPLE, 2));

        // Middle-clicking a grid slot sorts the table side, and per the method's doc the result
        // slot must be left out of that sort.
        middleClick(mc, screen, screen.getMenu().slots.get(5));
        // Escape closes the table, and closing is expected to give the grid items back, so the
        // inventory must then hold all 5 logs and 2 apples.
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        mc.releaseKey(GLFW.GLFW_KEY_ESCAPE);
        Inventory inv = game.player().getInventory();
        assertEquals(5, BulkTransferTest.count(inv, new ItemStack(Items.OAK_LOG)));
        assertEquals(2, BulkTransferTest.count(inv, new ItemStack(Items.APPLE)));
    }

    /** Sorting the player's own inventory menu, which shows armour and offhand slots, leaves those alone. */
    @Test
    void ownInventorySortKeepsOffhand(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE); // no container open: the inventory menu is the player's menu
        mc.releaseKey(GLFW.GLFW_KEY_ESCAPE);
        Inventory inv = game.player().getInventory();
        // Gravel at 20 is main inventory; sand at 40 is the offhand, which must neither move nor
        // spill into armour slot 39.
        inv.setItem(20, new ItemStack(Items.GRAVEL, 3));
        inv.setItem(40, new ItemStack(Items.SAND, 2));

        // Sends the sort request straight over the client connection with the inventory menu's
        // container id, so the server's packet handling is what gets checked.
        mc.getConnection().send(new ServerboundCustomPayloadPacket(new SortInventoryPacket(game.player().inventoryMenu.containerId, true)));
        assertTrue(inv.getItem(40).is(Items.SAND) && inv.getItem(39).isEmpty() && inv.getItem(9).is(Items.GRAVEL));
        // Calling the sorter directly on the same menu must give the same layout: gravel in slot
        // 9, sand still in the offhand.
        InventorySorter.sortPlayerInventory(game.player().inventoryMenu, game.player());
        assertTrue(inv.getItem(40).is(Items.SAND) && inv.getItem(39).isEmpty() && inv.getItem(9).is(Items.GRAVEL));
        inv.setItem(9, ItemStack.EMPTY);
        inv.setItem(40, ItemStack.EMPTY);
    }

    /**
     * Clicks the middle of a slot, 8 pixels in from its gui-relative corner, sending press then
     * release so the screen sees a whole click.
     */
    private static void middleClick(Minecraft mc, AbstractContainerScreen<?> screen, Slot slot) {
        double x = screen.getGuiLeft() + slot.x + 8, y = screen.getGuiTop() + slot.y + 8;
        mc.mouseClick(x, y, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
        mc.mouseRelease(x, y, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
    }
}
