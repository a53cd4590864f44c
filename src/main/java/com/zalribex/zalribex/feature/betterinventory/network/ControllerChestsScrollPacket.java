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
 * Packet sent from the client to the server when scrolling through pages
 * in the controller chests menu. Contains the controller position and new scroll offset.
 */
public record ControllerChestsScrollPacket(BlockPos controllerPos, int scrollOffset) implements CustomPacketPayload {
    /**
     * Channel id. Client and server must register this same id, and it must differ from every
     * other payload's id.
     */
    public static final Type<ControllerChestsScrollPacket> TYPE =
            new Type<>(ZalriBexMod.id("better_inventory_controller_chests_scroll"));

    public static final StreamCodec<FriendlyByteBuf, ControllerChestsScrollPacket> CODEC =
            StreamCodec.of(ControllerChestsScrollPacket::write, ControllerChestsScrollPacket::read);

    /**
     * Wire layout is the position, then a fixed four-byte int. The reader must consume the fields
     * in the same order.
     */
    private static void write(FriendlyByteBuf buf, ControllerChestsScrollPacket value) {
        buf.writeBlockPos(value.controllerPos);
        buf.writeInt(value.scrollOffset);
    }

    private static ControllerChestsScrollPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int offset = buf.readInt();
        return new ControllerChestsScrollPacket(pos, offset);
    }

    public static void handle(ControllerChestsScrollPacket message, IPayloadContext ctx) {
        // Runs on the main server thread, so the open menu is read and changed between game ticks
        // rather than during one.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }

            AbstractContainerMenu menu = player.containerMenu;
            if (menu instanceof ControllerChestsMenu chestsMenu) {
                // A scroll for any controller other than the one whose menu is open is dropped;
                // BlockPos.ZERO, which the client menu sends, passes. It is also dropped when no
                // controller menu is open.
                if (!message.controllerPos().equals(BlockPos.ZERO) && !chestsMenu.getControllerPos().equals(message.controllerPos())) {
                    return;
                }

                chestsMenu.updateVisiblePage(message.scrollOffset());
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
