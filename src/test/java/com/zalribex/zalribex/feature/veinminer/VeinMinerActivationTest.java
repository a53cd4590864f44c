/*
 * Runs one client through each vein-miner mode in order in a single test: HOLD_KEY, TOGGLE,
 * ALWAYS_ON, DISABLED. State carries from one step to the next, including the enabled flag and the
 * chat history. `mine` builds a fresh row of four ores at a new z each time, so earlier rows never
 * count. A result of 1 means only the player's own break happened, and 4 means the vein went.
 * `tap` gives a single press per call. `toasts` counts every on/off line in the whole chat
 * history, so its count only ever grows.
 */
package com.zalribex.zalribex.feature.veinminer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerClient;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerToggleMode;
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

/** Job 11: the vein-miner key per the client mode (HOLD_KEY, TOGGLE with or without toasts, ALWAYS_ON, DISABLED). */
class VeinMinerActivationTest {
    private Launcher.Game game;

    /** Four iron ores in a row on z; the first is broken by holding attack on it. Returns how many went. */
    private int mine(int z) {
        for (int x = 0; x < 4; x++) game.level().setBlock(new BlockPos(x, 40, z), Blocks.IRON_ORE.defaultBlockState(), Block.UPDATE_ALL);
        Minecraft mc = game.client();
        mc.hitResult = new BlockHitResult(new BlockPos(0, 40, z), Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Ticks until the first ore is air, at most 100 times, so the count below covers only what
        // went with that one break.
        for (int t = 0; t < 100 && !game.level().getBlockState(new BlockPos(0, 40, z)).isAir(); t++) mc.tick();
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        int gone = 0;
        for (int x = 0; x < 4; x++) if (game.level().getBlockState(new BlockPos(x, 40, z)).isAir()) gone++;
        return gone;
    }

    /**
     * Both press and release happen before the tick, so that tick sees one completed press; TOGGLE
     * flips once per press.
     */
    private void tap(Minecraft mc) {
        mc.pressKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        mc.releaseKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        mc.tick();
    }

    /**
     * Chat is never cleared, so this count is cumulative over the whole test.
     */
    private long toasts(Minecraft mc) {
        return mc.chatLines().stream().filter(l -> l.equals("Vein Miner on") || l.equals("Vein Miner off")).count();
    }

    @Test
    void keyFollowsTheClientMode(@TempDir Path dir) {
        game = Launcher.start(dir);
        Minecraft mc = game.client();
        game.player().getInventory().setItem(game.player().getInventory().getSelectedSlot(), new ItemStack(Items.IRON_PICKAXE));
        mc.tick();

        // HOLD_KEY (default): on while held, off on release.
        assertFalse(VeinMinerClient.isClientEnabled());
        assertEquals(1, mine(10));
        mc.pressKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        mc.tick();
        assertTrue(VeinMinerClient.isClientEnabled());
        assertEquals(4, mine(11));
        mc.releaseKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        mc.tick();
        assertEquals(1, mine(12));

        // TOGGLE starts on; each press flips it; a chat toast only with verboseVeinMinerToasts.
        ZalriBexConfig.CLIENT.veinMinerMode.set(VeinMinerToggleMode.TOGGLE);
        // The tick applies the new mode; TOGGLE starts enabled even though the key is up.
        mc.tick();
        assertTrue(VeinMinerClient.isClientEnabled());
        tap(mc);
        assertFalse(VeinMinerClient.isClientEnabled());
        assertEquals(1, mine(13));
        // No toast yet, because `verboseVeinMinerToasts` was off during the tap.
        assertEquals(0, toasts(mc));
        ZalriBexConfig.CLIENT.verboseVeinMinerToasts.set(true);
        // This tap turns vein mining back on, and with verbose toasts now on it posts exactly one
        // toast.
        tap(mc);
        assertEquals(4, mine(14));
        assertEquals(1, toasts(mc));
        // `reduce` keeps the last "Vein Miner " line, so this checks the latest toast says on.
        assertEquals("Vein Miner on", mc.chatLines().stream().filter(l -> l.startsWith("Vein Miner ")).reduce((a, b) -> b).orElseThrow());

        // ALWAYS_ON mines veins without the key; DISABLED never does.
        ZalriBexConfig.CLIENT.veinMinerMode.set(VeinMinerToggleMode.ALWAYS_ON);
        mc.tick();
        assertEquals(4, mine(15));
        ZalriBexConfig.CLIENT.veinMinerMode.set(VeinMinerToggleMode.DISABLED);
        // Under DISABLED, a tap does not turn vein mining on.
        tap(mc);
        assertFalse(VeinMinerClient.isClientEnabled());
        assertEquals(1, mine(16));
    }
}
