/*
 * Exercises the vein miner's static validators directly against the level of one game, which is
 * started once for the whole class. It covers block-list modes, the sneaking rules, crop-age
 * matching, and the tool rules. The player and the server config are shared between tests, so
 * tests that change them restore them in `finally` blocks.
 */
package com.zalribex.zalribex.feature.veinminer.validation;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerBlockListMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCropAgeMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerPreferences;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** The branches the vein miner's checks take: block lists, sneaking, crop ages and tool rules. */
class VeinMinerValidatorsTest {
    @TempDir static Path dir;
    static Launcher.Game game;

    @BeforeAll
    static void start() {
        game = Launcher.start(dir);
    }

    /**
     * A null name passes a null tag instead of creating one, which covers the no-tag branch of
     * `isBlockAllowed`.
     */
    private static boolean block(Block b, String allowed, String blocked, VeinMinerBlockListMode mode) {
        TagKey<Block> a = allowed == null ? null : VeinMinerBlockValidator.createBlockTag(allowed);
        TagKey<Block> d = blocked == null ? null : VeinMinerBlockValidator.createBlockTag(blocked);
        return VeinMinerBlockValidator.isBlockAllowed(game.level(), b.defaultBlockState(), a, d, mode);
    }

    @Test
    void blockListModes() {
        var W = VeinMinerBlockListMode.WHITELIST;
        var B = VeinMinerBlockListMode.BLACKLIST;
        assertTrue(block(Blocks.COAL_ORE, "zalribex:veinminer_blocks", null, W));
        assertFalse(block(Blocks.DIRT, "zalribex:veinminer_blocks", null, W));
        // In whitelist mode, a null allowed tag rejects even a block that a missing tag would let
        // through.
        assertFalse(block(Blocks.DIRT, null, null, W)); // no tag: nothing, no fallback
        // A missing tag falls back to the built-in list plus logs.
        assertTrue(block(Blocks.DIRT, "zalribex:no_such_tag", null, W));
        assertTrue(block(Blocks.SPRUCE_LOG, "zalribex:no_such_tag", null, W));
        assertFalse(block(Blocks.STONE, "zalribex:no_such_tag", null, W));
        // Blacklist: the blocked tag (a bare name is minecraft's) removes; missing or none blocks nothing.
        assertFalse(block(Blocks.OAK_LOG, null, "logs", B));
        assertTrue(block(Blocks.STONE, null, "logs", B));
        // A missing blocked tag removes nothing, so oak log passes.
        assertTrue(block(Blocks.OAK_LOG, null, "zalribex:no_such_tag", B));
        // Unbreakable blocks never pass, whatever the mode or tags.
        assertFalse(block(Blocks.BEDROCK, null, null, B));
        assertFalse(block(Blocks.BARRIER, "zalribex:no_such_tag", null, W));
        // An empty tag name throws instead of returning a tag.
        assertThrows(IllegalArgumentException.class, () -> VeinMinerBlockValidator.createBlockTag(""));
    }

    @Test
    void sneakingRequirement() {
        ServerPlayer player = game.player();
        // The defaults supply every field except the two sneak flags, and the depths are fixed at
        // 7.
        VeinMinerPreferences d = VeinMinerPreferences.defaults();
        // {requireSneaking, invertSneaking, passes when sneaking, passes when standing}
        boolean[][] rows = {{false, false, true, true}, {true, false, true, false}, {false, true, false, true}, {true, true, false, true}};
        try {
            for (boolean[] r : rows) {
                VeinMinerPreferences p = new VeinMinerPreferences(d.mode(), d.searchShape(), d.connectedMode(), d.cropAgeMode(), r[0], r[1],
                        d.allowedBlocksTag(), d.blockedBlocksTag(), d.blockListMode(), d.tunnelShape(), 7, 7, 7);
                for (int s = 0; s < 2; s++) {
                    // s = 0 means sneaking and s = 1 means standing, matching columns r[2] and
                    // r[3].
                    player.setShiftKeyDown(s == 0);
                    assertEquals(r[2 + s], VeinMinerActivationValidator.shouldActivateForSneaking(player, p), r[0] + "/" + r[1] + "/" + s);
                }
            }
        } finally {
            // Resetting to standing keeps the shared player in a known state for the other tests.
            player.setShiftKeyDown(false);
        }
    }

    @Test
    void cropAgeModes() {
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        BlockState wart2 = Blocks.NETHER_WART.defaultBlockState().setValue(NetherWartBlock.AGE, 2);
        BlockState wart3 = Blocks.NETHER_WART.defaultBlockState().setValue(NetherWartBlock.AGE, 3);
        var MAX = VeinMinerCropAgeMode.MAX;
        var SAME = VeinMinerCropAgeMode.SAME;
        // Under MAX, a partly grown neighbour fails: wheat at age 6 against age 7.
        assertFalse(VeinMinerCropValidator.matchesCropAge(wheat.getStateForAge(7), wheat.getStateForAge(6), MAX));
        assertFalse(VeinMinerCropValidator.matchesCropAge(wheat.getStateForAge(4), wheat.getStateForAge(5), SAME));
        // Under SAME, ages 4 and 5 differ and fail, and nether wart against wheat fails even
        // though both are at age 2.
        assertFalse(VeinMinerCropValidator.matchesCropAge(wart2, wheat.getStateForAge(2), SAME));
        // ANY matches across block types and ages.
        assertTrue(VeinMinerCropValidator.matchesCropAge(wart3, wheat.getStateForAge(1), VeinMinerCropAgeMode.ANY));
        assertFalse(VeinMinerCropValidator.matchesCropAge(wart3, wart2, MAX));
        assertTrue(VeinMinerCropValidator.matchesCropAge(wart2, wart2, SAME));
        // Under MAX, a block that is not a crop passes against fully grown wheat.
        assertTrue(VeinMinerCropValidator.matchesCropAge(wheat.getStateForAge(7), Blocks.SUGAR_CANE.defaultBlockState(), MAX));
    }

    /**
     * Each call builds the item tag from its name, so the fallback for a missing tag can be
     * reached.
     */
    private static boolean tool(Block b, ItemStack stack, String tag) {
        TagKey<Item> t = VeinMinerToolValidator.createItemTag(tag);
        return VeinMinerToolValidator.isToolAllowed(game.level(), b.defaultBlockState(), stack, t);
    }

    @Test
    void toolRules() {
        // Three server flags are changed below, and `finally` sets them back to the values the
        // other tests expect.
        var server = ZalriBexConfig.SERVER;
        String tools = "zalribex:veinminer_tools";
        try {
            assertTrue(tool(Blocks.STONE, new ItemStack(Items.IRON_PICKAXE), tools));
            // The axe is in the tool list but is not right for stone, so it fails.
            assertFalse(tool(Blocks.STONE, new ItemStack(Items.IRON_AXE), tools)); // listed, but wrong for stone
            assertFalse(tool(Blocks.STONE, ItemStack.EMPTY, tools));
            // Hand counts as a tool: an empty hand or a tool-less item goes by the block alone.
            assertTrue(tool(Blocks.DIRT, ItemStack.EMPTY, tools));
            assertTrue(tool(Blocks.DIRT, new ItemStack(Items.COAL), tools));
            // With hand-as-tool off, the same two cases fail.
            server.veinMinerHandCountsAsTool.set(false);
            assertFalse(tool(Blocks.DIRT, ItemStack.EMPTY, tools));
            assertFalse(tool(Blocks.DIRT, new ItemStack(Items.COAL), tools));
            // Crops take any stack while no enchantment is required.
            assertTrue(tool(Blocks.WHEAT, ItemStack.EMPTY, tools));
            server.veinMinerRequiresEnchantment.set(true);
            assertFalse(tool(Blocks.WHEAT, ItemStack.EMPTY, tools));
            // A missing tool tag falls back to vanilla pickaxes, axes and shovels only.
            assertTrue(tool(Blocks.DIRT, new ItemStack(Items.IRON_SHOVEL), "zalribex:no_such_tag"));
            assertFalse(tool(Blocks.DIRT, new ItemStack(Items.IRON_HOE), "zalribex:no_such_tag"));
            // Requiring the correct tool holds for blocks that need none too.
            assertTrue(tool(Blocks.DIRT, new ItemStack(Items.IRON_PICKAXE), tools));
            // With `veinMinerRequireCorrectTool` on, a pickaxe on dirt fails and only the shovel
            // passes.
            server.veinMinerRequireCorrectTool.set(true);
            assertFalse(tool(Blocks.DIRT, new ItemStack(Items.IRON_PICKAXE), tools));
            assertTrue(tool(Blocks.DIRT, new ItemStack(Items.IRON_SHOVEL), tools));
        } finally {
            server.veinMinerRequireCorrectTool.set(false);
            server.veinMinerHandCountsAsTool.set(true);
            server.veinMinerRequiresEnchantment.set(false);
        }
    }
}
