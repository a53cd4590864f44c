// Stand-in for the host class net.minecraft.world.item.BlockItem (not Minecraft's code): the item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public String getDescriptionId() {
        return BuiltInRegistries.ITEM.getKey(this).getPath().equals(BuiltInRegistries.BLOCK.getKey(block).getPath()) ? block.getDescriptionId() : super.getDescriptionId();
    }
}
