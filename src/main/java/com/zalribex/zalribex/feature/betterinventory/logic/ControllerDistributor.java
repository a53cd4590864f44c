package com.zalribex.zalribex.feature.betterinventory.logic;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

/**
 * Controller-based item distribution.
 * 
 * <p>Distributes player inventory items to nearby containers based on
 * their filter tag assignments. Works directly with the physical
 * containers around the controller.</p>
 * 
 * <p><b>Distribution Strategy:</b></p>
 * <ol>
 *   <li>Group nearby containers by filter tag</li>
 *   <li>For each player inventory item, find matching tag containers</li>
 *   <li>Distribute into the tag-matched containers in order</li>
 *   <li>Fallback to containers with matching item types (no tag)</li>
 * </ol>
 */
public final class ControllerDistributor {
    private ControllerDistributor() {
    }

    /**
     * Distributes player inventory items to nearby containers based on controller and tags.
     * 
     * <p>This method searches for containers within the configured maximum search radius,
     * groups them by filter tags, and distributes player inventory items accordingly.</p>
     * 
     * @param level The server level
     * @param player The player whose inventory to distribute from
     * @param controllerPos The controller position
     * @return Number of item stacks moved
     */
    public static int distributeFromController(ServerLevel level, ServerPlayer player, BlockPos controllerPos) {
        // Check if controller is enabled
        if (!ControllerAttachment.isControllerEnabled(level, controllerPos)) {
            // A disabled controller moves nothing.
            return 0;
        }

        // Use configured max search radius
        int maxSearchRadius = ZalriBexConfig.SERVER.betterInventoryControllerMaxSearchRadius.get();

        // Collect nearby chests, barrels and shulker boxes
        List<ContainerInfo> nearbyChests = findNearbyChests(level, controllerPos, maxSearchRadius);
        if (nearbyChests.isEmpty()) {
            return 0;
        }

        // Move items from player inventory to matching containers
        Inventory playerInv = player.getInventory();
        TagManager tagManager = TagManager.getInstance();
        
        int totalMoved = 0;
        boolean changed = false;
        
        // Group chests by tag for faster lookup
        Map<String, List<ContainerInfo>> chestsByTag = new HashMap<>();
        List<ContainerInfo> noTagChests = new ArrayList<>();
        
        // A null or empty filter tag counts as untagged.
        for (ContainerInfo info : nearbyChests) {
            String tag = ChestFilterAttachment.getFilterTag(info.blockEntity);
            if (tag != null && !tag.isEmpty()) {
                chestsByTag.computeIfAbsent(tag, k -> new ArrayList<>()).add(info);
            } else {
                noTagChests.add(info);
            }
        }

        // Process each slot in player inventory, leaving worn armour and the offhand alone
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = playerInv.getItem(slot);
            
            if (stack.isEmpty()) {
                continue;
            }
            
            // Work on a copy. The player's slot changes only through setItem below.
            ItemStack remaining = stack.copy();
            boolean itemMoved = false;
            
            // First pass: Try tag-matched containers
            for (var entry : chestsByTag.entrySet()) {
                String tag = entry.getKey();
                if (!tagManager.itemBelongsToTag(stack, tag)) {
                    continue;
                }
                
                for (ContainerInfo chestInfo : entry.getValue()) {
                    if (remaining.isEmpty()) {
                        break;
                    }
                    
                    ItemStack before = remaining.copy();
                    remaining = InventoryTransferHelper.moveStackIntoContainer(chestInfo.container, remaining);
                    
                    // A change counts if either the item/components or the count differ after the
                    // transfer.
                    if (!ItemStack.isSameItemSameComponents(before, remaining) || before.getCount() != remaining.getCount()) {
                        itemMoved = true;
                        changed = true;
                        chestInfo.container.setChanged();
                    }
                }
            }
            
            // Second pass: Fallback to no-tag containers that already contain this item type
            if (!remaining.isEmpty() && !itemMoved) {
                for (ContainerInfo chestInfo : noTagChests) {
                    if (remaining.isEmpty()) {
                        break;
                    }
                    
                    // Check if this container already has this item type
                    boolean hasMatchingItem = false;
                    // An untagged container qualifies only if it already holds at least one stack
                    // with the same item and components.
                    for (int i = 0; i < chestInfo.container.getContainerSize(); i++) {
                        ItemStack existing = chestInfo.container.getItem(i);
                        if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(remaining, existing)) {
                            hasMatchingItem = true;
                            break;
                        }
                    }
                    
                    if (hasMatchingItem) {
                        ItemStack before = remaining.copy();
                        remaining = InventoryTransferHelper.moveStackIntoContainer(chestInfo.container, remaining);
                        
                        if (!ItemStack.isSameItemSameComponents(before, remaining) || before.getCount() != remaining.getCount()) {
                            itemMoved = true;
                            changed = true;
                            chestInfo.container.setChanged();
                        }
                    }
                }
            }
            
            // Update player inventory
            if (itemMoved) {
                // remaining may be empty, which clears the slot.
                playerInv.setItem(slot, remaining);
                // Counts slots touched, not items: a partly moved stack adds 1.
                totalMoved++;
            }
        }
        
        if (changed) {
            playerInv.setChanged();
        }

        return totalMoved;
    }

    /**
     * Finds all chests, barrels and shulker boxes within the given radius of a center position.
     * 
     * <p>Searches in a 3D cube around the center position, clamped to the
     * level's height limits. The distribution logic then groups the found
     * containers by their filter tags.</p>
     * 
     * @param level The server level
     * @param center Center position to search from
     * @param radius Radius to search in each direction (cube search)
     * @return List of container information objects
     */
    private static List<ContainerInfo> findNearbyChests(ServerLevel level, BlockPos center, int radius) {
        List<ContainerInfo> chests = new ArrayList<>();
        
        int minX = center.getX() - radius;
        int maxX = center.getX() + radius;
        // Only Y is clamped to the level's height range. X and Z span the full radius, so radius r
        // scans (2r+1)^2 columns, e.g. r=8 gives 289 columns.
        int minY = Math.max(level.getMinY(), center.getY() - radius);
        int maxY = Math.min(level.getMaxY(), center.getY() + radius);
        int minZ = center.getZ() - radius;
        int maxZ = center.getZ() + radius;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    
                    // Only chests, barrels and shulker boxes are used. Other Container block
                    // entities are skipped, and each half of a double chest is found as its own
                    // block entity.
                    if (blockEntity instanceof Container container && (blockEntity instanceof ChestBlockEntity || blockEntity instanceof BarrelBlockEntity || blockEntity instanceof ShulkerBoxBlockEntity)) {
                        chests.add(new ContainerInfo(container, blockEntity));
                    }
                }
            }
        }

        return chests;
    }

    /**
     * Helper class to store container and block entity information together.
     */
    private static class ContainerInfo {
        final Container container;
        final BlockEntity blockEntity;

        ContainerInfo(Container container, BlockEntity blockEntity) {
            this.container = container;
            this.blockEntity = blockEntity;
        }
    }
}
