/*
 * Sends a controller position and that controller's chest slot count from server to client. The
 * position goes first and the count follows as a VarInt, and decoding reads them back in the same
 * order. The handler defers the work to the main thread and passes the decoded message to
 * ClientPacketHandlers.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.client.ClientPacketHandlers;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from server to client containing the slot count for a controller.
 */
public record ControllerChestsSlotCountPacket(BlockPos controllerPos, int chestSlotCount) implements CustomPacketPayload {
    public static final Type<ControllerChestsSlotCountPacket> TYPE =
            new Type<>(ZalriBexMod.id("better_inventory_controller_chests_slot_count"));

    public static final StreamCodec<FriendlyByteBuf, ControllerChestsSlotCountPacket> CODEC =
            StreamCodec.of(ControllerChestsSlotCountPacket::write, ControllerChestsSlotCountPacket::read);

    private static void write(FriendlyByteBuf buf, ControllerChestsSlotCountPacket value) {
        buf.writeBlockPos(value.controllerPos);
        // As a VarInt, a count below 128, such as 54, takes one byte, while a negative count would
        // take five.
        buf.writeVarInt(value.chestSlotCount);
    }

    private static ControllerChestsSlotCountPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int count = buf.readVarInt();
        return new ControllerChestsSlotCountPacket(pos, count);
    }

    public static void handle(ControllerChestsSlotCountPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Whether the handler returns true or false, the lambda ends here, so nothing else
            // runs for this packet.
            if (ClientPacketHandlers.handleControllerChestsSlotCount(message, ctx)) {
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
