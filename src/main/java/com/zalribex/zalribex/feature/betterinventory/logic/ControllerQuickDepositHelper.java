package com.zalribex.zalribex.feature.betterinventory.logic;

import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;
import com.zalribex.zalribex.feature.betterinventory.util.LogicalChest;
import com.zalribex.zalribex.feature.betterinventory.util.LogicalChestBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Controller-based quick-deposit using LogicalChest system.
 * <p>
 * Uses the {@link LogicalChest} builder to group connected containers
 * and filter tags, then quick-deposits player inventory items into matching chests.
 *
 * <p><b>Deposit Strategy:</b></p>
 * <ol>
 * <li>Build logical chests from the controller's connected containers</li>
 * <li>For each player inventory item, find matching tagged chests</li>
 * <li>Deposit to chests with matching tags that have space</li>
 * <li>Fallback: deposit to untagged chests that already contain the item type</li>
 * <li>Final fallback: deposit to untagged empty chests</li>
 * </ol>
 *
 * @see LogicalChestBuilder
 * @see TagManager
 */
public final class ControllerQuickDepositHelper {
    private ControllerQuickDepositHelper() {
    }

    /**
     * Quick-deposits items using the LogicalChest system.
     * 
     * <p>This method builds logical chests from the controller's connected containers,
     * then deposits player inventory items into matching chests by tag.</p>
     * 
     * @param level The server level
     * @param player The player whose inventory to deposit from
     * @param controllerPos The controller position
     * @return Number of item stacks deposited
     */
    public static int quickDepositToController(ServerLevel level, ServerPlayer player, BlockPos controllerPos) {
        // Check if controller is enabled
        if (!ControllerAttachment.isControllerEnabled(level, controllerPos)) {
            // A disabled controller deposits nothing.
            return 0;
        }

        // Validate chest network
        ControllerAttachment.validateChestNetwork(level, controllerPos);

        // Get controller data for connected containers
        ControllerData controllerData = ControllerAttachment.getControllerData(level, controllerPos);
        // No stored data for this position means nothing to deposit into.
        if (controllerData == null) {
            return 0;
        }

        // Build logical chests from connected containers
        List<LogicalChest> logicalChests = LogicalChestBuilder.buildLogicalChests(level, controllerPos,
                controllerData);

        if (logicalChests.isEmpty()) {
            return 0;
        }

        // Quick deposit: move player inventory items to matching logical chests
        Inventory playerInv = player.getInventory();
        TagManager tagManager = TagManager.getInstance();

        int totalMoved = 0;
        boolean changed = false;

        // Worn armour and the offhand are left alone
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = playerInv.getItem(slot);

            if (stack.isEmpty()) {
                continue;
            }

            ItemStack remaining = stack.copy();
            boolean itemMoved = false;

            // Get tags for this item
            List<String> itemTags = new ArrayList<>();
            for (String tag : tagManager.getAllTags().keySet()) {
                if (tagManager.itemBelongsToTag(stack, tag)) {
                    itemTags.add(tag);
                }
            }

            // Try to deposit into logical chests with matching tags
            for (LogicalChest logicalChest : logicalChests) {
                if (remaining.isEmpty()) {
                    break;
                }

                // Check if chest has matching tag
                if (logicalChest.hasTag() && logicalChest.tag() != null && itemTags.contains(logicalChest.tag())) {
                    ItemStack before = remaining.copy();
                    remaining = InventoryTransferHelper.moveStackIntoContainer(logicalChest.container(), remaining);

                    if (!ItemStack.isSameItemSameComponents(before, remaining)
                            || before.getCount() != remaining.getCount()) {
                        itemMoved = true;
                        changed = true;
                        logicalChest.container().setChanged();
                    }
                }
            }

            // If not deposited by tag, try logical chests that already contain this item
            // type
            if (!remaining.isEmpty()) {
                for (LogicalChest logicalChest : logicalChests) {
                    if (remaining.isEmpty()) {
                        break;
                    }

                    // Only try non-tagged chests that already contain this item type
                    if (!logicalChest.hasTag() && logicalChest.containsItem(remaining)) {
                        ItemStack before = remaining.copy();
                        remaining = InventoryTransferHelper.moveStackIntoContainer(logicalChest.container(), remaining);

                        if (!ItemStack.isSameItemSameComponents(before, remaining)
                                || before.getCount() != remaining.getCount()) {
                            itemMoved = true;
                            changed = true;
                            logicalChest.container().setChanged();
                        }
                    }
                }
            }

            // If still not deposited, try any non-tagged empty chest
            if (!remaining.isEmpty()) {
                for (LogicalChest logicalChest : logicalChests) {
                    if (remaining.isEmpty()) {
                        break;
                    }

                    // Only try non-tagged chests that are empty
                    if (!logicalChest.hasTag() && logicalChest.isEmpty()) {
                        ItemStack before = remaining.copy();
                        remaining = InventoryTransferHelper.moveStackIntoContainer(logicalChest.container(), remaining);

                        if (!ItemStack.isSameItemSameComponents(before, remaining)
                                || before.getCount() != remaining.getCount()) {
                            itemMoved = true;
                            changed = true;
                            logicalChest.container().setChanged();
                        }
                    }
                }
            }

            // Update player inventory if item was moved
            if (itemMoved) {
                playerInv.setItem(slot, remaining);
                // Counts slots touched, not items: a partly deposited stack adds 1.
                totalMoved++;
            }
        }

        if (changed) {
            playerInv.setChanged();
        }

        return totalMoved;
    }
}
