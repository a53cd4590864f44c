/*
 * Guards crafting tables that act as chest controllers. bootstrap reloads the TagManager singleton
 * and registers this class's handlers on the game event bus. bootstrapClient also reloads it and
 * adds the screen registration to the mod bus. On the server, placing a crafting table records the
 * placer as owner. Right-clicking an enabled controller is cancelled for anyone who is not a user,
 * and breaking one for anyone who is not an admin. An allowed break clears the stored controller
 * data.
 */
package com.zalribex.zalribex.feature.betterinventory;

import com.zalribex.zalribex.feature.betterinventory.screen.ControllerChestsScreen;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class BetterInventoryFeature {

    public static void bootstrap() {
        TagManager.getInstance().reload();
        NeoForge.EVENT_BUS.register(new BetterInventoryFeature());
    }

    public static void bootstrapClient(IEventBus modEventBus) {
        TagManager.getInstance().reload();

        // The screen factory goes through the mod bus, separate from the game-bus handlers that
        // bootstrap registers.
        modEventBus.addListener(BetterInventoryFeature::registerMenuScreens);
    }

    /**
     * Binds the controller chests menu type to a factory, so the client opens
     * ControllerChestsScreen whenever that menu is sent.
     */
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        event.register(
        BetterInventoryMenus.CONTROLLER_CHESTS_MENU.get(),
                (menu, playerInventory, title) ->
                        new ControllerChestsScreen(
                                menu,
                                playerInventory,
                                title
                        )
        );
    }

    /*
    ==========================================================
    Attach Controller On Place
    ==========================================================
    */

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {

        // Only placements by a player on a server level get an owner; client-side and non-player
        // placements are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        Block block = event.getPlacedBlock().getBlock();

        String blockId = block.getDescriptionId();

        // Matches any description id containing crafting_table, e.g.
        // block.minecraft.crafting_table, so any other block whose id holds that text counts too.
        if (blockId.contains("crafting_table")) {
            ControllerAttachment.setOwner(level, pos, player.getUUID());
        }
    }

    /*
    ==========================================================
    Prevent Unauthorized Interaction
    ==========================================================
    */

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        // The click event gives only a position, so the block is read from the level.
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();

        String blockId = block.getDescriptionId();

        if (!blockId.contains("crafting_table")) return;

        // A table without an enabled controller stays open to every player.
        if (!ControllerAttachment.isControllerEnabled(level, pos)) return;

        if (!ControllerAttachment.isUser(level, pos, player.getUUID())) {
            // Cancelling with FAIL stops the interaction, so the table does not open for this
            // player.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);

            player.sendSystemMessage(
                    Component.translatable(
                            "message.zalribex.controller.no_permission_use"
                    )
            );
        }
    }

    /*
    ==========================================================
    Prevent Unauthorized Break
    ==========================================================
    */

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        // Uses the state carried by the event, the block about to be removed.
        Block block = event.getState().getBlock();
        String blockId = block.getDescriptionId();

        if (!blockId.contains("crafting_table")) return;

        // Breaking an enabled controller is limited to admins, which is a stricter rule than the
        // user check for interaction.
        if (ControllerAttachment.isControllerEnabled(level, pos) && !ControllerAttachment.isAdmin(level, pos, player.getUUID())) {
            event.setCanceled(true);

            player.sendSystemMessage(
                    Component.translatable(
                            "message.zalribex.controller.no_permission_break"
                    )
            );
            // Returning here keeps the cleanup below from deleting data for a block that stays in
            // place.
            return;
        }

        // drop the controller data stored for this position
        ControllerAttachment.cleanupOnRemove(level, pos);
    }
}
