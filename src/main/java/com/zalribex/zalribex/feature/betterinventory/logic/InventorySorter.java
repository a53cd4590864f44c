package com.zalribex.zalribex.feature.betterinventory.logic;

import com.zalribex.zalribex.ZalriBexLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Utility for sorting inventories and containers.
 * 
 * <p>
 * <b>Key Features:</b>
 * <ul>
 * <li>Groups items by type and counts total quantities</li>
 * <li>Sorts item types by total count (descending) - most abundant items first, ties by description id</li>
 * <li>Within each item type, sorts stacks by count (descending) - full stacks first, partial stacks last</li>
 * </ul>
 * </p>
 *
 * <p>
 * <b>Algorithm Details:</b>
 * </p>
 * <ol>
 * <li><b>Consolidation:</b> Merge existing stacks of the same item type up to max stack size</li>
 * <li><b>Grouping:</b> Group all stacks by item type (ignoring count)</li>
 * <li><b>Prioritization:</b> Sort item types by total count (descending)</li>
 * <li><b>Stack Ordering:</b> Within each type, sort by count (descending)</li>
 * <li><b>Placement:</b> Place the sorted stacks into the slots in order</li>
 * </ol>
 *
 * @see InventoryTransferHelper For item transfer utilities
 */
public final class InventorySorter {
    private InventorySorter() {
    }

    /**
     * Sorts the player inventory.
     */
    public static void sortPlayerInventory(AbstractContainerMenu menu, ServerPlayer player) {
        // Find all slots that belong to the player's inventory
        Inventory playerInv = player.getInventory();
        List<Slot> targetSlots = new ArrayList<>();
        
        for (Slot slot : menu.slots) {
            // Check if slot's container is the player's inventory, leaving out armour and offhand
            if (slot.container == playerInv && slot.getContainerSlot() < Inventory.INVENTORY_SIZE && slot.mayPickup(player)) {
                targetSlots.add(slot);
            }
        }
        
        sortSlots(targetSlots, player);
    }

    /**
     * Sorts the container (excluding player inventory).
     */
    public static void sortContainerSlots(AbstractContainerMenu menu, ServerPlayer player) {
        Inventory playerInv = player.getInventory();
        List<Slot> targetSlots = new ArrayList<>();

        for (Slot slot : menu.slots) {
            // Include slots that are NOT part of player inventory
            if (slot.container != playerInv && slot.mayPickup(player)) {
                targetSlots.add(slot);
            }
        }

        sortSlots(targetSlots, player);
    }

    /**
     * Sorts a collection of slots.
     * 
     * <p>This is the core sorting algorithm used by:</p>
     * <ul>
     * <li>Player inventory sorting: {@link #sortPlayerInventory(AbstractContainerMenu, ServerPlayer)}</li>
     * <li>Container sorting: {@link #sortContainerSlots(AbstractContainerMenu, ServerPlayer)}</li>
     * </ul>
     * 
     * @param slots The slots to sort
     * @param player The player performing the sort
     */
    public static void sortSlots(List<Slot> slots, ServerPlayer player) {
        // 1. Extract all ItemStacks from the given slots and clear them.
        List<ItemStack> allStacks = new ArrayList<>();
        // Stacks are copied and every target slot is emptied up front, so placement in step 6 sees
        // them all empty.
        for (Slot slot : slots) {
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                allStacks.add(stack.copy());
            }
            slot.set(ItemStack.EMPTY); // Clear the slot
        }

        // The slots have already been cleared. With nothing collected, they simply stay empty.
        if (allStacks.isEmpty()) {
            return;
        }

        // 2. Consolidate stacks (merge items up to their max stack size).
        List<ItemStack> consolidated = new ArrayList<>();
        for (ItemStack stack : allStacks) {
            if (stack.isEmpty()) {
                continue;
            }
            int maxStackSize = stack.getMaxStackSize();
            int remaining = stack.getCount();

            // Try to merge with existing consolidated stacks
            for (ItemStack consolidatedStack : consolidated) {
                if (remaining <= 0) {
                    break;
                }
                if (ItemStack.isSameItemSameComponents(stack, consolidatedStack)) {
                    int space = maxStackSize - consolidatedStack.getCount();
                    if (space > 0) {
                        int toAdd = Math.min(space, remaining);
                        consolidatedStack.grow(toAdd);
                        remaining -= toAdd;
                    }
                }
            }

            // Add any remaining items as new stacks
            while (remaining > 0) {
                int toAdd = Math.min(maxStackSize, remaining);
                ItemStack newStack = stack.copy();
                newStack.setCount(toAdd);
                consolidated.add(newStack);
                remaining -= toAdd;
            }
        }

        // 3. Group consolidated stacks by item type and calculate total counts
        Map<ItemTypeKey, Integer> itemTypeTotals = new HashMap<>();
        Map<ItemTypeKey, List<ItemStack>> itemTypeGroups = new HashMap<>();

        for (ItemStack stack : consolidated) {
            // The key is built from a count-1 copy so it never aliases a stack that is placed
            // later.
            ItemStack templateStack = stack.copy();
            templateStack.setCount(1);
            ItemTypeKey key = new ItemTypeKey(templateStack);

            itemTypeTotals.putIfAbsent(key, 0);
            itemTypeGroups.putIfAbsent(key, new ArrayList<>());

            itemTypeTotals.put(key, itemTypeTotals.get(key) + stack.getCount());
            itemTypeGroups.get(key).add(stack);
        }

        // 4. Sort item types by total count (descending) - most abundant first, ties by description id
        List<ItemTypeKey> sortedItemTypes = new ArrayList<>(itemTypeTotals.keySet());
        // Item types with equal totals and the same description id (same item, different
        // components) keep HashMap order, which is unspecified.
        sortedItemTypes.sort(Comparator.comparingInt((ItemTypeKey key) -> itemTypeTotals.get(key))
                .reversed()
                .thenComparing(key -> key.getTemplate().getItem().getDescriptionId()));

        // 5. Within each item type, sort stacks by count (descending) - full stacks first
        List<ItemStack> sorted = new ArrayList<>();
        for (ItemTypeKey itemType : sortedItemTypes) {
            List<ItemStack> stacksOfType = itemTypeGroups.get(itemType);
            // List.sort is stable, so equal-count stacks keep their consolidation order.
            stacksOfType.sort(Comparator.comparingInt(ItemStack::getCount).reversed());
            sorted.addAll(stacksOfType);
        }

        consolidated = sorted;

        // 6. Place the sorted stacks into the empty slots in order
        int i = 0;

        // Since every slot was emptied in step 1, stacks fill the slots that take them in list
        // order.
        for (Slot slot : slots) {
            if (i < consolidated.size()) {
                // Place items in order
                if (!slot.hasItem() && slot.mayPlace(consolidated.get(i))) {
                    slot.set(consolidated.get(i));
                    i++;
                }
            } else {
                // Clear any remaining slots
                if (!slot.hasItem()) {
                    slot.set(ItemStack.EMPTY);
                }
            }
        }

        // 7. Fallback: Place stacks that a slot refused in step 6 into any free slot that takes them
        while (i < consolidated.size()) {
            ItemStack remaining = consolidated.get(i);
            boolean placed = false;
            for (Slot slot : slots) {
                if (!slot.hasItem() && slot.mayPlace(remaining)) {
                    slot.set(remaining);
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                // No free slot takes this stack, so it goes back to the player
                ZalriBexLogger.warn(InventorySorter.class, "sortSlots", "Could not place item {} during sort",
                        remaining.getItem().getDescriptionId());
                player.getInventory().placeItemBackInInventory(remaining);
            }
            i++;
        }
    }

    /**
     * Key used to group stacks by item type.
     * Equality is based on item and components only (count ignored).
     */
    private static final class ItemTypeKey {
        private final ItemStack template;

        ItemTypeKey(ItemStack template) {
            this.template = template;
        }

        ItemStack getTemplate() {
            return template;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ItemTypeKey that = (ItemTypeKey) obj;
            // Compare only item and components, not count
            return ItemStack.isSameItemSameComponents(template, that.template);
        }

        @Override
        public int hashCode() {
            // Hashes on item only, which stays consistent with equals. Same item with different
            // components share a bucket, and equals tells them apart.
            return template.getItem().hashCode();
        }
    }
}
