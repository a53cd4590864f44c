/*
 * Carries the vein miner on/off flag, a feedback flag and a full VeinMinerPreferences record from
 * client to server. The codec writes fields in a fixed order and decode reads them back in that
 * same order, clamping each tunnel depth to the range 1 to MAX_DEPTH on the way in. On the server
 * the handler stores the preferences and then applies the toggle for the sending player.
 */
package com.zalribex.zalribex.feature.veinminer.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.veinminer.VeinMinerFeature;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerBlockListMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerConnectedMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCropAgeMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerPreferences;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerToggleMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinTunnelShape;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record VeinMinerTogglePacket(boolean enabled, boolean showFeedback, VeinMinerPreferences preferences) implements CustomPacketPayload {

    /**
     * The id must be the same on both sides for the payload to be routed to this codec.
     */
    public static final Type<VeinMinerTogglePacket> TYPE = new Type<VeinMinerTogglePacket>(ZalriBexMod.id("vein_miner_toggle"));
    /**
     * Both directions go through encode and decode below, so those two must stay in step.
     */
    public static final StreamCodec<FriendlyByteBuf, VeinMinerTogglePacket> CODEC = StreamCodec.of((buf, value) -> encode(buf, value), buf -> decode(buf));

    /**
     * Field order here defines the wire format; any change must be mirrored in decode.
     */
    public static void encode(FriendlyByteBuf buf, VeinMinerTogglePacket value) {
        buf.writeBoolean(value.enabled);
        buf.writeBoolean(value.showFeedback);
        // writeEnum sends the constant's ordinal, so reordering or inserting constants in any of
        // these enums changes how older data is read.
        buf.writeEnum(value.preferences.mode());
        buf.writeEnum(value.preferences.searchShape());
        buf.writeEnum(value.preferences.connectedMode());
        buf.writeEnum(value.preferences.cropAgeMode());
        buf.writeBoolean(value.preferences.requireSneaking());
        buf.writeBoolean(value.preferences.invertSneaking());
        buf.writeUtf(value.preferences.allowedBlocksTag());
        buf.writeUtf(value.preferences.blockedBlocksTag());
        buf.writeEnum(value.preferences.blockListMode());
        buf.writeEnum(value.preferences.tunnelShape());
        // Depths are sent as given; the range is enforced only when reading.
        buf.writeVarInt(value.preferences.tunnelDepth3x3());
        buf.writeVarInt(value.preferences.tunnelDepth5x5());
        buf.writeVarInt(value.preferences.tunnelDepth7x7());
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads below run in the order of
     * the record components, which must match the write order in encode.
     */
    public static VeinMinerTogglePacket decode(FriendlyByteBuf buf) {
        boolean enabled = buf.readBoolean();
        boolean showFeedback = buf.readBoolean();
        VeinMinerPreferences preferences = new VeinMinerPreferences(
                buf.readEnum(VeinMinerToggleMode.class),
                buf.readEnum(VeinMinerSearchShape.class),
                buf.readEnum(VeinMinerConnectedMode.class),
                buf.readEnum(VeinMinerCropAgeMode.class),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readUtf(),
                buf.readUtf(),
                buf.readEnum(VeinMinerBlockListMode.class),
                buf.readEnum(VeinTunnelShape.class),
                clampDepth(buf.readVarInt()),
                clampDepth(buf.readVarInt()),
                clampDepth(buf.readVarInt())
        );

        return new VeinMinerTogglePacket(enabled, showFeedback, preferences);
    }

    /**
     * Limits a depth to 1 through MAX_DEPTH: 0 becomes 1, 40 becomes 16, 7 stays 7.
     */
    private static int clampDepth(int depth) {
        return Math.max(1, Math.min(VeinTunnelShape.MAX_DEPTH, depth));
    }

    /**
     * Work is queued onto the main thread rather than run on the network thread, and preferences
     * are stored before the toggle is set.
     */
    public static void handle(VeinMinerTogglePacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
        	Player contextPlayer = ctx.player();
        	
        	// A sender that is not a ServerPlayer is ignored, so nothing is changed for it.
        	if(contextPlayer instanceof ServerPlayer player) {
        		VeinMinerFeature.updatePreferences(player, message.preferences());
        		VeinMinerFeature.setToggle(player, message.enabled(), message.showFeedback());
        	}
        });
    }

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
