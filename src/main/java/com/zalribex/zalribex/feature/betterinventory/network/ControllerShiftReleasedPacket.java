/*
 * Tells the server that the client's Shift key was released, so the open controller chests menu
 * can react on the server side. The payload has no fields: write emits no bytes and read returns a
 * new empty record, so the packet type alone carries the event. On the main thread, the handler
 * calls onShiftReleasedServer only when the sender is a server player whose open menu is a
 * ControllerChestsMenu. With any other menu open, the event is dropped.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server when the local Shift key is released.
 */
public record ControllerShiftReleasedPacket() implements CustomPacketPayload {
    public static final Type<ControllerShiftReleasedPacket> TYPE =
            new Type<>(ZalriBexMod.id("controller_shift_released"));

    public static final StreamCodec<FriendlyByteBuf, ControllerShiftReleasedPacket> CODEC =
            StreamCodec.of(ControllerShiftReleasedPacket::write, ControllerShiftReleasedPacket::read);

    private static void write(FriendlyByteBuf buf, ControllerShiftReleasedPacket value) {
        // No data to write
    }

    private static ControllerShiftReleasedPacket read(FriendlyByteBuf buf) {
        return new ControllerShiftReleasedPacket();
    }

    public static void handle(ControllerShiftReleasedPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }

            AbstractContainerMenu menu = player.containerMenu;
            if (menu instanceof ControllerChestsMenu controllerMenu) {
                controllerMenu.onShiftReleasedServer();
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
