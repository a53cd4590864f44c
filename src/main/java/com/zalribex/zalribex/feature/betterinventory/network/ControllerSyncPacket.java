/*
 * Sends a controller position and an enabled flag from server to client. The codec writes the
 * position and then one boolean, and read consumes them in the same order. The handler defers to
 * the main thread and passes the message to ClientPacketHandlers, whose result does not alter what
 * follows.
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
 * Packet sent from the server to the client to synchronize controller state.
 */
public record ControllerSyncPacket(BlockPos pos, boolean enabled) implements CustomPacketPayload {
    public static final Type<ControllerSyncPacket> TYPE =
            new Type<>(ZalriBexMod.id("better_inventory_controller_sync"));

    public static final StreamCodec<FriendlyByteBuf, ControllerSyncPacket> CODEC =
            StreamCodec.of(ControllerSyncPacket::write, ControllerSyncPacket::read);

    private static void write(FriendlyByteBuf buf, ControllerSyncPacket value) {
        buf.writeBlockPos(value.pos);
        // The flag takes a single byte after the position, which FriendlyByteBuf writes as one
        // long.
        buf.writeBoolean(value.enabled);
    }

    private static ControllerSyncPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        // Reading the position before the flag must mirror the order in write, or the bytes would
        // be misread.
        boolean enabled = buf.readBoolean();
        return new ControllerSyncPacket(pos, enabled);
    }

    public static void handle(ControllerSyncPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ClientPacketHandlers.handleControllerSync(message, ctx)) {
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
