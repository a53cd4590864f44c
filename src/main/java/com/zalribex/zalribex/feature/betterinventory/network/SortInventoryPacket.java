/*
 * Sorts one side of the player's open menu on the server: either the container's slots or the
 * player's main storage rows. handle checks the menu id and collects the chosen slots in menu
 * order. It hands them, with the player, to InventorySorter.sortSlots, then resyncs the client.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.logic.InventorySorter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SortInventoryPacket(int containerId, boolean sortPlayerSlots) implements CustomPacketPayload {

    public static final Type<SortInventoryPacket> TYPE = new Type<>(ZalriBexMod.id("better_inventory_sort"));
    /**
     * Two fields go on the wire, container id then the side flag, and read decodes them in the
     * same order.
     */
    public static final StreamCodec<FriendlyByteBuf, SortInventoryPacket> CODEC = StreamCodec.of(SortInventoryPacket::write, SortInventoryPacket::read);

    private static void write(FriendlyByteBuf buf, SortInventoryPacket value) {
        buf.writeVarInt(value.containerId);
        buf.writeBoolean(value.sortPlayerSlots);
    }

    private static SortInventoryPacket read(FriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        boolean sortPlayerSlots = buf.readBoolean();

        return new SortInventoryPacket(containerId, sortPlayerSlots);
    }

    public static void handle(SortInventoryPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                AbstractContainerMenu menu = player.containerMenu;
                // A mismatched id means the client's menu is stale, so nothing is sorted.
                if (menu == null || menu.containerId != message.containerId) {
                    return;
                }

                Inventory playerInv = player.getInventory();

                List<Slot> targets = new ArrayList<>();

                for (Slot slot : menu.slots) {
                    boolean isPlayerSlot = slot.container == playerInv;
                    // sortPlayerSlots true keeps only player slots, and false keeps only container
                    // slots.
                    if (message.sortPlayerSlots != isPlayerSlot) continue;

                    if (!isPlayerSlot) {
                        // A container slot joins only if it would accept its own current item,
                        // which keeps out slots that refuse placement, such as crafting output
                        // slots.
                        if (slot.mayPlace(slot.getItem())) targets.add(slot);
                        continue;
                    }

                    // Player slots below index 9 are the hotbar, and those from 36 on armour and
                    // offhand; all are left unsorted
                    int containerIndex = slot.getContainerSlot();
                    if (containerIndex < 9 || containerIndex >= Inventory.INVENTORY_SIZE) {
                        continue;
                    }

                    targets.add(slot);
                }

                // When there is nothing to sort, for example a menu with no container slots, the
                // sorter call and the resync are both skipped.
                if (targets.isEmpty()) return;

                InventorySorter.sortSlots(targets, player);
                // Sends the rearranged slot contents back to the client after the sorter has
                // changed them on the server.
                menu.broadcastChanges();
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
