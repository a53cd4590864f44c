/*
 * One player's restorable blocks, with the dimension and game tick they were recorded in.
 */
package com.zalribex.zalribex.feature.veinminer.undo;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record VeinUndoSnapshot(ResourceKey<Level> dimension, long timestamp, List<VeinUndoEntry> entries)
{
}
