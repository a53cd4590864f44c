// Stand-in for the host class net.minecraft.tags.BlockTags (not Minecraft's code): vanilla block tag keys the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Only sixteen of the game's block tag keys are declared here; the real class declares many
     * more.
     */
    public static final TagKey<Block> LOGS = create("logs"), OVERWORLD_NATURAL_LOGS = create("overworld_natural_logs"),
            CROPS = create("crops"), BASE_STONE_OVERWORLD = create("base_stone_overworld"),
            COAL_ORES = create("coal_ores"), IRON_ORES = create("iron_ores"), COPPER_ORES = create("copper_ores"),
            GOLD_ORES = create("gold_ores"), REDSTONE_ORES = create("redstone_ores"), DIAMOND_ORES = create("diamond_ores"),
            EMERALD_ORES = create("emerald_ores"), LAPIS_ORES = create("lapis_ores"),
            MINEABLE_WITH_PICKAXE = create("mineable/pickaxe"), MINEABLE_WITH_AXE = create("mineable/axe"),
            MINEABLE_WITH_SHOVEL = create("mineable/shovel"), MINEABLE_WITH_HOE = create("mineable/hoe");

    private BlockTags() {}

    public static TagKey<Block> create(String path) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)); }
}
