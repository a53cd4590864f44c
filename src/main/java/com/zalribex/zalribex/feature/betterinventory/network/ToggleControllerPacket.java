/*
 * Applies a client's request to switch the controller at a block position on or off. The handler
 * runs on the main thread and ignores unloaded positions. It refuses players that
 * ControllerAttachment.canToggleController rejects, with a log entry and a chat message, and
 * otherwise stores the new flag. It then echoes the flag to the requester in a
 * ControllerSyncPacket and sends a block update so clients tracking that block refresh it.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ToggleControllerPacket(BlockPos pos, boolean enabled)
    implements CustomPacketPayload {

    public static final Type<ToggleControllerPacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_toggle_controller"));
    /**
     * The wire format is the position, then the enabled flag; write and read must keep this order.
     */
    public static final StreamCodec<FriendlyByteBuf, ToggleControllerPacket> CODEC =
        StreamCodec.of(
            ToggleControllerPacket::write,
            ToggleControllerPacket::read
        );

    private static void write(
        FriendlyByteBuf buf,
        ToggleControllerPacket value) {
        buf.writeBlockPos(value.pos);
        buf.writeBoolean(value.enabled);
    }

    private static ToggleControllerPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        boolean enabled = buf.readBoolean();

        return new ToggleControllerPacket(pos, enabled);
    }

    public static void handle(
        ToggleControllerPacket message,
        IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                ServerLevel level = player.level();

                // An unloaded position is logged and dropped with no reply and no change to stored
                // state.
                if (!level.isLoaded(message.pos())) {
                    ZalriBexLogger.warn(ToggleControllerPacket.class, "handle",
                        "Position {} is not loaded", message.pos());

                    return;
                }

                if (!ControllerAttachment.canToggleController(
                            level, message.pos(),
                            player.getUUID())) {
                    ZalriBexLogger.warn(ToggleControllerPacket.class, "handle",
                        "Player {} attempted to toggle controller " +
                        "without admin permission at position: {}",
                        player.getUUID(), message.pos());
                    // The denied player is told through a translatable chat message, and the
                    // stored state is left as it was.
                    player.sendSystemMessage(
                        Component.translatable(
                            "message.zalribex.controller." +
                            "no_permission_toggle"));

                    return;
                }

                // The flag is stored before the reply is built. The reply echoes the requested
                // value rather than reading it back from the attachment.
                ControllerAttachment.setControllerEnabled(
                        level, message.pos(),
                        message.enabled());

                ControllerSyncPacket syncPacket =
                    new ControllerSyncPacket(
                        message.pos(), message.enabled());
                PacketDistributor.sendToPlayer(player, syncPacket);

                // Old and new state are the same block state, so the call changes no block; it
                // only triggers a client resync using the Block.UPDATE_ALL flags.
                level.sendBlockUpdated(
                    message.pos(),
                    level.getBlockState(message.pos()),
                    level.getBlockState(message.pos()),
                    Block.UPDATE_ALL
                );
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
