/*
 * Server-to-client message carrying a controller position and its authorization list, with each
 * entry encoded by RequestControllerAuthorizationsPacket.AuthorizationData. The decoded packet is
 * passed to ClientPacketHandlers.handleControllerAuthorizationsSync on the work queue.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.client.ClientPacketHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerAuthorizationsSyncPacket(BlockPos controllerPos, List<RequestControllerAuthorizationsPacket.AuthorizationData> authorizations) implements CustomPacketPayload {
    public static final Type<ControllerAuthorizationsSyncPacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_controller_authorizations_sync"));

    public static final StreamCodec<FriendlyByteBuf, ControllerAuthorizationsSyncPacket> CODEC =
        StreamCodec.of(ControllerAuthorizationsSyncPacket::write, ControllerAuthorizationsSyncPacket::read);

    private static void write(FriendlyByteBuf buf, ControllerAuthorizationsSyncPacket value) {
        buf.writeBlockPos(value.controllerPos);
        // writeCollection writes a var-int length and then each entry through
        // AuthorizationData.write, and read must mirror that order.
        buf.writeCollection(value.authorizations, RequestControllerAuthorizationsPacket.AuthorizationData::write);
    }

    private static ControllerAuthorizationsSyncPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        // The list is rebuilt as a fresh ArrayList of the same length, so an empty list arrives as
        // an empty list, never null.
        List<RequestControllerAuthorizationsPacket.AuthorizationData> authorizations = buf.readCollection(ArrayList::new, RequestControllerAuthorizationsPacket.AuthorizationData::read);
        return new ControllerAuthorizationsSyncPacket(pos, authorizations);
    }

    /**
     * Handling is passed to ClientPacketHandlers on the work queue, and nothing else happens here.
     */
    public static void handle(ControllerAuthorizationsSyncPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ClientPacketHandlers.handleControllerAuthorizationsSync(message, ctx)) {
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
