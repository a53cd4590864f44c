/*
 * Moves one item at a time between the open menu's player-inventory slots and its other slots, as
 * chosen by a client scroll over a slot. The server first checks that the menu id and slot index
 * still fit; then scrollUp picks the direction: up pushes one item toward the container side, down
 * pulls one toward the player. Copies of count one are placed directly or by
 * moveSingleItemToContainer and moveSingleItemToPlayerInventory. The source loses its item only
 * once a placement succeeds, and container items leave through takeSingleItem so the slot's take
 * handling runs. Each successful move ends with broadcastChanges to resync the client.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SingleItemTransferPacket(int containerId, int slotIndex, boolean scrollUp) implements CustomPacketPayload {

    /**
     * TYPE names the payload; type() returns it so the network layer can match the payload to
     * CODEC.
     */
    public static final Type<SingleItemTransferPacket> TYPE = new Type<>(ZalriBexMod.id("better_inventory_single_item_transfer"));
    /**
     * Encodes container id, slot index and scroll direction in that order; read must decode them
     * in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, SingleItemTransferPacket> CODEC = StreamCodec.of(SingleItemTransferPacket::write, SingleItemTransferPacket::read);

    private static void write(FriendlyByteBuf buf, SingleItemTransferPacket value) {
        buf.writeVarInt(value.containerId);
        buf.writeVarInt(value.slotIndex);
        buf.writeBoolean(value.scrollUp);
    }

    private static SingleItemTransferPacket read(FriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        int slotIndex = buf.readVarInt();
        boolean scrollUp = buf.readBoolean();

        return new SingleItemTransferPacket(containerId, slotIndex, scrollUp);
    }

    public static void handle(SingleItemTransferPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                AbstractContainerMenu menu = player.containerMenu;
                // A stale packet for a menu the player has since closed or swapped carries a
                // different containerId and is dropped.
                if (menu == null || menu.containerId != message.containerId) {
                    return;
                }

                // The index comes from the client, so it is bounds-checked before getSlot; for
                // example, 54 against a 54-slot menu is rejected.
                if (message.slotIndex < 0 || message.slotIndex >= menu.slots.size()) {
                    return;
                }

                Slot slot = menu.getSlot(message.slotIndex);
                if (slot == null) return;

                Inventory playerInv = player.getInventory();

                // This is an identity comparison: only slots backed by this player's own inventory
                // count as player slots, and every other slot is the container side.
                boolean slotIsPlayerInventory = slot.container == playerInv;

                // The direction comes from scrollUp alone: true sends an item from the player to
                // the container side, and false brings one back.
                boolean moveFromPlayerToContainer;
                if (slotIsPlayerInventory) {
                    moveFromPlayerToContainer = message.scrollUp;
                } else {
                    moveFromPlayerToContainer = message.scrollUp;
                }

                if (moveFromPlayerToContainer) {
                    // Scrolling over a player slot offers one item of that stack to the container
                    // slots, filling matching stacks first and then empty slots.
                    if (slotIsPlayerInventory) {
                        ItemStack playerStack = slot.getItem();
                        if (!playerStack.isEmpty()) {
                            ItemStack singleItem = playerStack.copy();
                            singleItem.setCount(1);
                            ItemStack remaining = moveSingleItemToContainer(menu, singleItem, slotIsPlayerInventory);
                            // The source is shrunk only after the copy has landed, so a full
                            // container leaves the player's stack untouched; for example, a stack
                            // of 10 becomes 9 only on success.
                            if (remaining.isEmpty()) {
                                playerStack.shrink(1);
                                slot.setByPlayer(playerStack);
                                playerInv.setChanged();
                                menu.broadcastChanges();
                            }
                        }
                    } else {
                        // Scrolling over a container slot pulls one item from the player's main
                        // inventory into it.
                        ItemStack targetStack = slot.getItem();
                        // Worn armour and the offhand are never taken from
                        if (targetStack.isEmpty()) {
                            // For an empty target, the first non-empty player stack from index 0
                            // is tried. If the slot refuses it, the item may still go to another
                            // container slot, and the scan moves on to the next stack only when
                            // that also fails.
                            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                                ItemStack playerStack = playerInv.getItem(i);
                                if (!playerStack.isEmpty()) {
                                    // Create single item copy
                                    ItemStack singleItem = playerStack.copy();
                                    singleItem.setCount(1);
                                    
                                    if (slot.mayPlace(singleItem)) {
                                        slot.setByPlayer(singleItem);
                                        playerStack.shrink(1);
                                        playerInv.setItem(i, playerStack);
                                        playerInv.setChanged();
                                        menu.broadcastChanges();
                                        break;
                                    } else {
                                        ItemStack remaining = moveSingleItemToContainer(menu, singleItem, slotIsPlayerInventory);
                                        if (remaining.isEmpty()) {
                                            playerStack.shrink(1);
                                            playerInv.setItem(i, playerStack);
                                            playerInv.setChanged();
                                            menu.broadcastChanges();
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // For an occupied target, only player stacks with the same item and
                            // components are considered, so the slot is topped up with its own
                            // kind.
                            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                                ItemStack playerStack = playerInv.getItem(i);
                                if (!playerStack.isEmpty() && ItemStack.isSameItemSameComponents(playerStack, targetStack)) {
                                    ItemStack singleItem = playerStack.copy();
                                    singleItem.setCount(1);
                                    
                                    // Check if the stack can accept more items
                                    int maxStackSize = Math.min(targetStack.getMaxStackSize(), slot.getMaxStackSize());
                                    // Room is the smaller of the item and slot limits minus the
                                    // current count. For example, limits of 64 and 64 with 63 held
                                    // leave 1; at 64 the item goes elsewhere in the container
                                    // instead.
                                    int space = maxStackSize - targetStack.getCount();
                                    if (space > 0 && slot.mayPlace(singleItem)) {
                                        targetStack.grow(1);
                                        slot.setByPlayer(targetStack);
                                        playerStack.shrink(1);
                                        playerInv.setItem(i, playerStack);
                                        playerInv.setChanged();
                                        menu.broadcastChanges();
                                        break;
                                    } else {
                                        ItemStack remaining = moveSingleItemToContainer(menu, singleItem, slotIsPlayerInventory);
                                        if (remaining.isEmpty()) {
                                            playerStack.shrink(1);
                                            playerInv.setItem(i, playerStack);
                                            playerInv.setChanged();
                                            menu.broadcastChanges();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Scrolling down over a container slot first places one copy in the player's
                    // slots; only then is one item taken out of the container slot.
                    if (!slotIsPlayerInventory) {
                        ItemStack containerStack = slot.getItem();
                        if (!containerStack.isEmpty()) {
                            // Extract single item
                            ItemStack singleItem = containerStack.copy();
                            singleItem.setCount(1);
                            
                            if (moveSingleItemToPlayerInventory(menu, singleItem, playerInv)) {
                                takeSingleItem(slot, player);
                                menu.broadcastChanges();
                            }
                        }
                    } else {
                        // Scrolling down over a player slot scans the menu's non-player slots from
                        // index 0 for an item to pull in.
                        ItemStack targetStack = slot.getItem();
                        if (targetStack.isEmpty()) {
                            for (int i = 0; i < menu.slots.size(); i++) {
                                Slot containerSlot = menu.getSlot(i);
                                if (containerSlot.container != playerInv && containerSlot.hasItem()) {
                                    ItemStack containerStack = containerSlot.getItem();
                                    ItemStack singleItem = containerStack.copy();
                                    singleItem.setCount(1);
                                    
                                    // Check if player slot can accept it
                                    if (slot.mayPlace(singleItem)) {
                                        slot.setByPlayer(singleItem);
                                        takeSingleItem(containerSlot, player);
                                        menu.broadcastChanges();
                                        break;
                                    } else if (moveSingleItemToPlayerInventory(menu, singleItem, playerInv)) {
                                        takeSingleItem(containerSlot, player);
                                        menu.broadcastChanges();
                                        break;
                                    }
                                }
                            }
                        } else {
                            // For an occupied player slot, only container stacks matching its item
                            // and components are pulled, and the first one found is used.
                            for (int i = 0; i < menu.slots.size(); i++) {
                                Slot containerSlot = menu.getSlot(i);
                                if (containerSlot.container != playerInv && containerSlot.hasItem()) {
                                    ItemStack containerStack = containerSlot.getItem();
                                    if (ItemStack.isSameItemSameComponents(containerStack, targetStack)) {
                                        ItemStack singleItem = containerStack.copy();
                                        singleItem.setCount(1);
                                        
                                        // Check if the stack can accept more items
                                        int maxStackSize = Math.min(targetStack.getMaxStackSize(), slot.getMaxStackSize());
                                        int space = maxStackSize - targetStack.getCount();
                                        if (space > 0) {
                                            targetStack.grow(1);
                                            slot.setByPlayer(targetStack);
                                            takeSingleItem(containerSlot, player);
                                            menu.broadcastChanges();
                                            break;
                                        } else if (moveSingleItemToPlayerInventory(menu, singleItem, playerInv)) {
                                            takeSingleItem(containerSlot, player);
                                            menu.broadcastChanges();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Places a count-one item into a non-player slot and returns EMPTY on success, or the item
     * unchanged when no slot took it. Slots backed by any Inventory are skipped whatever
     * skipPlayerSlots holds, so only container slots are candidates. Matching stacks with room are
     * filled before any empty slot is used.
     */
    private static ItemStack moveSingleItemToContainer(AbstractContainerMenu menu, ItemStack item, boolean skipPlayerSlots) {
        if (item.isEmpty()) return item;

        // First try to stack with existing items
        for (Slot slot : menu.slots) {
            if (skipPlayerSlots && slot.container instanceof Inventory) continue;
            if (!skipPlayerSlots && slot.container instanceof Inventory) continue;

            ItemStack target = slot.getItem();
            // Stacking needs the same item and components plus the slot's consent; the room check
            // matches the one in handle.
            if (!target.isEmpty() && ItemStack.isSameItemSameComponents(item, target) && slot.mayPlace(item)) {
                int maxStackSize = Math.min(target.getMaxStackSize(), slot.getMaxStackSize());
                int space = maxStackSize - target.getCount();
                if (space > 0) {
                    target.grow(1);
                    slot.setByPlayer(target);
                    return ItemStack.EMPTY;
                }
            }
        }

        // Then try to put in empty slots
        for (Slot slot : menu.slots) {
            if (skipPlayerSlots && slot.container instanceof Inventory) continue;
            if (!skipPlayerSlots && slot.container instanceof Inventory) continue;

            ItemStack target = slot.getItem();
            if (target.isEmpty() && slot.mayPlace(item)) {
                // The count-one copy itself becomes the slot's stack, which is why every caller
                // passes a freshly made copy.
                slot.setByPlayer(item);
                return ItemStack.EMPTY;
            }
        }

        return item;
    }

    /**
     * Takes one item out of a container slot through the slot's own take handling, so taking a
     * crafting result uses up its ingredients. A crafting result comes out whole: the rest of it,
     * beyond the one item already moved, goes to the player too.
     */
    private static void takeSingleItem(Slot slot, ServerPlayer player) {
        ItemStack taken = slot.remove(1);
        slot.onTake(player, taken);
        // The one item the caller already placed is subtracted so it is not handed out twice; for
        // example, a result of 4 leaves 3 for the player.
        taken.shrink(1);
        if (!taken.isEmpty()) player.getInventory().placeItemBackInInventory(taken);
    }

    /**
     * The player-side counterpart returns true once one copy has gone into a slot backed by this
     * player's inventory, and false when none had room. Partial stacks are filled first and,
     * unlike empty slots, are not asked mayPlace.
     */
    private static boolean moveSingleItemToPlayerInventory(AbstractContainerMenu menu, ItemStack item, Inventory playerInv) {
        if (item.isEmpty()) return false;

        // First try to stack with existing items
        for (Slot slot : menu.slots) {
            if (slot.container != playerInv) continue;

            ItemStack target = slot.getItem();
            if (!target.isEmpty() && ItemStack.isSameItemSameComponents(item, target)) {
                int maxStackSize = Math.min(target.getMaxStackSize(), slot.getMaxStackSize());
                int space = maxStackSize - target.getCount();
                if (space > 0) {
                    target.grow(1);
                    slot.setByPlayer(target);
                    return true;
                }
            }
        }

        // Then try to put in empty slots
        for (Slot slot : menu.slots) {
            if (slot.container != playerInv) continue;

            ItemStack target = slot.getItem();
            // As in moveSingleItemToContainer, the copy is stored directly, so the caller must not
            // reuse it afterwards.
            if (target.isEmpty() && slot.mayPlace(item)) {
                slot.setByPlayer(item);
                return true;
            }
        }

        return false;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
