/*
 * Checks the controller's distribute action end to end. A table is placed and turned on, and three
 * chests stand three blocks from it on different sides. A shift double-click with the left button
 * while aiming at the table then sends inventory stacks to the chests that match them. One chest
 * is tagged ores, one already holds dirt and one is empty, so the checks cover routing by tag and
 * by contents. They also show that the empty untagged chest gets nothing, and that unmatched items
 * and the offhand stay.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static com.zalribex.zalribex.feature.betterinventory.BulkTransferTest.count;
import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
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

/** Job 26: a shift double-click on an enabled controller spreads the inventory into the chests around it by tag or contents. */
class DistributeTest {
    @Test
    void shiftDoubleClickOnControllerDistributes(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        ServerLevel level = game.level();
        BlockPos table = ControllerTest.placeTable(game, new BlockPos(1000, 40, 1000));
        ControllerTest.pressC(mc, table);
        BlockPos[] at = {table.offset(3, 0, 0), table.offset(-3, 0, 0), table.offset(0, 0, 3)};
        for (BlockPos p : at) level.setBlock(p, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        ChestFilterAttachment.setFilterTag(level.getBlockEntity(at[0]), "ores");
        Container ores = (Container) level.getBlockEntity(at[0]), dirt = (Container) level.getBlockEntity(at[1]), empty = (Container) level.getBlockEntity(at[2]);
        dirt.setItem(0, new ItemStack(Items.DIRT, 1));
        Inventory inv = game.player().getInventory();
        inv.setItem(9, new ItemStack(Items.RAW_IRON, 8));
        inv.setItem(10, new ItemStack(Items.DIRT, 5));
        inv.setItem(11, new ItemStack(Items.STONE, 3));
        inv.setItem(40, new ItemStack(Items.DIRT, 2)); // the offhand

        mc.hitResult = new BlockHitResult(table, Direction.UP);
        mc.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // Two left clicks with no pause between them form the double click, and shift must stay
        // held for both.
        for (int i = 0; i < 2; i++) {
            mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
            mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
        mc.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);

        // All 8 raw iron go to the ores chest, by its tag.
        assertEquals(8, count(ores, new ItemStack(Items.RAW_IRON)));
        // The chest's 1 dirt plus the 5 from slot 10 gives 6; the 2 in the offhand are not counted
        // here.
        assertEquals(6, count(dirt, new ItemStack(Items.DIRT)));
        assertTrue(empty.isEmpty());
        assertTrue(inv.getItem(9).isEmpty() && inv.getItem(10).isEmpty());
        // Stone matches no chest, so all 3 stay.
        assertEquals(3, inv.getItem(11).getCount());
        assertEquals(2, inv.getItem(40).getCount());
    }
}
