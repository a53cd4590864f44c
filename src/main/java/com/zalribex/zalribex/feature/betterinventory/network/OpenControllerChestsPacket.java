/*
 * Lets a player ask the server to open one menu over all storage linked to a controller position.
 * The client sends only the BlockPos. On the server thread, handle checks that the position is
 * loaded and that the player may use the controller. It then sends a
 * ControllerChestsSlotCountPacket with the summed slot count, opens a ControllerChestsMenu, and
 * schedules syncTotalAmountsToClient as a separate server task. calculateChestSlotCount
 * revalidates the chest network before summing, so the count covers only chests still assigned to
 * this controller.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server when a player wants to open controller chests.
 * Server validates permission and opens a menu with all connected chests.
 */
public record OpenControllerChestsPacket(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<OpenControllerChestsPacket> TYPE = new Type<>(
        ZalriBexMod.id("better_inventory_open_controller_chests")
    );

    public static final StreamCodec<FriendlyByteBuf, OpenControllerChestsPacket> CODEC = StreamCodec.of(
        OpenControllerChestsPacket::write,
        OpenControllerChestsPacket::read
    );

    /**
     * The position is the only field; write and read must keep handling it alone and in the same
     * form.
     */
    private static void write(FriendlyByteBuf buf, OpenControllerChestsPacket value) {
        buf.writeBlockPos(value.controllerPos);
    }

    private static OpenControllerChestsPacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        return new OpenControllerChestsPacket(pos);
    }

    public static void handle(OpenControllerChestsPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // ctx.player() is not a ServerPlayer when the packet reaches a client, so the handler
            // then does nothing.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            ServerLevel level = player.level();

            // Validate position is loaded
            if (!level.isLoaded(message.controllerPos())) {
                ZalriBexLogger.warn(OpenControllerChestsPacket.class, "handle", "Position {} is not loaded", message.controllerPos());
                return;
            }

            // Validate permission
            if (!ControllerAttachment.canUseControllerChests(level, message.controllerPos(), player.getUUID())) {
                ZalriBexLogger.warn(OpenControllerChestsPacket.class, "handle",
                    "Player {} does not have permission to use controller chests at {}", player.getUUID(), message.controllerPos());
                // Only this refusal is shown to the player; the unloaded-position case is only
                // logged.
                player.sendSystemMessage(Component.translatable("message.zalribex.controller.no_permission_use"));
                return;
            }

            // Calculate total slot count and send it to client FIRST
            int chestSlotCount = calculateChestSlotCount(level, message.controllerPos());
            ControllerChestsSlotCountPacket slotCountPacket = new ControllerChestsSlotCountPacket(
                message.controllerPos(), chestSlotCount);
            // Sending before openMenu puts this packet ahead of the menu-open packet on the same
            // connection.
            PacketDistributor.sendToPlayer(player, slotCountPacket);

            // Open virtual menu with all connected chests
            MenuProvider menuProvider = new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.translatable("gui.zalribex.controller_chests.title");
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
                    // Captures the requested position and the handler's level, so the menu reads
                    // storage from the level where permission was checked.
                    return new ControllerChestsMenu(containerId, playerInventory, message.controllerPos(), level);
                }
            };

            // Open the menu
            player.openMenu(menuProvider);
            
            // Sync total amounts AFTER menu is opened to ensure client-side menu exists
            // Use server task to ensure it happens after the menu is fully initialized
            AbstractContainerMenu currentMenu = player.containerMenu;
            // If openMenu did not leave a ControllerChestsMenu as the current menu, no sync is
            // scheduled.
            if (currentMenu instanceof ControllerChestsMenu menu) {
                // Schedule sync on server thread to ensure menu is ready
                level.getServer().execute(() -> {
                    // Double-check menu is still open and matches
                    if (player.containerMenu instanceof ControllerChestsMenu m && m == menu) {
                        // The identity check (m == menu) means that a menu closed or replaced
                        // before the task runs gets no sync, even by another controller menu.
                        m.syncTotalAmountsToClient();
                    }
                });
            }
        });
    }

    /**
     * Calculates the total number of slots across all connected chests.
     */
    private static int calculateChestSlotCount(ServerLevel level, BlockPos controllerPos) {
        ControllerData controllerData =
            ControllerAttachment.getControllerData(level, controllerPos);

        // No controller data at the position yields zero slots rather than an error.
        if (controllerData == null) {
            return 0;
        }

        // Validate chests are still valid
        ControllerAttachment.validateChestNetwork(level, controllerPos);
        // validateChestNetwork may change or drop the stored data, so it is fetched again rather
        // than reusing the earlier reference.
        controllerData = ControllerAttachment.getControllerData(level, controllerPos);
        if (controllerData == null) {
            return 0;
        }

        int totalSlots = 0;

        // A chest adds its slots only if it is loaded, is a chest, barrel or shulker box block
        // entity, and is still assigned to this controller. For example, two assigned chests of 27
        // slots plus one assigned barrel of 27 give 81. An unloaded or reassigned entry adds 0.
        for (BlockPos chestPos : controllerData.getConnectedChests()) {
            if (!level.isLoaded(chestPos)) {
                continue;
            }

            BlockEntity be = level.getBlockEntity(chestPos);
            if (be == null || (!(be instanceof ChestBlockEntity) &&
                !(be instanceof BarrelBlockEntity) &&
                !(be instanceof ShulkerBoxBlockEntity))) {
                continue;
            }

            // Verify the chest is still assigned to this controller
            if (!ChestControllerAttachment.isAssignedTo(be, controllerPos)) {
                continue;
            }

            // All three accepted block entity types implement Container, so this check mainly
            // yields the typed variable for getContainerSize.
            if (!(be instanceof Container container)) {
                continue;
            }

            totalSlots += container.getContainerSize();
        }

        return totalSlots;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
