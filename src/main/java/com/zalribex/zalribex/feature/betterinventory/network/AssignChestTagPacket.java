/*
 * Client request to set the filter tag on a container block, the same attachment that
 * InventoryTransferHelper reads to pick which stacks to deposit. The server checks that the chunk
 * is loaded, the block is within the player's reach and holds a Container. It then stores the tag,
 * marks the block entity dirty, echoes the tag back to the sender with ChestTagSyncPacket and
 * pushes a block update.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AssignChestTagPacket(BlockPos pos, String tagId) implements CustomPacketPayload {
    public static final Type<AssignChestTagPacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_assign_tag"));

    public static final StreamCodec<FriendlyByteBuf, AssignChestTagPacket> CODEC =
        StreamCodec.of(AssignChestTagPacket::write, AssignChestTagPacket::read);

    private static void write(FriendlyByteBuf buf, AssignChestTagPacket packet) {
        buf.writeBlockPos(packet.pos);
        // Tag ids are capped at 128 characters on both write and read, and readUtf rejects a
        // longer string.
        buf.writeUtf(packet.tagId, 128);
    }

    private static AssignChestTagPacket read(FriendlyByteBuf buf) {
        var pos = buf.readBlockPos();
        var tag = buf.readUtf(128);
        return new AssignChestTagPacket(pos, tag);
    }

    public static void handle(AssignChestTagPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ServerLevel level = player.level();
            
            // Check if chunk is loaded
            if (!level.isLoaded(message.pos())) return;

            // Only a container within the player's reach can be tagged
            if (!player.canInteractWithBlock(message.pos(), 1.0)) return;

            BlockEntity be = level.getBlockEntity(message.pos());
            if (be == null || !(be instanceof Container)) return;

            // The tag is not checked against TagManager here. quickDepositToBlock returns 0 for an
            // unknown tag, and an empty tag selects its match-existing mode.
            ChestFilterAttachment.setFilterTag(be, message.tagId());
            be.setChanged();

            // Sync
            ChestTagSyncPacket syncPacket = new ChestTagSyncPacket(message.pos(), message.tagId());
            PacketDistributor.sendToPlayer(player, syncPacket);
            // Passing the same old and new state with UPDATE_ALL notifies clients of the block so
            // its data can refresh.
            level.sendBlockUpdated(message.pos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
