/*
 * Reports the block and face a player hit, from client to server. The codec writes the position
 * and then the face ordinal, and decode reads them back in the same order. On the server the
 * handler passes both to VeinMinerFeature.updateLastTunnelHit for the sending player.
 */
package com.zalribex.zalribex.feature.veinminer.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.veinminer.VeinMinerFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent by the client to report the block position and face the player last hit,
 * which the server stores for tunnel mining.
 */
public record VeinTunnelHitPacket(BlockPos pos, Direction face) implements CustomPacketPayload {

    /**
     * This id must be registered on both sides for the payload to reach this codec.
     */
    public static final Type<VeinTunnelHitPacket> TYPE = new Type<>(ZalriBexMod.id("vein_tunnel_hit"));
    public static final StreamCodec<FriendlyByteBuf, VeinTunnelHitPacket> CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf)
    );

    /**
     * Order matters: position first, then the face as its ordinal, matching decode.
     */
    private static void encode(FriendlyByteBuf buf, VeinTunnelHitPacket msg) {
        buf.writeBlockPos(msg.pos());
        buf.writeEnum(msg.face());
    }

    /**
     * Reads in the order encode writes and builds a new record from the two values.
     */
    private static VeinTunnelHitPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        Direction face = buf.readEnum(Direction.class);
        return new VeinTunnelHitPacket(pos, face);
    }

    /**
     * Runs on the main thread via enqueueWork; a sender that is not a ServerPlayer is skipped, so
     * nothing is stored.
     */
    public static void handle(VeinTunnelHitPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (contextPlayer instanceof ServerPlayer player) {
                VeinMinerFeature.updateLastTunnelHit(player, message.pos(), message.face());
            }
        });
    }

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
