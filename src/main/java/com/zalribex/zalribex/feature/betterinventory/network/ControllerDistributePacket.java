/*
 * Asks the server to push items out of a controller at once for the sending player. On the main
 * thread, the handler takes the player's level and refuses positions that are not loaded. It also
 * refuses players whom ControllerAttachment does not list as users of that controller.
 * ControllerDistributor then does the moving and returns a moved count, which decides whether the
 * client is told to play a pickup sound.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.logic.ControllerDistributor;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from the client to the server to trigger immediate controller distribution.
 */
public record ControllerDistributePacket(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<ControllerDistributePacket> TYPE =
            new Type<>(ZalriBexMod.id("better_inventory_controller_distribute"));

    public static final StreamCodec<FriendlyByteBuf, ControllerDistributePacket> CODEC =
            StreamCodec.of(ControllerDistributePacket::write, ControllerDistributePacket::read);

    private static void write(FriendlyByteBuf buf, ControllerDistributePacket value) {
        buf.writeBlockPos(value.controllerPos);
    }

    private static ControllerDistributePacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        return new ControllerDistributePacket(pos);
    }

    public static void handle(ControllerDistributePacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }

            ServerLevel level = player.level();

            // Check if the controller position is loaded
            if (!level.isLoaded(message.controllerPos())) {
                // An unloaded position is logged as a warning and dropped before the user check or
                // the distributor touches it.
                ZalriBexLogger.warn(ControllerDistributePacket.class, "handle", "Controller position {} is not loaded", message.controllerPos());
                return;
            }

            // Validate player is controller user
            if (!ControllerAttachment.isUser(level, message.controllerPos(), player.getUUID())) {
                // A player who is not a user of this controller is turned away silently, with no
                // reply and no log entry.
                return;
            }

            // Distribute items immediately
            int moved = ControllerDistributor.distributeFromController(level, player, message.controllerPos());

            // Play sound if items were moved
            if (moved > 0) {
                // The reply goes back over the same connection. A result of 0 or less sends
                // nothing, so a request that moves nothing makes no sound.
                ctx.reply(new PlayPickupSoundPacket());
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
