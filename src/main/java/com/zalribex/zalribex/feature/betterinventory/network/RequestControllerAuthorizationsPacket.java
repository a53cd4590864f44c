/*
 * Lets a client ask for a controller's authorization list. The client sends the controller
 * position. On the server thread, handle checks that the position is loaded and that the sender
 * may manage authorizations, then has ControllerAuthorizationUtils.syncAuthorizations send the
 * list to that player. The nested AuthorizationData record defines how one list entry is encoded:
 * UUID, name, owner flag and an optional role.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerRole;
import com.zalribex.zalribex.feature.betterinventory.util.ControllerAuthorizationUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server to request the authorization list.
 */
public record RequestControllerAuthorizationsPacket(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<RequestControllerAuthorizationsPacket> TYPE = new Type<>(
        ZalriBexMod.id("better_inventory_request_controller_authorizations")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestControllerAuthorizationsPacket> CODEC = StreamCodec.of(
        RequestControllerAuthorizationsPacket::write,
        RequestControllerAuthorizationsPacket::read
    );

    private static void write(FriendlyByteBuf buf, RequestControllerAuthorizationsPacket value) {
        buf.writeBlockPos(value.controllerPos);
    }

    private static RequestControllerAuthorizationsPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        return new RequestControllerAuthorizationsPacket(pos);
    }

    public static void handle(RequestControllerAuthorizationsPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server-side player proceeds; otherwise the request ends quietly.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            ServerLevel level = player.level();

            // Validate position is loaded
            if (!level.isLoaded(message.controllerPos())) {
                ZalriBexLogger.warn(RequestControllerAuthorizationsPacket.class, "handle", "Position {} is not loaded", message.controllerPos());
                return;
            }

            // Validate permission
            if (!ControllerAttachment.canManageAuthorizations(level, message.controllerPos(), player.getUUID())) {
                // A player without manage rights is refused silently: the refusal is neither
                // logged nor messaged, unlike RemoveControllerAuthorizationPacket.
                return;
            }

            ControllerAuthorizationUtils.syncAuthorizations(level, message.controllerPos(), player);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * One entry of the authorization list. The role may be null, and the wire format encodes that
     * case.
     */
    public static record AuthorizationData(UUID uuid, String playerName, ControllerRole role, boolean isOwner) {
        /**
         * The wire order is UUID, name, owner flag, role-present flag and then the role name. read
         * must follow exactly this order.
         */
        public static void write(FriendlyByteBuf buf, AuthorizationData data) {
            buf.writeUUID(data.uuid);
            buf.writeUtf(data.playerName);
            buf.writeBoolean(data.isOwner);
            // A null role is sent as a false flag with no string after it, so read does not
            // consume a role name for it.
            if (data.role != null) {
                buf.writeBoolean(true);
                buf.writeUtf(data.role.name());
            } else {
                buf.writeBoolean(false);
            }
        }

        public static AuthorizationData read(FriendlyByteBuf buf) {
            UUID uuid = buf.readUUID();
            String playerName = buf.readUtf();
            boolean isOwner = buf.readBoolean();
            ControllerRole role = null;
            if (buf.readBoolean()) {
                // valueOf maps the written name() back to the enum constant. An unknown name makes
                // it throw IllegalArgumentException, so both sides need the same ControllerRole
                // constants.
                role = ControllerRole.valueOf(buf.readUtf());
            }
            // The constructor takes role before isOwner, which differs from the order on the wire.
            return new AuthorizationData(uuid, playerName, role, isOwner);
        }
    }
}
