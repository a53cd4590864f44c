/*
 * Answers a client's request for the filter tag stored on a storage block. The client sends a
 * BlockPos. On the server thread, handle looks up the block entity there, reads its tag through
 * ChestFilterAttachment.getFilterTag and sends a ChestTagSyncPacket with the same position back to
 * the requesting player. Any failed check returns without a reply, so the client hears nothing for
 * unloaded or non-storage positions.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server to request the tag of a chest.
 */
public record RequestChestTagPacket(BlockPos pos) implements CustomPacketPayload {
    public static final Type<RequestChestTagPacket> TYPE = new Type<>(
        ZalriBexMod.id("better_inventory_request_tag")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestChestTagPacket> CODEC = StreamCodec.of(
        RequestChestTagPacket::write,
        RequestChestTagPacket::read
    );

    private static void write(FriendlyByteBuf buf, RequestChestTagPacket packet) {
        buf.writeBlockPos(packet.pos);
    }

    private static RequestChestTagPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        return new RequestChestTagPacket(pos);
    }

    public static void handle(RequestChestTagPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Without a server-side player the request is dropped.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            ServerLevel level = player.level();

            // Validate position is loaded
            if (!level.isLoaded(message.pos())) {
                // An unloaded position is ignored without logging, unlike the controller packets.
                return;
            }

            // Get block entity
            BlockEntity be =
                level.getBlockEntity(message.pos());

            // Any Container block entity qualifies, not only chests.
            if (be == null || !(be instanceof Container)) {
                return;
            }

            // Get the tag from the chest
            String tag = ChestFilterAttachment.getFilterTag(be);

            // Send sync packet back to client
            ChestTagSyncPacket syncPacket = new ChestTagSyncPacket(message.pos(), tag);
            // The reply echoes the requested position, so the client can match the tag to the
            // block it asked about.
            PacketDistributor.sendToPlayer(player, syncPacket);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
