/*
 * Sends from server to client a map of integer keys to total item amounts, together with a visible
 * item count and a scroll offset. The codec frames the map with its entry count. That lets the
 * decoder know how many pairs to read before the two trailing ints. The handler defers to the main
 * thread and hands the rebuilt message to ClientPacketHandlers.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.client.ClientPacketHandlers;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from server to client containing total amounts of items across all chests.
 */
public record ControllerChestsTotalAmountsPacket(Map<Integer, Integer> totalAmounts, int visibleItemsSize, int scrollOffsetItems) implements CustomPacketPayload {
    public static final Type<ControllerChestsTotalAmountsPacket> TYPE =
            new Type<>(ZalriBexMod.id("better_inventory_controller_chests_total_amounts"));

    public static final StreamCodec<FriendlyByteBuf, ControllerChestsTotalAmountsPacket> CODEC =
            StreamCodec.of(ControllerChestsTotalAmountsPacket::write, ControllerChestsTotalAmountsPacket::read);

    /**
     * Layout is the entry count, then a key and an amount per entry, then visibleItemsSize and the
     * scroll offset, all as four-byte ints. Two entries take 4 + 2×8 + 4 + 4 = 32 bytes.
     */
    private static void write(FriendlyByteBuf buf, ControllerChestsTotalAmountsPacket packet) {
        buf.writeInt(packet.totalAmounts.size());
        for (Map.Entry<Integer, Integer> entry : packet.totalAmounts.entrySet()) {
            buf.writeInt(entry.getKey());
            buf.writeInt(entry.getValue());
        }
        buf.writeInt(packet.visibleItemsSize);
        buf.writeInt(packet.scrollOffsetItems);
    }

    private static ControllerChestsTotalAmountsPacket read(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // Entries come back in a fresh HashMap, so the sender's iteration order is not kept, and a
        // repeated key in the stream would leave only its last amount.
        Map<Integer, Integer> totalAmounts = new HashMap<>();
        for (int i = 0; i < size; i++) {
            int slotIndex = buf.readInt();
            int totalAmount = buf.readInt();
            totalAmounts.put(slotIndex, totalAmount);
        }
        int visibleItemsSize = buf.readInt();
        // Java evaluates constructor arguments left to right, so this final readInt is the scroll
        // offset, read after visibleItemsSize to match the write order.
        return new ControllerChestsTotalAmountsPacket(totalAmounts, visibleItemsSize, buf.readInt());
    }

    public static void handle(ControllerChestsTotalAmountsPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The client handler's return value does not change what happens, since the work ends
            // here either way.
            if (ClientPacketHandlers.handleControllerChestsTotalAmounts(message, ctx)) {
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
