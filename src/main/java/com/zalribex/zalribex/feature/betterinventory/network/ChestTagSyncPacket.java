/*
 * Server-to-client message carrying a container position and its filter tag, sent by
 * AssignChestTagPacket after a tag is stored. Handling is passed to
 * ClientPacketHandlers.handleChestTagSync on the work queue.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.client.ClientPacketHandlers;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ChestTagSyncPacket(BlockPos pos, String tagId) implements CustomPacketPayload {
    public static final Type<ChestTagSyncPacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_sync_tag"));

    public static final StreamCodec<FriendlyByteBuf, ChestTagSyncPacket> CODEC =
        StreamCodec.of(ChestTagSyncPacket::write, ChestTagSyncPacket::read);

    private static void write(FriendlyByteBuf buf, ChestTagSyncPacket packet) {
        buf.writeBlockPos(packet.pos);
        // Uses the same 128-character cap as AssignChestTagPacket, so any tag accepted there fits
        // here.
        buf.writeUtf(packet.tagId, 128);
    }

    private static ChestTagSyncPacket read(FriendlyByteBuf buf) {
        var pos = buf.readBlockPos();
        var tag = buf.readUtf(128);
        return new ChestTagSyncPacket(pos, tag);
    }

    public static void handle(ChestTagSyncPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ClientPacketHandlers.handleChestTagSync(message, ctx)) {
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
