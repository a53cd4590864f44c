/*
 * Removes one player's authorization from a controller at a player's request. The client sends the
 * controller position and the target UUID. On the server thread, handle checks that the position
 * is loaded and that the sender may manage authorizations, and refuses to remove the owner. It
 * then calls ControllerAttachment.removeAuthorization and, only when that reports a change,
 * resends the authorization list to the requesting player through
 * ControllerAuthorizationUtils.syncAuthorizations.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;
import com.zalribex.zalribex.feature.betterinventory.util.ControllerAuthorizationUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server when a player wants to remove an authorization.
 */
public record RemoveControllerAuthorizationPacket(BlockPos controllerPos, UUID targetUuid) implements CustomPacketPayload {
    public static final Type<RemoveControllerAuthorizationPacket> TYPE = new Type<>(
        ZalriBexMod.id("better_inventory_remove_controller_authorization")
    );

    public static final StreamCodec<FriendlyByteBuf, RemoveControllerAuthorizationPacket> CODEC = StreamCodec.of(
        RemoveControllerAuthorizationPacket::write,
        RemoveControllerAuthorizationPacket::read
    );

    private static void write(FriendlyByteBuf buf, RemoveControllerAuthorizationPacket value) {
        buf.writeBlockPos(value.controllerPos);
        // The position is written before the UUID, and read must take them in that same order.
        buf.writeUUID(value.targetUuid);
    }

    private static RemoveControllerAuthorizationPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        UUID uuid = buf.readUUID();
        return new RemoveControllerAuthorizationPacket(pos, uuid);
    }

    public static void handle(RemoveControllerAuthorizationPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server-side player proceeds; otherwise the work ends silently.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            ServerLevel level = player.level();

            // Validate position is loaded
            if (!level.isLoaded(message.controllerPos())) {
                ZalriBexLogger.warn(RemoveControllerAuthorizationPacket.class, "handle", "Position {} is not loaded", message.controllerPos());
                return;
            }

            // Validate permission
            if (!ControllerAttachment.canManageAuthorizations(level, message.controllerPos(), player.getUUID())) {
                ZalriBexLogger.warn(RemoveControllerAuthorizationPacket.class, "handle",
                    "Player {} does not have permission to manage authorizations at {}", player.getUUID(), message.controllerPos());
                player.sendSystemMessage(
                    Component.translatable("message.zalribex.controller.no_permission_functionality")
                );
                return;
            }

            // Don't allow removing the owner
            ControllerData data =
                ControllerAttachment.getControllerData(level, message.controllerPos());
            // When the data or its owner is null, the owner guard is skipped and the removal is
            // still attempted.
            if (data != null && data.getOwner() != null && data.getOwner().equals(message.targetUuid())) {
                player.sendSystemMessage(
                    Component.translatable("message.zalribex.controller.cannot_remove_owner")
                );
                return;
            }

            // removed is false when nothing changed, for example if the target was not listed. In
            // that case no sync is sent and the client gets no reply.
            boolean removed = ControllerAttachment.removeAuthorization(level, message.controllerPos(), message.targetUuid());

            if (removed) {
                // The refreshed list goes only to the player who made the change, not to other
                // players viewing the same controller.
                ControllerAuthorizationUtils.syncAuthorizations(level, message.controllerPos(), player);
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
