/*
 * Server-bound request to give a user of the controller block a new role. After the loaded and
 * permission checks, a request that names the owner is refused with a message. Otherwise
 * ControllerAttachment.changeAuthorizationRole applies the role, and the sender's list is resynced
 * only when that call reports a change. The role travels as its enum constant name.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerRole;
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

public record ChangeControllerAuthorizationRolePacket(BlockPos controllerPos, UUID targetUuid, ControllerRole newRole) implements CustomPacketPayload {
    public static final Type<ChangeControllerAuthorizationRolePacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_change_controller_authorization_role"));

    public static final StreamCodec<FriendlyByteBuf, ChangeControllerAuthorizationRolePacket> CODEC =
        StreamCodec.of(ChangeControllerAuthorizationRolePacket::write, ChangeControllerAuthorizationRolePacket::read);

    /**
     * Fields are written as the position, then the UUID, then the role name, and read must consume
     * them in the same order.
     */
    private static void write(FriendlyByteBuf buf, ChangeControllerAuthorizationRolePacket value) {
        buf.writeBlockPos(value.controllerPos);
        buf.writeUUID(value.targetUuid);
        buf.writeUtf(value.newRole.name());
    }

    private static ChangeControllerAuthorizationRolePacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        UUID uuid = buf.readUUID();
        // valueOf needs an exact constant name; any other string throws IllegalArgumentException
        // and the packet fails to decode.
        ControllerRole role = ControllerRole.valueOf(buf.readUtf());
        return new ChangeControllerAuthorizationRolePacket(pos, uuid, role);
    }

    public static void handle(ChangeControllerAuthorizationRolePacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ServerLevel level = player.level();
            // An unloaded position is logged and dropped without a message to the sender.
            if (!level.isLoaded(message.controllerPos())) {
                ZalriBexLogger.warn(ChangeControllerAuthorizationRolePacket.class, "handle", "Position {} is not loaded", message.controllerPos());
                return;
            }

            // Check permissions
            if (!ControllerAttachment.canManageAuthorizations(level, message.controllerPos(), player.getUUID())) {
                ZalriBexLogger.warn(ChangeControllerAuthorizationRolePacket.class, "handle", 
                    "Player {} does not have permission to manage authorizations at {}", 
                    player.getUUID(), message.controllerPos());
                player.sendSystemMessage(Component.translatable("message.zalribex.controller.no_permission_functionality"));
                return;
            }

            // Check if target is owner (cannot change owner's role)
            ControllerData data = ControllerAttachment.getControllerData(level, message.controllerPos());
            // When the controller data or its owner is absent, this guard is skipped and the
            // request reaches changeAuthorizationRole.
            if (data != null && data.getOwner() != null && data.getOwner().equals(message.targetUuid())) {
                player.sendSystemMessage(Component.translatable("message.zalribex.controller.cannot_change_owner_role"));
                return;
            }

            // Change role
            boolean changed = ControllerAttachment.changeAuthorizationRole(level, message.controllerPos(), message.targetUuid(), message.newRole());
            // A false result sends the sender neither a message nor a resync.
            if (changed) {
                ControllerAuthorizationUtils.syncAuthorizations(level, message.controllerPos(), player);
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
