// Stand-in for the host class net.minecraft.world.item.component.Tool (not Minecraft's code): which blocks a tool
// mines (a mineable tag), its tier (0 wood/gold, 1 stone, 2 iron, 3 diamond, 4 netherite) and speed.
package net.minecraft.world.item.component;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(TagKey<Block> mineable, int tier, float speed) {
    private static final TagKey<Block> NEEDS_STONE = BlockTags.create("needs_stone_tool"), NEEDS_IRON = BlockTags.create("needs_iron_tool");

    public boolean isCorrectForDrops(BlockState state) {
        int needed = state.is(NEEDS_IRON) ? 2 : state.is(NEEDS_STONE) ? 1 : 0;
        return state.is(mineable) && tier >= needed;
    }

    public float getMiningSpeed(BlockState state) { return state.is(mineable) ? speed : 1F; }
}
