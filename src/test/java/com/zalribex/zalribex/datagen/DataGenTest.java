/*
 * Runs the data generator into the temp dir and spot-checks one entry in each of three tag JSON
 * files. It then walks every file generated under data and requires each one to be on the test
 * classpath at the same relative path with identical text. Finally it checks tag membership for a
 * few blocks and one item.
 */
package com.zalribex.zalribex.datagen;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.veinminer.tags.VeinMinerTags;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 10: the data run writes the mod's tags as JSON; the same files ship in the resources and the game reads them. */
class DataGenTest {
    @Test
    void dataRunWritesTheShippedTags(@TempDir Path dir) throws Exception {
        Launcher.data(dir);

        // Entries starting with # name other tags. The quartz check matches a single block id.
        assertTrue(Files.readString(dir.resolve("data/zalribex/tags/block/veinminer_blocks.json")).contains("\"#minecraft:coal_ores\""));
        assertTrue(Files.readString(dir.resolve("data/minecraft/tags/block/quartz_ores.json")).contains("\"minecraft:nether_quartz_ore\""));
        assertTrue(Files.readString(dir.resolve("data/zalribex/tags/item/veinminer_tools.json")).contains("\"#minecraft:enchantable/mining\""));

        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir.resolve("data"))) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        // Exactly 10 generated files are expected. Adding or removing a tag means changing this
        // count and the shipped copy.
        assertEquals(10, files.size(), files.toString());
        for (Path f : files) {
            // Backslashes become '/', because classpath resource names use forward slashes even
            // where the file system does not.
            String res = dir.relativize(f).toString().replace('\\', '/');
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(res)) {
                // getResourceAsStream returns null for a missing resource, which this reports as
                // not shipped.
                assertNotNull(in, res + " is not shipped");
                // The whole text must match, so the shipped files have to be regenerated whenever
                // the generator's output changes.
                assertEquals(Files.readString(f), new String(in.readAllBytes(), StandardCharsets.UTF_8), res);
            }
        }

        assertTrue(Blocks.DEEPSLATE_IRON_ORE.defaultBlockState().is(VeinMinerTags.Blocks.VEIN_MINER_BLOCKS));
        assertTrue(Blocks.NETHER_QUARTZ_ORE.defaultBlockState().is(VeinMinerTags.Blocks.VEIN_MINER_SHAPE_FORBIDDEN));
        // Dirt is the negative case, a block outside VEIN_MINER_BLOCKS.
        assertFalse(Blocks.DIRT.defaultBlockState().is(VeinMinerTags.Blocks.VEIN_MINER_BLOCKS));
        assertTrue(new ItemStack(Items.NETHERITE_HOE).is(VeinMinerTags.Items.VEIN_MINER_TOOLS));
    }
}
