/*
 * Signals an undo request and carries no data. The codec writes and reads nothing, and the server
 * handler asks VeinUndoManager to undo for the sending player.
 */
package com.zalribex.zalribex.feature.veinminer.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.veinminer.undo.VeinUndoManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record VeinUndoRequestPacket() implements CustomPacketPayload {

    /**
     * A zero-byte codec: the payload type alone carries the meaning, and each decode builds a new
     * empty record.
     */
    public static final Type<VeinUndoRequestPacket> TYPE = new Type<>(ZalriBexMod.id("vein_miner_undo"));
    public static final StreamCodec<FriendlyByteBuf, VeinUndoRequestPacket> CODEC = StreamCodec.of(
            (buf, value) -> {},
            buf -> new VeinUndoRequestPacket()
    );

    /**
     * Queued onto the main thread; a sender that is not a ServerPlayer is ignored.
     */
    public static void handle(VeinUndoRequestPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            
            if(contextPlayer instanceof ServerPlayer player) {
            	VeinUndoManager.attemptUndo(player);
            }
        });
    }

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
