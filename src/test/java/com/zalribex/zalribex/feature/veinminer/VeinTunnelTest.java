package com.zalribex.zalribex.feature.veinminer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerConfigScreen;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.state.VeinMinerStateManager;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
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

/** Job 12, TUNNEL: the face the player hits (VeinTunnelHitPacket) sets the direction of a 3x3 tunnel. */
class VeinTunnelTest {
    private Launcher.Game game;

    /** A 5x5x5 stone cube at 100..104; hits pos on face and holds attack until it goes. Returns the blocks gone. */
    private int dig(BlockPos pos, Direction face) {
        for (int i = 0; i < 125; i++) {
            game.level().setBlock(new BlockPos(100 + i % 5, 40 + i / 5 % 5, 100 + i / 25), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        Minecraft mc = game.client();
        mc.hitResult = new BlockHitResult(pos, face);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        for (int t = 0; t < 200 && !game.level().getBlockState(pos).isAir(); t++) mc.tick();
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        int gone = 0;
        for (int i = 0; i < 125; i++) if (air(100 + i % 5, 40 + i / 5 % 5, 100 + i / 25)) gone++;
        return gone;
    }

    private boolean air(int x, int y, int z) {
        return game.level().getBlockState(new BlockPos(x, y, z)).isAir();
    }

    @Test
    void hitFaceSetsTheTunnelDirection(@TempDir Path dir) {
        game = Launcher.start(dir);
        Minecraft mc = game.client();
        game.player().getInventory().setItem(game.player().getInventory().getSelectedSlot(), new ItemStack(Items.DIAMOND_PICKAXE));
        ZalriBexConfig.CLIENT.veinMinerTunnelDepth3x3.set(3);
        mc.pressKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
        mc.tick();

        // The search shape is set on VeinMinerConfigScreen (VEIN -> COLUMN -> TUNNEL); the server gets it from the client.
        mc.setScreen(new VeinMinerConfigScreen(null));
        AbstractWidget shape = (AbstractWidget) mc.screen.children().stream().filter(w -> w instanceof CycleButton<?>).skip(1).findFirst().orElseThrow();
        for (int i = 0; i < 2; i++) {
            mc.mouseClick(shape.getX() + 2, shape.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
            mc.mouseRelease(shape.getX() + 2, shape.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        mc.releaseKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        mc.tick();
        assertEquals(VeinMinerSearchShape.TUNNEL, VeinMinerStateManager.getPreferences(game.player()).searchShape());

        // Hit from above: the tunnel goes down three layers of 3x3.
        assertEquals(27, dig(new BlockPos(102, 44, 102), Direction.UP));
        assertTrue(air(101, 42, 103) && air(103, 44, 101));
        assertFalse(air(102, 41, 102) || air(100, 44, 102));

        // Hit on the east face: the tunnel goes west, 3 high.
        assertEquals(27, dig(new BlockPos(104, 42, 102), Direction.EAST));
        assertTrue(air(102, 43, 101) && air(104, 41, 103));
        assertFalse(air(101, 42, 102) || air(104, 44, 102));

        // Ores are kept out of tunnels, so a lone ore finds nothing; the player's own break still takes it.
        BlockPos ore = new BlockPos(110, 40, 110);
        game.level().setBlock(ore, Blocks.COAL_ORE.defaultBlockState(), Block.UPDATE_ALL);
        mc.hitResult = new BlockHitResult(ore, Direction.UP);
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        for (int t = 0; t < 200 && !air(110, 40, 110); t++) mc.tick();
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertTrue(air(110, 40, 110));
        mc.releaseKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
    }
}
