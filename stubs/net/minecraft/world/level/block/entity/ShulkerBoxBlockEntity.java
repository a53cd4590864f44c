// Stand-in for the host class net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity (not Minecraft's code): 27 item slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) { super(pos, state, 27); }
}
