/*
 * Measures how many ticks of held attack it takes to break the first iron ore of a row of six,
 * first without and then with the vein key held, with `veinMinerAdjustBreakTime` on. Each
 * measurement builds its own row, at z 20 and then z 21, so the first break leaves nothing that
 * affects the second. The test passes when the vein break takes more than three times as long and
 * the whole row is gone.
 */
package com.zalribex.zalribex.feature.veinminer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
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

/** Job 14: with adjustBreakTime on, the first block of a vein breaks slower on the client while vein mining is active. */
class VeinBreakSpeedTest {
    private Launcher.Game game;

    /** Six iron ores in a row on z; returns the ticks of holding attack until the first one goes. */
    private int ticksToBreak(int z) {
        // Six ores in a row give the vein more blocks than the one the player hits.
        for (int x = 0; x < 6; x++) game.level().setBlock(new BlockPos(x, 40, z), Blocks.IRON_ORE.defaultBlockState(), Block.UPDATE_ALL);
        Minecraft mc = game.client();
        mc.hitResult = new BlockHitResult(new BlockPos(0, 40, z), Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // `t` starts at 1 to count the click itself; the cap of 400 stops the loop if the block
        // never breaks, and then 400 is returned.
        int t = 1;
        while (t < 400 && !game.level().getBlockState(new BlockPos(0, 40, z)).isAir()) {
            mc.tick();
            t++;
        }
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        return t;
    }

    @Test
    void firstBlockOfAVeinBreaksSlower(@TempDir Path dir) {
        game = Launcher.start(dir);
        Minecraft mc = game.client();
        game.player().getInventory().setItem(game.player().getInventory().getSelectedSlot(), new ItemStack(Items.IRON_PICKAXE));
        ZalriBexConfig.SERVER.veinMinerAdjustBreakTime.set(true);
        mc.tick();
        int single = ticksToBreak(20);

        // The key is pressed and a tick is run before digging, so the client sees vein mining as
        // active when the break starts.
        mc.pressKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        mc.tick();
        int vein = ticksToBreak(21);
        mc.releaseKey(GLFW.GLFW_KEY_GRAVE_ACCENT);

        // For example, if a single break takes 10 ticks, the vein break must take at least 31.
        assertTrue(vein > 3 * single, "vein " + vein + " ticks, single " + single);
        // x = 5 is the last ore of the row, so this confirms the slower break still took the whole
        // vein.
        assertTrue(game.level().getBlockState(new BlockPos(5, 40, 21)).isAir(), "the whole vein went");
    }
}
