// Stand-in for the host class net.minecraft.world.level.block.entity.BarrelBlockEntity (not Minecraft's code): 27 item slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BaseContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) { super(pos, state, 27); }
}
