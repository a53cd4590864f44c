/*
 * Client request to shift-click a batch of slots in the menu the player has open, by calling the
 * menu's quickMoveStack once per slot on the server. The container id guards against a menu that
 * has changed since the request was sent.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;

import java.util.Arrays;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BulkTransferPacket(int containerId, int[] slots) implements CustomPacketPayload {
    public static final Type<BulkTransferPacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_bulk_transfer"));

    public static final StreamCodec<FriendlyByteBuf, BulkTransferPacket> CODEC =
        StreamCodec.of(BulkTransferPacket::write, BulkTransferPacket::read);

    private static void write(FriendlyByteBuf buf, BulkTransferPacket value) {
        buf.writeVarInt(value.containerId);
        buf.writeVarInt(value.slots.length);
        for (int slot : value.slots) {
            buf.writeVarInt(slot);
        }
    }

    private static BulkTransferPacket read(FriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        int count = buf.readVarInt();
        // Each slot index takes at least one byte, so a count beyond the bytes left is refused
        // before the array is made
        if (count < 0 || count > buf.readableBytes()) throw new IllegalStateException("Bad slot count " + count);
        int[] slots = new int[count];
        for (int i = 0; i < count; i++) {
            slots[i] = buf.readVarInt();
        }
        return new BulkTransferPacket(containerId, slots);
    }

    public static void handle(BulkTransferPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            AbstractContainerMenu menu = player.containerMenu;
            // The id must match the menu currently open, so a stale request for a closed menu is
            // dropped.
            if (menu == null || menu.containerId != message.containerId) return;

            int size = menu.slots.size();
            // Only process distinct slot indices within the menu's range
            int[] sortedSlots = Arrays.stream(message.slots)
                .distinct()
                .filter(idx -> idx >= 0 && idx < size)
                .sorted()
                .toArray();
            
            // Execute transfers
            for (int slotIndex : sortedSlots) {
                // The return value of quickMoveStack is not used, so each slot is moved once even
                // if items are left behind.
                menu.quickMoveStack(player, slotIndex);
            }
            
            // Sync menu changes to the client
            menu.broadcastChanges();
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
