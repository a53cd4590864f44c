/*
 * Tries to move, on the server, each stack on the clicked side of the open menu that matches an
 * item already present on the other side. Slots are split into the player's own inventory and
 * everything else, and the clicked slot only picks which group is the source. Copies of the
 * non-empty target stacks serve as templates. Each matching source slot is handed to the menu's
 * quickMoveStack, which decides where the stack lands. Changes are then broadcast, and a pickup
 * sound reply is sent when at least one slot changed.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MatchedItemTransferPacket(int containerId, int clickedSlotIndex) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MatchedItemTransferPacket> TYPE =
            new CustomPacketPayload.Type<>(ZalriBexMod.id("better_inventory_matched_transfer"));

    public static final StreamCodec<FriendlyByteBuf, MatchedItemTransferPacket> CODEC =
            StreamCodec.of(MatchedItemTransferPacket::write, MatchedItemTransferPacket::read);

    private static void write(FriendlyByteBuf buf, MatchedItemTransferPacket value) {
        buf.writeVarInt(value.containerId);
        buf.writeVarInt(value.clickedSlotIndex);
    }

    private static MatchedItemTransferPacket read(FriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        int clickedSlotIndex = buf.readVarInt();
        return new MatchedItemTransferPacket(containerId, clickedSlotIndex);
    }

    public static void handle(MatchedItemTransferPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }

            AbstractContainerMenu menu = player.containerMenu;
            // The container id ties the request to the menu the player has open now, so a packet
            // meant for a different menu is dropped.
            if (menu == null || menu.containerId != message.containerId) {
                return;
            }

            int clickedIndex = message.clickedSlotIndex;
            // An index outside the menu's slot list is dropped here, before getSlot could fail on
            // it.
            if (clickedIndex < 0 || clickedIndex >= menu.slots.size()) {
                return;
            }

            Inventory playerInv = player.getInventory();

            List<Integer> playerSlotIndices = new ArrayList<>();
            List<Integer> containerSlotIndices = new ArrayList<>();
            for (int i = 0; i < menu.slots.size(); i++) {
                Slot slot = menu.slots.get(i);
                if (slot.container == playerInv) {
                    playerSlotIndices.add(i);
                } else {
                    containerSlotIndices.add(i);
                }
            }

            var clickedSlot = menu.getSlot(clickedIndex);
            boolean clickedIsPlayer = clickedSlot.container == playerInv;

            // Move items from the clicked side into the other side where the same item already exists
            List<Integer> sourceIndices = clickedIsPlayer ? playerSlotIndices : containerSlotIndices;
            List<Integer> targetIndices = clickedIsPlayer ? containerSlotIndices : playerSlotIndices;

            // Templates are copied before any moves, so stacks that arrive on the target side
            // during the loop do not add new matches.
            List<ItemStack> targetTemplates = new ArrayList<>();
            for (int idx : targetIndices) {
                ItemStack stack = menu.getSlot(idx).getItem();
                if (!stack.isEmpty()) {
                    targetTemplates.add(stack.copy());
                }
            }

            if (targetTemplates.isEmpty()) {
                return;
            }

            int movedCount = 0;
            for (int idx : sourceIndices) {
                Slot srcSlot = menu.getSlot(idx);
                ItemStack stack = srcSlot.getItem();
                if (stack.isEmpty()) {
                    continue;
                }

                boolean matches = false;
                for (ItemStack template : targetTemplates) {
                    // Matching needs the same item and the same components, while counts do not
                    // matter. Example: the chest holds stone and dirt, and the player clicks one
                    // of their own slots. The player's stacks of stone and dirt are passed to
                    // quickMoveStack, while sand stays put.
                    if (ItemStack.isSameItemSameComponents(stack, template)) {
                        matches = true;
                        break;
                    }
                }

                if (matches) {
                    ItemStack before = stack.copy();
                    menu.quickMoveStack(player, idx);
                    // A slot counts as moved when its item or count changed, so movedCount counts
                    // slots touched, not items. A stack that quickMoveStack could not place adds
                    // nothing.
                    if (!ItemStack.isSameItemSameComponents(before, srcSlot.getItem()) ||
                            before.getCount() != srcSlot.getItem().getCount()) {
                        movedCount++;
                    }
                }
            }

            menu.broadcastChanges();
            if (movedCount > 0) {
                ctx.reply(new PlayPickupSoundPacket());
            }
        });
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
