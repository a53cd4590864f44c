/*
 * One restorable block: where it was, the state to restore, and the item consumed.
 */
package com.zalribex.zalribex.feature.veinminer.undo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public record VeinUndoEntry(BlockPos pos, BlockState state, Item requiredItem)
{
}
