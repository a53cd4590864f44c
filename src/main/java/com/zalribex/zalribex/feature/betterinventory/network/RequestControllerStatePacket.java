/*
 * Answers a client's query for the enabled state of the controller at one block position. The
 * client sends only the position, encoded by CODEC. handle runs on the server's main thread and
 * ignores unloaded positions. It lets the sender claim an unowned controller when close enough,
 * then replies with a ControllerSyncPacket carrying the stored enabled flag.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestControllerStatePacket(BlockPos pos)
    implements CustomPacketPayload {
    public static final Type<RequestControllerStatePacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_request_controller_state"));
    /**
     * The wire format is a single BlockPos, so write and read must stay in step: one position out,
     * one position in.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestControllerStatePacket> CODEC =
        StreamCodec.of(
            RequestControllerStatePacket::write,
            RequestControllerStatePacket::read
        );

    private static void write(
        FriendlyByteBuf buf,
        RequestControllerStatePacket value) {
        buf.writeBlockPos(value.pos);
    }

    private static RequestControllerStatePacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();

        return new RequestControllerStatePacket(pos);
    }

    public static void handle(
        RequestControllerStatePacket message,
        IPayloadContext ctx) {
        // enqueueWork defers the handler to the main server thread, where the level and its
        // attachments may be touched. The instanceof check drops any packet without a server
        // player behind it.
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                ServerLevel level = player.level();

                // Checked first so no attachment data is read at an unloaded position; such a
                // request is logged and gets no reply.
                if (!level.isLoaded(message.pos())) {
                    ZalriBexLogger.warn(RequestControllerStatePacket.class, "handle",
                        "Position {} is not loaded", message.pos());

                    return;
                }

                // An unowned controller is claimed by the first player who queries it
                // from within block interaction range
                ControllerData data =
                    ControllerAttachment.getControllerData(
                        level, message.pos());
                // The 1.0 passed to canInteractWithBlock is extra reach beyond the player's normal
                // block range. A null data means there is no controller data here, so nothing is
                // claimed.
                if (data != null && data.getOwner() == null
                    && player.canInteractWithBlock(message.pos(), 1.0)) {
                    ControllerAttachment.setOwner(
                        level, message.pos(),
                        player.getUUID());
                }

                boolean enabled =
                    ControllerAttachment.isControllerEnabled(
                        level, message.pos());

                ControllerSyncPacket syncPacket =
                    new ControllerSyncPacket(message.pos(), enabled);
                // The reply goes only to the requesting player, not to anyone else near the block.
                PacketDistributor.sendToPlayer(player, syncPacket);
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
