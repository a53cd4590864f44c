/*
 * Turns on the server switch that requires the enchantment and sets client vein mining to always
 * on. It then breaks the first of 30 coal ores in a row with an unenchanted pickaxe and with
 * vein_miner levels 1 and 2, expecting 1, 8 and 16 ores gone. Next it rebuilds the creative tabs
 * and checks that the tools tab holds exactly four enchanted books, levels 1 to 4, and that
 * building blocks is empty. Last, it compares enchanting table levels with the switch on and off.
 * Each mineRow call uses its own z, so the rows never share blocks.
 */
package com.zalribex.zalribex.core;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerToggleMode;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 15: requiresEnchantment gates vein mining on zalribex:vein_miner, whose level sets the vein size; books and tables. */
class VeinMinerEnchantmentTest {
    @Test
    void veinMinerEnchantmentDrivesVeinsBooksAndTables(@TempDir Path dir) {
        Launcher.Game game = Launcher.start(dir);
        ServerLevel level = game.level();
        ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.set(true);
        ZalriBexConfig.CLIENT.veinMinerMode.set(VeinMinerToggleMode.ALWAYS_ON);
        game.client().tick();
        // The test fails here if vein_miner cannot be resolved from this level's registries.
        Holder.Reference<Enchantment> veinMiner = ZalriBexEnchantments.resolveVeinMiner(level.registryAccess()).orElseThrow();

        // Without the enchantment only the broken block goes, which gives the count of 1.
        assertEquals(1, mineRow(game, new ItemStack(Items.DIAMOND_PICKAXE), 0));
        for (int lvl = 1; lvl <= 2; lvl++) {
            ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
            pick.enchant(veinMiner, lvl);
            // Here z is 2 and then 4, clear of the row at z 0. A row of 30 is longer than 16, so
            // the count shows the vein limit rather than the row length.
            assertEquals(lvl == 1 ? 8 : 16, mineRow(game, pick, lvl * 2));
        }

        CreativeModeTabs.tryRebuildTabContents(FeatureFlags.DEFAULT_FLAGS, false, level.registryAccess());
        List<ItemStack> tools = CreativeModeTabs.getDisplayItems(CreativeModeTabs.TOOLS_AND_UTILITIES);
        // An exact count of 4 means the tools tab shows these books and nothing else in this game.
        assertEquals(4, tools.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(tools.get(i).is(Items.ENCHANTED_BOOK));
            // Book i holds exactly one stored enchantment, vein_miner at level i + 1.
            assertEquals(Map.of(veinMiner, i + 1), tools.get(i).get(DataComponents.STORED_ENCHANTMENTS));
        }
        assertTrue(CreativeModeTabs.getDisplayItems(CreativeModeTabs.BUILDING_BLOCKS).isEmpty());

        BlockPos table = new BlockPos(0, 70, 0);
        int[] levels = level.enchantingTableLevels(table, 15);
        // The third offer must have a level above zero with the switch on.
        assertTrue(levels[2] > 0);
        // Off, tables still enchant: they do not offer vein_miner, and the level is shared by the whole row.
        ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.set(false);
        // The same array is expected with the switch off, so the switch leaves the table levels
        // unchanged.
        assertArrayEquals(levels, level.enchantingTableLevels(table, 15));
    }

    /** Places 30 coal ores in a row, breaks the first with the tool, and counts the ores gone. */
    private static int mineRow(Launcher.Game game, ItemStack tool, int z) {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // Every ore in the row is placed at y 60 for this row's z.
        for (int x = 0; x < 30; x++) level.setBlock(new BlockPos(x, 60, z), Blocks.COAL_ORE.defaultBlockState(), Block.UPDATE_ALL);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), tool);
        level.getServer().tick();
        player.gameMode.destroyBlock(new BlockPos(0, 60, z));
        int gone = 0;
        // Counts air over x 0 to 29. The broken block is included, which is why an unenchanted
        // tool gives 1.
        for (int x = 0; x < 30; x++) if (level.getBlockState(new BlockPos(x, 60, z)).isAir()) gone++;
        return gone;
    }
}
