package com.zalribex.zalribex.feature.betterinventory.util;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * One chest as a player sees it: a single container, or both halves of a double chest joined so
 * that slots 0-26 belong to positions().get(0) and slots 27-53 to positions().get(1).
 *
 * @param container the (possibly joined) container
 * @param positions one or two block positions, in slot order
 * @param tag the assigned filter tag, or null when the chest has none
 */
public record LogicalChest(Container container, List<BlockPos> positions, String tag) {

    /**
     * The first position stands for the whole chest.
     */
    public BlockPos canonicalPos() {
        return positions.get(0);
    }

    public boolean hasTag() {
        return tag != null && !tag.isEmpty();
    }

    /**
     * Matches by item and components, as the deposit code around it does; counts are ignored.
     */
    public boolean containsItem(ItemStack stack) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack existing = container.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
