/*
 * Applies server-sent inventory packets on the client: each handler queues its work on the main
 * game thread with enqueueWork and returns true at once. The queued work reads fresh client state
 * (player, level, open screen or open menu) and quietly drops the packet when that state is
 * missing or doesn't match. Some handlers write block attachments, some push data into an open
 * authorizations screen or controller-chests menu, and one plays a sound.
 */
package com.zalribex.zalribex.feature.betterinventory.network.client;

import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;
import com.zalribex.zalribex.feature.betterinventory.network.ChestTagSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerAuthorizationsSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsSlotCountPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsTotalAmountsPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.OnlinePlayersSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.PlayPickupSoundPacket;
import com.zalribex.zalribex.feature.betterinventory.screen.ControllerAuthorizationsScreen;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side handlers for inventory packets.
 */
public final class ClientPacketHandlers {
    private ClientPacketHandlers() {}

    public static boolean handlePlayPickupSound(PlayPickupSoundPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The context player can be null, for example when no player is in the world yet, so
            // the sound is skipped rather than throwing.
            if (ctx.player() == null) return;
            // Plays the pickup sound on the local player at volume 0.35 and normal pitch 1.0.
            ctx.player().playSound(SoundEvents.ITEM_PICKUP, 0.35F, 1.0F);
        });
        return true;
    }

    public static boolean handleOnlinePlayersSync(OnlinePlayersSyncPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // The name list only matters while the authorizations screen is open; otherwise the
            // packet is dropped and nothing is cached for later.
            if (mc != null && mc.screen instanceof ControllerAuthorizationsScreen authScreen) {
                authScreen.updateOnlinePlayers(message.playerNames());
            }
        });
        return true;
    }

    public static boolean handleChestTagSync(ChestTagSyncPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // With no level loaded there is nothing to tag, so the packet is ignored.
            if (mc.level == null) return;
            BlockEntity be = mc.level.getBlockEntity(message.pos());
            // A position with no block entity on the client, for example in an unloaded chunk, is
            // skipped rather than creating one.
            if (be == null) return;
            // Overwrites the block entity's filter tag with whatever id the server sent.
            ChestFilterAttachment.setFilterTag(be, message.tagId());
        });
        return true;
    }

    public static boolean handleControllerSync(ControllerSyncPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) return;
            // Writes the enabled flag by level and position, so no block entity lookup is needed
            // here.
            ControllerAttachment.setControllerEnabled(mc.level, message.pos(), message.enabled());
        });
        return true;
    }

    public static boolean handleControllerAuthorizationsSync(ControllerAuthorizationsSyncPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.screen instanceof ControllerAuthorizationsScreen authScreen) {
                // Verify this is the correct controller
                if (authScreen.getControllerPos().equals(message.controllerPos())) {
                    // Without the position check, an update for another controller would overwrite
                    // the list shown for this one.
                    authScreen.updateAuthorizations(message.authorizations());
                }
            }
        });
        return true;
    }

    public static boolean handleControllerChestsSlotCount(ControllerChestsSlotCountPacket message, IPayloadContext ctx) {
        // The slot count is not applied on the client
        ctx.enqueueWork(() -> {
        });
        // Returns true even though the queued task does nothing with the packet.
        return true;
    }

    public static boolean handleControllerChestsTotalAmounts(ControllerChestsTotalAmountsPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (Minecraft.getInstance().player != null) {
                // Totals only apply while the controller-chests menu is the player's open
                // container; any other menu ignores the packet.
                if (Minecraft.getInstance().player.containerMenu instanceof ControllerChestsMenu menu) {
                    // All three values are set inside one main-thread task, in this order: totals,
                    // then visible size, then page offset, so the menu updates them together.
                    menu.updateTotalAmounts(message.totalAmounts());
                    menu.setVisibleItemsSize(message.visibleItemsSize());
                    menu.updateVisiblePage(message.scrollOffsetItems());
                }
            }
        });
        return true;
    }
}
