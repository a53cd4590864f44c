/*
 * Carries a controller position and a search string from client to server, and applies the string
 * as the filter of the open controller chests menu. The codec writes the position first and the
 * text second. The handler runs on the main thread through enqueueWork. It reaches the menu only
 * when the sender is a server player whose open menu is a ControllerChestsMenu with a real
 * controller position. A BlockPos.ZERO in the message skips the position match, so the menu's own
 * controller decides.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from the client to the server when the search/filter text changes
 * in the controller chests menu.
 */
public record ControllerChestsSearchPacket(BlockPos controllerPos, String searchQuery) implements CustomPacketPayload {
    public static final Type<ControllerChestsSearchPacket> TYPE =
            new Type<>(ZalriBexMod.id("better_inventory_controller_chests_search"));

    public static final StreamCodec<FriendlyByteBuf, ControllerChestsSearchPacket> CODEC =
            StreamCodec.of(ControllerChestsSearchPacket::write, ControllerChestsSearchPacket::read);

    private static void write(FriendlyByteBuf buf, ControllerChestsSearchPacket value) {
        buf.writeBlockPos(value.controllerPos);
        // The 256-character limit is the same on write and read, so any query the writer accepts
        // is also accepted when it is decoded.
        buf.writeUtf(value.searchQuery, 256);
    }

    private static ControllerChestsSearchPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        String query = buf.readUtf(256);
        return new ControllerChestsSearchPacket(pos, query);
    }

    public static void handle(ControllerChestsSearchPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }

            AbstractContainerMenu menu = player.containerMenu;
            if (!(menu instanceof ControllerChestsMenu chestsMenu)) {
                return;
            }

            BlockPos serverControllerPos = chestsMenu.getControllerPos();
            // A menu with no controller position, or with BlockPos.ZERO, never gets a query
            // applied, even when the message names a real position.
            if (serverControllerPos == null || serverControllerPos.equals(BlockPos.ZERO)) {
                return;
            }

            if (!message.controllerPos().equals(BlockPos.ZERO)) {
                if (!serverControllerPos.equals(message.controllerPos())) {
                    return;
                }
            }

            chestsMenu.updateSearchQuery(message.searchQuery());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
