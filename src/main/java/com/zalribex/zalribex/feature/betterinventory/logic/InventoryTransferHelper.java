/*
 * Deposits a player's main inventory into the container block at a position, either topping up
 * items the container already holds or, when the block carries a filter tag, sending every stack
 * that belongs to that tag. quickDepositToBlock picks which player slots qualify and hands each
 * stack to moveStackIntoContainer, which merges into matching slots first and then fills an empty
 * slot, returning what did not fit. The player slot is rewritten with that remainder, and both
 * inventories are marked changed once at the end.
 */
package com.zalribex.zalribex.feature.betterinventory.logic;

import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class InventoryTransferHelper {
    private InventoryTransferHelper() {
    }

    /**
     * Returns the number of player slots whose stack changed, not the number of items moved. It
     * returns 0 when the block is not a Container, when an untagged container is empty, or when
     * its tag is unknown to TagManager.
     */
    public static int quickDepositToBlock(ServerLevel level, ServerPlayer player, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        if (!(be instanceof Container targetContainer)) return 0;

        TagManager tagManager = TagManager.getInstance();
        String assignedTag = ChestFilterAttachment.getFilterTag(be);
        Inventory playerInv = player.getInventory();
        // Gathered before any move, so items placed into empty slots during this call do not widen
        // the set of matching items.
        List<ItemStack> targetTemplates = new ArrayList<>();
        if (assignedTag.isEmpty()) {
            for (int i = 0; i < targetContainer.getContainerSize(); i++) {
                ItemStack existing = targetContainer.getItem(i);
                if (!existing.isEmpty()) {
                    targetTemplates.add(existing.copy());
                }
            }
            if (targetTemplates.isEmpty()) return 0;
        } else if (!tagManager.getAllTags().containsKey(assignedTag)) {
            return 0;
        }

        boolean changed = false;
        int movedStacks = 0;
        // Worn armour and the offhand are left alone
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = playerInv.getItem(slot);
            if (stack.isEmpty()) continue;

            if (assignedTag.isEmpty()) {
                boolean matches = false;
                for (ItemStack template : targetTemplates) {
                    if (ItemStack.isSameItemSameComponents(stack, template)) {
                        matches = true;
                        break;
                    }
                }
                if (!matches) {
                    continue;
                }
            } else {
                if (!tagManager.itemBelongsToTag(stack, assignedTag)) continue;
            }

            ItemStack before = stack.copy();
            ItemStack remaining = moveStackIntoContainer(targetContainer, stack);
            // A slot counts as moved when the remainder differs in item, components or count, so a
            // partial merge of 4 out of 10 still counts.
            if (!ItemStack.isSameItemSameComponents(before, remaining) || before.getCount() != remaining.getCount()) {
                movedStacks++;
                playerInv.setItem(slot, remaining);
                changed = true;
            }
        }

        if (changed) {
            playerInv.setChanged();
            targetContainer.setChanged();
        }
        return movedStacks;
    }

    /**
     * Works on a copy, so the caller's stack is left as it was, while the container's stacks are
     * grown in place and set back. Example: a slot holding 60 of an item whose max is 64 takes 4
     * from a stack of 10. The remaining 6 then go into the first empty slot that accepts them, and
     * EMPTY is returned.
     */
    public static ItemStack moveStackIntoContainer(Container container, ItemStack stack) {
        if (stack.isEmpty()) {
            return stack;
        }
        ItemStack working = stack.copy();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack target = container.getItem(slot);
            if (target.isEmpty() || !ItemStack.isSameItemSameComponents(working, target) || !container.canPlaceItem(slot, working)) {
                continue;
            }
            // Each slot is capped by the smaller of the item's limit and the container's limit.
            int max = Math.min(target.getMaxStackSize(), container.getMaxStackSize());
            int space = max - target.getCount();
            if (space <= 0) {
                continue;
            }
            int toMove = Math.min(space, working.getCount());
            if (toMove <= 0) {
                continue;
            }
            target.grow(toMove);
            working.shrink(toMove);
            container.setItem(slot, target);
            if (working.isEmpty()) {
                return ItemStack.EMPTY;
            }
        }
        // Only reached with items left over; a single empty slot receives the whole remainder.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack target = container.getItem(slot);
            if (target.isEmpty() && container.canPlaceItem(slot, working)) {
                container.setItem(slot, working);
                return ItemStack.EMPTY;
            }
        }
        // No empty slot accepted the remainder, so what is left after merging goes back to the
        // caller.
        return working;
    }
}
