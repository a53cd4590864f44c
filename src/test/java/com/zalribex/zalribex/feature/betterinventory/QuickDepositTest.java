/*
 * Tests quick deposit into a chest in the world, and the transfer helper it relies on.
 * shiftDoubleClick aims at a block and sends two left clicks with shift held. The first test uses
 * it on an untagged chest that already holds dirt and on a chest tagged ores, checking which
 * stacks move, that the offhand keeps its items and that the left clicks do not break the chest.
 * The second test calls InventoryTransferHelper.moveStackIntoContainer directly on a two-slot
 * container whose first slot refuses items.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static com.zalribex.zalribex.feature.betterinventory.BulkTransferTest.count;
import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.betterinventory.logic.InventoryTransferHelper;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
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

/** Job 21: a shift double-click on a chest in the world deposits the stacks it already holds, or those of its tag; the pickup sound comes back. */
class QuickDepositTest {
    /**
     * Shift is held across both clicks so they count as one shift double-click, and it is released
     * afterwards so later input is plain.
     */
    private static void shiftDoubleClick(Minecraft mc, BlockPos pos) {
        mc.hitResult = new BlockHitResult(pos, Direction.UP);
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        for (int i = 0; i < 2; i++) {
            mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
            mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    @Test
    void shiftDoubleClickOnChestDeposits(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        // The chests are three blocks apart, so they are not adjacent and cannot join into a
        // double chest.
        BlockPos plain = new BlockPos(3000, 40, 3000), tagged = plain.offset(3, 0, 0);
        game.level().setBlock(plain, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        game.level().setBlock(tagged, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        Container chest = (Container) game.level().getBlockEntity(plain), ores = (Container) game.level().getBlockEntity(tagged);
        chest.setItem(0, new ItemStack(Items.DIRT, 1));
        ChestFilterAttachment.setFilterTag(game.level().getBlockEntity(tagged), "ores");
        Inventory inv = game.player().getInventory();
        inv.setItem(9, new ItemStack(Items.DIRT, 5));
        // Dirt in slots 9 and 20 checks that stacks in different inventory rows both move.
        inv.setItem(20, new ItemStack(Items.DIRT, 6));
        inv.setItem(21, new ItemStack(Items.STONE, 7));
        inv.setItem(22, new ItemStack(Items.RAW_IRON, 8));
        inv.setItem(40, new ItemStack(Items.RAW_IRON, 2)); // the offhand

        shiftDoubleClick(mc, plain);
        // 1 + 5 + 6 = 12: every dirt stack moved into the chest that already held dirt.
        assertEquals(12, count(chest, new ItemStack(Items.DIRT)));
        assertEquals(0, count(inv, new ItemStack(Items.DIRT)));
        // Stone and raw iron match nothing in the plain chest, so they stay where they were.
        assertTrue(inv.getItem(21).is(Items.STONE) && inv.getItem(22).is(Items.RAW_IRON));
        assertEquals(List.of(SoundEvents.ITEM_PICKUP), mc.player.playedSounds()); // the pickup sound packet came back

        shiftDoubleClick(mc, tagged);
        // The tagged chest takes the 8 raw iron from slot 22 because of its tag, though it held no
        // raw iron before.
        assertEquals(8, count(ores, new ItemStack(Items.RAW_IRON)));
        assertTrue(inv.getItem(22).isEmpty() && inv.getItem(21).is(Items.STONE));
        // The 2 raw iron in the offhand stay.
        assertEquals(2, inv.getItem(40).getCount());
        // The left clicks aimed at the chest must not have broken it.
        assertFalse(game.level().getBlockState(plain).isAir());
    }

    /** A slot that refuses the item, such as a furnace's output, is neither filled nor topped up. */
    @Test
    void depositLeavesSlotsThatRefuseTheItem() {
        // Slot 0 refuses every item and slot 1 accepts any, much like a furnace's output and input
        // slots.
        Container furnaceLike = new SimpleContainer(2) {
            @Override
            public boolean canPlaceItem(int slot, ItemStack stack) { return slot != 0; }
        };
        furnaceLike.setItem(0, new ItemStack(Items.COAL, 1));
        // An empty result means all 3 coal were placed.
        assertTrue(InventoryTransferHelper.moveStackIntoContainer(furnaceLike, new ItemStack(Items.COAL, 3)).isEmpty());
        // Slot 0 keeps its single coal despite having room, because canPlaceItem refuses it, so
        // all 3 go to slot 1.
        assertEquals(1, furnaceLike.getItem(0).getCount());
        assertEquals(3, furnaceLike.getItem(1).getCount());
    }
}
