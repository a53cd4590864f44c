/*
 * Handles a player's request to quick-deposit into the storage at a given position. The client
 * sends only the target BlockPos. On the server thread, handle passes the position and player to
 * InventoryTransferHelper.quickDepositToBlock and answers with a PlayPickupSoundPacket only when
 * the returned count is positive, so the sound plays only when something moved.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.logic.InventoryTransferHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server when a player wants to quick deposit to the inventory at a target position.
 */
public record QuickDepositPacket(BlockPos targetPos) implements CustomPacketPayload {
    public static final Type<QuickDepositPacket> TYPE = new Type<>(
        ZalriBexMod.id("better_inventory_quick_deposit")
    );

    public static final StreamCodec<FriendlyByteBuf, QuickDepositPacket> CODEC = StreamCodec.of(
        QuickDepositPacket::write,
        QuickDepositPacket::read
    );

    private static void write(FriendlyByteBuf buf, QuickDepositPacket value) {
        buf.writeBlockPos(value.targetPos);
    }

    private static QuickDepositPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        return new QuickDepositPacket(pos);
    }

    public static void handle(QuickDepositPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A non-server player, as when this runs on a client, makes the handler return without
            // doing anything.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            ServerLevel level = player.level();

            // moved is the count returned by the helper. Zero or a negative count leaves the
            // client without any reply.
            int moved = InventoryTransferHelper.quickDepositToBlock(level, player, message.targetPos());
            if (moved > 0) {
                // Send sound packet to client
                ctx.reply(new PlayPickupSoundPacket());
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
