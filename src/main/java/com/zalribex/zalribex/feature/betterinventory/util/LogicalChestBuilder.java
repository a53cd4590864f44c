package com.zalribex.zalribex.feature.betterinventory.util;

import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Groups a controller's connected containers into logical chests, joining the two halves of a
 * double chest into one container.
 */
public final class LogicalChestBuilder {

    /**
     * Positions are visited in x, y, z order, so the chest order and the half order are stable.
     */
    private static final Comparator<BlockPos> POSITION_ORDER = Comparator.comparingInt(BlockPos::getX)
        .thenComparingInt(BlockPos::getY)
        .thenComparingInt(BlockPos::getZ);

    private LogicalChestBuilder() {
    }

    /**
     * Unloaded positions and positions without a Container are skipped. A double chest is joined
     * only when both halves are connected to this controller; otherwise each half stands alone.
     */
    public static List<LogicalChest> buildLogicalChests(ServerLevel level, BlockPos controllerPos, ControllerData controllerData) {
        List<LogicalChest> result = new ArrayList<>();
        if (level == null || controllerData == null) {
            return result;
        }

        List<BlockPos> positions = new ArrayList<>(controllerData.getConnectedChests());
        positions.sort(POSITION_ORDER);
        Set<BlockPos> used = new HashSet<>();

        for (BlockPos pos : positions) {
            if (used.contains(pos) || !level.isLoaded(pos)) {
                continue;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof Container container)) {
                continue;
            }
            used.add(pos);

            BlockPos otherPos = otherHalf(pos, be.getBlockState());
            BlockEntity otherBe = otherPos != null && !used.contains(otherPos) && controllerData.hasConnectedChest(otherPos)
                && level.isLoaded(otherPos) ? level.getBlockEntity(otherPos) : null;

            if (otherBe instanceof Container otherContainer && pos.equals(otherHalf(otherPos, otherBe.getBlockState()))) {
                used.add(otherPos);
                // pos sorts before otherPos, so it holds slots 0-26.
                String tag = ChestFilterAttachment.getFilterTag(be);
                if (tag.isEmpty()) {
                    tag = ChestFilterAttachment.getFilterTag(otherBe);
                }
                result.add(new LogicalChest(new CompoundContainer(container, otherContainer), List.of(pos, otherPos),
                    tag.isEmpty() ? null : tag));
            } else {
                String tag = ChestFilterAttachment.getFilterTag(be);
                result.add(new LogicalChest(container, List.of(pos), tag.isEmpty() ? null : tag));
            }
        }
        return result;
    }

    /**
     * The position of the other half of a double chest, or null for anything else.
     */
    private static BlockPos otherHalf(BlockPos pos, BlockState state) {
        if (!state.hasProperty(ChestBlock.TYPE) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
            return null;
        }
        return pos.relative(ChestBlock.getConnectedDirection(state));
    }
}
