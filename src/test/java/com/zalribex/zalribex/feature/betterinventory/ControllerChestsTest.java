/*
 * Builds a controller with a double chest, one tagged half and a barrel nearby, then drives its
 * chest view through the client to check totals, taking, shift-deposit, the >> button, scrolling
 * and search. Block entities are filled directly on the server, and the view is reopened with
 * openWithB whenever contents change outside it. Each opening ends with a server tick so the
 * totals reach the client. Slot clicks go through clickSlot, which waits first so two clicks in a
 * row are not read as a double click. thumbY and frame read back a rendered frame so the checks
 * test what the player sees.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static com.zalribex.zalribex.feature.betterinventory.BulkTransferTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;
import com.zalribex.zalribex.feature.betterinventory.screen.ControllerChestsScreen;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 25: "B" shows the linked chests (a double chest as one): totals, take, shift-deposit, ">>", scrolling to the end. */
class ControllerChestsTest {

    @Test
    void controllerChestsViewTakesDepositsAndScrolls(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        ServerLevel level = game.level();
        BlockPos table = ControllerTest.placeTable(game, new BlockPos(3000, 40, 3000));
        ControllerTest.pressC(mc, table);

        // The left and right halves at offsets 2 and 3 on the x axis form one double chest; the
        // barrel stands two blocks away on the z axis.
        BlockPos left = table.offset(2, 0, 0), right = table.offset(3, 0, 0), barrelPos = table.offset(0, 0, 2);
        level.setBlock(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT), Block.UPDATE_ALL);
        level.setBlock(right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT), Block.UPDATE_ALL);
        level.setBlock(barrelPos, Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL);
        Container leftHalf = (Container) level.getBlockEntity(left), rightHalf = (Container) level.getBlockEntity(right);
        Container barrel = (Container) level.getBlockEntity(barrelPos);
        // Only the right half carries the ores tag, yet the view must still merge both halves into
        // one container.
        ChestFilterAttachment.setFilterTag(level.getBlockEntity(right), "ores");
        leftHalf.setItem(0, new ItemStack(Items.COBBLESTONE, 10));
        // Cobblestone is split 10 and 20 across the halves, so a total of 30 shows that each half
        // was counted once.
        rightHalf.setItem(5, new ItemStack(Items.COBBLESTONE, 20));
        rightHalf.setItem(4, new ItemStack(Items.OAK_LOG, 16));
        barrel.setItem(0, new ItemStack(Items.DIRT, 5));
        Inventory inv = game.player().getInventory();
        // The inventory's dirt matches the barrel's dirt; the raw iron matches nothing stored yet
        // and is left for the >> button.
        inv.setItem(9, new ItemStack(Items.DIRT, 8));
        inv.setItem(10, new ItemStack(Items.RAW_IRON, 8));
        inv.setItem(40, new ItemStack(Items.RAW_IRON, 2)); // the offhand

        ControllerChestsScreen screen = openWithB(mc, table);
        ControllerChestsMenu menu = screen.getMenu();
        // The first blit drawn is taken to be the background texture.
        GuiGraphicsExtractor.Draw background = mc.renderFrame().draws().stream().filter(d -> d.kind().equals("blit")).findFirst().orElseThrow();
        // Its left and right edges must add up to the screen width within one pixel, for example x
        // 88 and x2 312 on a 400-wide screen.
        assertTrue(Math.abs(background.x() + background.x2() - screen.width) <= 1, background + " not centred"); // the whole texture
        // There are three entries, cobblestone, oak logs and dirt, because the double chest's two
        // halves give one entry per item.
        assertEquals(3, menu.getVisibleItemsSize());
        assertEquals(30, menu.getTotalAmount(0)); // cobblestone: both halves, each once
        assertEquals(16, menu.getTotalAmount(1));
        assertTrue(frame(mc).contains("30"));

        // Clicking the log entry takes all 16 logs from the right half, while the left half's
        // cobblestone is left alone.
        clickSlot(mc, screen, menu.slots.get(1)); // the oak logs, only in the right half
        assertTrue(rightHalf.getItem(4).isEmpty());
        assertEquals(10, count(leftHalf, new ItemStack(Items.COBBLESTONE)));

        // With shift held, a click on the player's dirt slot deposits the dirt instead of picking
        // it up.
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        clickSlot(mc, screen, BulkTransferTest.slotOf(screen, inv, 9));
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertEquals(13, count(barrel, new ItemStack(Items.DIRT))); // the chest already holding dirt

        // The >> button is found among the screen's children by its label.
        AbstractWidget deposit = screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(">>"))
            .map(AbstractWidget.class::cast).findFirst().orElseThrow();
        mc.mouseClick(deposit.getX() + 2, deposit.getY() + 2, 0);
        mc.mouseRelease(deposit.getX() + 2, deposit.getY() + 2, 0);
        // The 8 raw iron are summed over both halves, because either half may receive them.
        assertEquals(8, count(rightHalf, new ItemStack(Items.RAW_IRON)) + count(leftHalf, new ItemStack(Items.RAW_IRON)));
        assertTrue(inv.getItem(10).isEmpty());
        // The 2 raw iron in the offhand, slot 40, are not moved by >>.
        assertEquals(2, inv.getItem(40).getCount());

        // 87 more entries (pickaxes told apart by damage): 90 in all (the logs are on the cursor), 8 rows; the last
        // six are only reachable at offset 24.
        BlockPos[] more = {table.offset(0, 0, -2), table.offset(-2, 0, 0), table.offset(0, 1, -2), table.offset(-2, 1, 0)};
        // Each of the four new chests holds up to 27 pickaxes, and a chest is placed whenever i
        // reaches a multiple of 27: 27 + 27 + 27 + 6 = 87.
        for (int i = 0; i < 87; i++) {
            if (i % 27 == 0) level.setBlock(more[i / 27], Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
            ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
            // Damage i + 1 makes each pickaxe a separate stack, and the damages 1 to 87 are what
            // the seen set is checked against.
            pickaxe.setDamageValue(i + 1);
            ((Container) level.getBlockEntity(more[i / 27])).setItem(i % 27, pickaxe);
        }
        // Escape closes the view, and reopening it rebuilds the list with the new chests.
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        mc.releaseKey(GLFW.GLFW_KEY_ESCAPE);
        screen = openWithB(mc, table);
        menu = screen.getMenu();
        assertEquals(90, menu.getVisibleItemsSize());
        // The pointer sits at the centre of the first slot, 8 pixels in from its corner, so the
        // scroll lands on the item grid.
        double x = screen.getGuiLeft() + menu.slots.get(0).x + 8, y = screen.getGuiTop() + menu.slots.get(0).y + 8;
        Set<Integer> seen = new HashSet<>();
        // This is the starting position of the thumb, or -1 if no thumb is drawn.
        int thumbY = thumbY(mc);
        // Each notch scrolls one row of 12 entries; the 72 slots read before each scroll are the
        // six rows on the page shown.
        for (int row = 1; row <= 2; row++) {
            // Items that can't take damage report 0, which is outside 1 to 87 and does not affect
            // the containsAll check.
            menu.slots.subList(0, 72).forEach(slot -> seen.add(slot.getItem().getDamageValue()));
            mc.mouseScroll(x, y, -1);
            // A server tick sends the scrolled page's contents to the client's slots.
            mc.getSingleplayerServer().tick();
            assertEquals(row * 12, menu.getScrollOffsetItems());
            // The thumb must move down with each row that is scrolled.
            assertTrue(thumbY(mc) > thumbY);
            thumbY = thumbY(mc);
        }
        // After two scrolls the offset is 24, so the 72 slots show entries 24 to 89.
        menu.slots.subList(0, 72).forEach(slot -> seen.add(slot.getItem().getDamageValue()));
        assertTrue(seen.containsAll(IntStream.rangeClosed(1, 87).boxed().toList()), seen.toString());
        // The last entry, 89, sits in slot 65 and slot 66 is empty: 90 − 24 = 66 entries fill the
        // page.
        assertTrue(!menu.slots.get(89 - 24).getItem().isEmpty() && menu.slots.get(90 - 24).getItem().isEmpty());
        mc.mouseScroll(x, y, -1); // already at the end
        mc.getSingleplayerServer().tick();
        assertEquals(24, menu.getScrollOffsetItems());
        assertEquals(thumbY, thumbY(mc));

        // A full inventory takes no pickaxe, so its total stays; a deposit keeps the page where it is.
        for (int i = 0; i < 36; i++) inv.setItem(i, new ItemStack(Items.DIRT, 64));
        // With all 36 main slots full of dirt, the shift-click on slot 60's entry has nowhere to
        // put the item.
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        clickSlot(mc, screen, menu.slots.get(60));
        mc.getSingleplayerServer().tick();
        assertEquals(1, menu.getTotalAmount(60));
        // The same shift-click on slot 9 now deposits a full 64 dirt into the barrel, which
        // already held 13.
        clickSlot(mc, screen, BulkTransferTest.slotOf(screen, inv, 9));
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        mc.getSingleplayerServer().tick();
        assertEquals(13 + 64, count(barrel, new ItemStack(Items.DIRT)));
        assertEquals(24, menu.getScrollOffsetItems());

        // Typed into the search box, "e" is a letter, not the inventory key.
        mc.mouseClick(screen.getGuiLeft() + 126, screen.getGuiTop() + 8, 0);
        mc.mouseRelease(screen.getGuiLeft() + 126, screen.getGuiTop() + 8, 0);
        for (char c : "pickaxe".toCharArray()) {
            // Each letter is sent as a key press as well as a typed character, so the screen's key
            // handling sees the E key too.
            mc.pressKey(Character.toUpperCase(c));
            mc.typeChar(c);
            mc.releaseKey(Character.toUpperCase(c));
        }
        mc.getSingleplayerServer().tick();
        assertEquals(screen, mc.screen);
        // Filtering by the word pickaxe leaves only the 87 pickaxes.
        assertEquals(87, menu.getVisibleItemsSize());
    }

    /**
     * Aims at the table, opens it with the use key, presses its B button and ticks the server
     * once.
     */
    private static ControllerChestsScreen openWithB(Minecraft mc, BlockPos table) {
        mc.hitResult = new BlockHitResult(table, Direction.UP);
        ControllerTest.useKey(mc);
        AbstractWidget b = mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals("B"))
            .map(AbstractWidget.class::cast).findFirst().orElseThrow();
        mc.mouseClick(b.getX() + 2, b.getY() + 2, 0);
        mc.mouseRelease(b.getX() + 2, b.getY() + 2, 0);
        mc.getSingleplayerServer().tick(); // the server's next tick syncs the totals
        // The test fails unless B opened the chest view, and the view is returned with that type.
        return assertInstanceOf(ControllerChestsScreen.class, mc.screen);
    }

    /** A single click: the host counts a second click within 250 ms as a double click. */
    private static void clickSlot(Minecraft mc, ControllerChestsScreen screen, Slot slot) throws InterruptedException {
        // 300 ms is longer than the 250 ms double-click window, so calls made one after another
        // each count as a single click.
        Thread.sleep(300);
        BulkTransferTest.click(mc, screen, slot, 0);
    }

    private static String frame(Minecraft mc) {
        return String.join("\n", mc.renderFrame().textLines());
    }

    /** The scroll bar's thumb: its light grey fill. */
    private static int thumbY(Minecraft mc) {
        // Returns the y of the first light-grey fill, or -1 when none is drawn.
        return mc.renderFrame().draws().stream().filter(d -> d.kind().equals("fill") && d.color() == 0xFFC0C0C0)
            .mapToInt(GuiGraphicsExtractor.Draw::y).findFirst().orElse(-1);
    }
}
