/*
 * Deposits the player's items into a controller, with the server choosing which controller. If the
 * open menu is a ControllerChestsMenu with a position other than BlockPos.ZERO, that position is
 * used and the message's position is ignored. Otherwise the message's position is used, but only
 * if it is loaded and the player is a listed user. ControllerQuickDepositHelper returns a moved
 * count. A positive count triggers a pickup sound reply, plus a menu refresh when the open menu
 * shows that same controller.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.logic.ControllerQuickDepositHelper;
import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerQuickDepositPacket(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<ControllerQuickDepositPacket> TYPE =
            new Type<>(ZalriBexMod.id("better_inventory_controller_quick_deposit"));

    public static final StreamCodec<FriendlyByteBuf, ControllerQuickDepositPacket> CODEC =
            StreamCodec.of(ControllerQuickDepositPacket::write, ControllerQuickDepositPacket::read);

    private static void write(FriendlyByteBuf buf, ControllerQuickDepositPacket value) {
        buf.writeBlockPos(value.controllerPos);
    }

    private static ControllerQuickDepositPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        return new ControllerQuickDepositPacket(pos);
    }

    public static void handle(ControllerQuickDepositPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }

            AbstractContainerMenu menu = player.containerMenu;
            BlockPos serverControllerPos = null;
            if (menu instanceof ControllerChestsMenu chestsMenu) {
                serverControllerPos = chestsMenu.getControllerPos();
            }

            // Prefer the controller of the open menu over the one sent by the client
            boolean fromOpenMenu = serverControllerPos != null && !serverControllerPos.equals(BlockPos.ZERO);
            BlockPos controllerPos = fromOpenMenu
                    ? serverControllerPos
                    : message.controllerPos();

            if (controllerPos == null || controllerPos.equals(BlockPos.ZERO)) {
                return;
            }

            ServerLevel level = player.level();
            // The loaded and user checks run only for a position taken from the message. A
            // position from the open menu is used without them.
            if (!fromOpenMenu) {
                if (!level.isLoaded(controllerPos)) {
                    return;
                }
                if (!ControllerAttachment.isUser(level, controllerPos, player.getUUID())) {
                    return;
                }
            }

            int moved = ControllerQuickDepositHelper.quickDepositToController(level, player, controllerPos);
            if (moved > 0) {
                ctx.reply(new PlayPickupSoundPacket());
                // The refresh happens only after a deposit that moved something, and only when the
                // open menu's controller is the one deposited into. A menu showing another
                // controller is left as it was.
                if (menu instanceof ControllerChestsMenu chestsMenu) {
                    BlockPos openPos = chestsMenu.getControllerPos();
                    if (openPos != null && openPos.equals(controllerPos)) {
                        chestsMenu.refreshFromController();
                    }
                }
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
