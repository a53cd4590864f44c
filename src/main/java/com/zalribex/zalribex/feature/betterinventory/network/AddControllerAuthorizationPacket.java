/*
 * Server-bound request, naming a player by text, to grant that player access to the controller
 * block at a position. The handler runs on the server work queue and checks, in order, that the
 * sender is a server player, the position is loaded, the sender may manage authorizations there,
 * the named player is online, and the target is neither the owner nor already listed. Only then is
 * an entry added with the USER role. Every outcome past the loaded check sends the sender a chat
 * message, and outcomes that reach the controller data resync through
 * ControllerAuthorizationUtils.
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

public record AddControllerAuthorizationPacket(BlockPos controllerPos, String playerName) implements CustomPacketPayload {
    public static final Type<AddControllerAuthorizationPacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_add_controller_authorization"));

    public static final StreamCodec<FriendlyByteBuf, AddControllerAuthorizationPacket> CODEC =
        StreamCodec.of(AddControllerAuthorizationPacket::write, AddControllerAuthorizationPacket::read);

    /**
     * Field order here must match read: the position, then the name string.
     */
    private static void write(FriendlyByteBuf buf, AddControllerAuthorizationPacket value) {
        buf.writeBlockPos(value.controllerPos);
        buf.writeUtf(value.playerName);
    }

    private static AddControllerAuthorizationPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        String playerName = buf.readUtf();
        return new AddControllerAuthorizationPacket(pos, playerName);
    }

    public static void handle(AddControllerAuthorizationPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The context player may be absent or not a ServerPlayer, and nothing is done then.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            ServerLevel level = player.level();
            if (!level.isLoaded(message.controllerPos())) {
                ZalriBexLogger.warn(AddControllerAuthorizationPacket.class, "handle", "Position {} is not loaded", message.controllerPos());
                return;
            }

            // Check permissions
            if (!ControllerAttachment.canManageAuthorizations(level, message.controllerPos(), player.getUUID())) {
                ZalriBexLogger.warn(AddControllerAuthorizationPacket.class, "handle", 
                    "Player {} does not have permission to manage authorizations at {}", 
                    player.getUUID(), message.controllerPos());
                player.sendSystemMessage(Component.translatable("message.zalribex.controller.no_permission_functionality"));
                return;
            }

            // Find player by name
            ServerPlayer targetPlayer = level.getServer().getPlayerList().getPlayerByName(message.playerName());
            if (targetPlayer == null) {
                player.sendSystemMessage(Component.translatable("message.zalribex.controller.player_not_found", message.playerName()));
                return;
            }

            UUID targetUuid = targetPlayer.getUUID();
            // The stored name comes from the online player's profile rather than from the typed
            // text.
            String targetName = targetPlayer.getGameProfile().name();

            // Check if player is already owner or already authorized
            ControllerData data = ControllerAttachment.getControllerData(level, message.controllerPos());
            // With no controller data yet, there is nothing to clash with and the add below goes
            // ahead.
            if (data != null) {
                if (data.getOwner() != null && data.getOwner().equals(targetUuid)) {
                    player.sendSystemMessage(Component.translatable("message.zalribex.controller.player_already_owner", targetName));
                    // Resyncs the sender's view even though nothing changed.
                    ControllerAuthorizationUtils.syncAuthorizations(level, message.controllerPos(), player);
                    return;
                }
                for (ControllerData.AuthorizationEntry entry : data.getAuthorizations()) {
                    if (entry.getUuid().equals(targetUuid)) {
                        player.sendSystemMessage(Component.translatable("message.zalribex.controller.player_already_authorized", targetName));
                        ControllerAuthorizationUtils.syncAuthorizations(level, message.controllerPos(), player);
                        return;
                    }
                }
            }

            // Add the authorization (default to USER role)
            ControllerAttachment.addAuthorization(level, message.controllerPos(), targetUuid, targetName, ControllerRole.USER);
            player.sendSystemMessage(Component.translatable("message.zalribex.controller.player_added", targetName));
            ControllerAuthorizationUtils.syncAuthorizations(level, message.controllerPos(), player);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
