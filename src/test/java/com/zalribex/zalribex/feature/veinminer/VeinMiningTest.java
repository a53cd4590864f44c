package com.zalribex.zalribex.feature.veinminer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCostMode;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 12 (default config: HOLD_KEY, hunger cost, farmer mode with replanting): with the vein key held, breaking one block of a group breaks the group within the limits, with costs and drops. */
class VeinMiningTest {
    private Launcher.Game game;

    /** Puts the state at x..x+n-1 on row z and breaks the first block by holding attack on it. */
    private int mine(BlockState state, int z, int n) {
        ServerLevel level = game.level();
        for (int x = 0; x < n; x++) level.setBlock(new BlockPos(x, 40, z), state, Block.UPDATE_ALL);
        Minecraft mc = game.client();
        mc.hitResult = new BlockHitResult(new BlockPos(0, 40, z), Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        for (int t = 0; t < 100 && level.getBlockState(new BlockPos(0, 40, z)) == state; t++) mc.tick();
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        int gone = 0;
        for (int x = 0; x < n; x++) if (level.getBlockState(new BlockPos(x, 40, z)) != state) gone++;
        return gone;
    }

    @Test
    void veinMinerBreaksTheGroupWithinItsLimits(@TempDir Path dir) {
        game = Launcher.start(dir);
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        var server = ZalriBexConfig.SERVER;
        server.veinMinerMaxBlocksPerUse.set(4);
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), pick);
        game.client().pressKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        game.client().tick();
        int drops = level.drops().size();

        // Four of six iron ores (the limit), four raw iron, four durability, one hunger point (128 blocks = 8 points).
        assertEquals(4, mine(Blocks.IRON_ORE.defaultBlockState(), 200, 6));
        assertEquals(4, level.drops().size() - drops);
        assertTrue(level.drops().subList(drops, drops + 4).stream().allMatch(s -> s.is(Items.RAW_IRON)));
        assertEquals(4, pick.getDamageValue());
        assertEquals(19, player.getFoodData().getFoodLevel());

        // XP mode: the cost comes out of the player's experience instead.
        server.veinMinerCostMode.set(VeinMinerCostMode.XP);
        player.experienceLevel = 5;
        assertEquals(4, mine(Blocks.COAL_ORE.defaultBlockState(), 201, 4));
        assertTrue(player.experienceLevel < 5);

        // A grown wheat row is harvested and replanted at age 0.
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        assertEquals(3, mine(wheat.getStateForAge(7), 202, 3));
        for (int x = 0; x < 3; x++) assertEquals(wheat.getStateForAge(0), level.getBlockState(new BlockPos(x, 40, 202)));

        // Bedrock and command blocks never go by vein, even in creative with creative allowed.
        server.veinMinerAllowInCreative.set(true);
        player.setGameMode(GameType.CREATIVE);
        assertEquals(1, mine(Blocks.BEDROCK.defaultBlockState(), 203, 3));
        assertEquals(1, mine(Blocks.COMMAND_BLOCK.defaultBlockState(), 204, 3));
    }
}
