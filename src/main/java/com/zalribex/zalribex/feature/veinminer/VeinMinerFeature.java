/*
 * Hooks the vein miner into the NeoForge event bus and decides, for each block a server player
 * breaks, whether to mine the connected or tunnel-shaped group of blocks around it as well. A
 * break event first goes through a same-tick duplicate check. It then passes feature gates
 * (config, mode, creative, toggle, activation), then block, tool and enchantment checks, then a
 * recursion guard. After that comes a search that returns the positions the handler mines.
 * Per-player toggle, preferences, last tunnel hit and the active-mining flag are read and written
 * through VeinMinerStateManager, and the public static methods here forward to it. Break speed
 * events go to a separate handler unchanged.
 */
package com.zalribex.zalribex.feature.veinminer;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerClient;
import com.zalribex.zalribex.feature.veinminer.logic.VeinMinerBreakSpeedHandler;
import com.zalribex.zalribex.feature.veinminer.logic.VeinMinerHandler;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerPreferences;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.model.VeinTunnelShape;
import com.zalribex.zalribex.feature.veinminer.state.VeinMinerStateManager;
import com.zalribex.zalribex.feature.veinminer.undo.VeinUndoManager;
import com.zalribex.zalribex.feature.veinminer.util.VeinMinerDebug;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerActivationValidator;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerBlockValidator;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerCropValidator;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerEnchantmentValidator;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerToolValidator;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Main Vein Miner feature implementation.
 * 
 * Handles block breaking events and coordinates vein mining operations.
 * 
 */
public final class VeinMinerFeature {

    /**
     * Bootstrap the Vein Miner feature.
     */
    public static void bootstrap() {
        // A new instance is registered because the @SubscribeEvent handlers below are instance
        // methods, and the bus only calls them through a registered object.
        NeoForge.EVENT_BUS.register(new VeinMinerFeature());
    }
    
    /**
     * Bootstrap client-side components.
     * @param modEventBus The mod event bus
     */
    public static void bootstrapClient(IEventBus modEventBus) {
        // Only the mod event bus is handed on. Client wiring lives entirely in VeinMinerClient and
        // touches none of the server-side state used here.
        VeinMinerClient.bootstrap(modEventBus);
    }
    
    /**
     * The state manager applies the toggle and decides on feedback from showFeedback. The debug
     * line is written afterwards, so it reflects a call that has already returned.
     */
    public static void setToggle(ServerPlayer player, boolean enabled, boolean showFeedback) {
        VeinMinerStateManager.setToggle(player, enabled, showFeedback);
        VeinMinerDebug.log(VeinMinerFeature.class, "setToggle", 
            "Vein Miner toggle set to {} for player: {}", enabled, player.getGameProfile().name());
    }

    /**
     * Stores the block and face the player last hit. processVeinMinerOperation reads this back,
     * and when the stored position equals the broken block it aims the tunnel opposite to the
     * stored face.
     */
    public static void updateLastTunnelHit(ServerPlayer player, BlockPos pos, Direction face) {
        VeinMinerStateManager.updateLastTunnelHit(player, pos, face);
    }

    /**
     * Replaces the player's preferences. onBlockBreak fetches them again on every break, so a
     * change takes effect from the next break.
     */
    public static void updatePreferences(ServerPlayer player, VeinMinerPreferences preferences) {
        VeinMinerStateManager.updatePreferences(player, preferences);
    }
    
    /**
     * This is the same toggle check that shouldProcessBlockBreak applies before any vein mining.
     */
    public static boolean isEnabled(ServerPlayer player) {
        return VeinMinerStateManager.isEnabled(player);
    }
    

    
    /**
     * Handle player login.
     */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login state is only set up for server-side players; other entities reaching this event
        // are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            VeinMinerStateManager.onPlayerLogin(player);
        }
    }
    
    /**
     * Handle player logout - clean up state context.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Login and logout state is keyed by UUID. The toggle state is dropped here, and so is the
        // undo-ready hint flag; the undo snapshot itself is kept, so an undo still in time works
        // after relogging.
        UUID playerId = event.getEntity().getUUID();
        VeinMinerStateManager.onPlayerLogout(playerId);
        VeinUndoManager.onPlayerLogout(playerId);
    }
    
    /**
     * Handle block break event.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only handle server-side players
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            // The event is left untouched, so a break by a non-ServerPlayer goes ahead as a normal
            // single-block break.
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner skipping non-server player block break at position: {}", event.getPos());
            return;
        }
        
        // The game time and the searches below need a ServerLevel. Any other level returns without
        // a log.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        
        BlockPos centerPos = event.getPos();
        BlockState centerState = event.getState();

        // Game time serves as the tick stamp for the duplicate check. A second event for the same
        // player and position within the same tick is dropped before any validation or search
        // runs.
        long gameTime = level.getGameTime();
        if (VeinMinerStateManager.isDuplicateBreak(player, centerPos, gameTime)) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner skipping duplicate block break for player: {} at position: {} in same tick", 
                player.getGameProfile().name(), centerPos);
            return;
        }
        
        VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
            "Vein Miner evaluating block break by player: {} at position: {} for block: {}", 
            player.getGameProfile().name(), 
            centerPos, 
            BuiltInRegistries.BLOCK.getKey(centerState.getBlock()));

        // Preferences are fetched once and the same value is passed to every later step, so gates,
        // validation and search all see one set of settings.
        VeinMinerPreferences preferences = VeinMinerStateManager.getPreferences(player);
        
        // Check if we should process this block break
        if (!shouldProcessBlockBreak(player, preferences, centerState)) {
            return;
        }
        
        // Get the tool being used
        ItemStack tool = player.getMainHandItem();
        
        // Validate all conditions for vein mining
        if (!validateBlockBreakConditions(level, player, centerState, tool, preferences)) {
            return;
        }
        
        // Prevent recursion
        if (VeinMinerStateManager.isActiveMining(player)) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner already processing for player: {}; preventing recursion", 
                player.getGameProfile().name());
            return;
        }
        
        // Activate vein mining
        VeinMinerStateManager.setActiveMining(player, true);
        // The active flag is set before processing so that any break events fired while the vein
        // is being mined are turned away by the recursion check above. The finally block clears it
        // even if processing throws; otherwise this player's later breaks would all look like
        // recursion. The original break is canceled only when processing returns normally and the
        // vein took the centre block; when maxBlocks is zero or the centre was not mined, the
        // player's own break goes ahead.
        try {
            processVeinMinerOperation(level, player, centerPos, centerState, tool, preferences);
            
            // Cancel the original break event
            if (level.getBlockState(centerPos) != centerState) {
                event.setCanceled(true);
            }
            
        } finally {
            VeinMinerStateManager.setActiveMining(player, false);
        }
    }
    

    
    /**
     * Check if we should process this block break.
     */
    private boolean shouldProcessBlockBreak(ServerPlayer player, VeinMinerPreferences preferences, BlockState centerState) {
        // Check if Vein Miner is enabled in config
        if (!ZalriBexConfig.SERVER.enableVeinMiner.get()) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner disabled via config; skipping for player: {}", player.getGameProfile().name());
            return false;
        }

        if (!preferences.mode().allowVeinMiner()) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner disabled by mode for player: {}", player.getGameProfile().name());
            return false;
        }

        // Creative players are turned away only when the server config forbids it; otherwise
        // creative and survival are treated alike.
        if (!ZalriBexConfig.SERVER.veinMinerAllowInCreative.get() && player.isCreative()) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner blocked in creative for player: {}", player.getGameProfile().name());
            return false;
        }
        
        // Check player toggle state
        if (!VeinMinerStateManager.isEnabled(player)) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner toggle is OFF for player: {}", player.getGameProfile().name());
            return false;
        }
        
        // Validate activation (check sneaking if required)
        if (!VeinMinerActivationValidator.shouldActivateForSneaking(player, preferences)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Validate all conditions for block breaking.
     */
    private boolean validateBlockBreakConditions(
        ServerLevel level,
        ServerPlayer player,
        BlockState centerState,
        ItemStack tool,
        VeinMinerPreferences preferences
    ) {
        // The centre is passed as both reference and candidate, so this checks the broken crop
        // alone against the crop age mode before anything else is tested.
        if (ZalriBexConfig.SERVER.veinMinerFarmerMode.get()
            && VeinMinerCropValidator.isCropAgeAware(centerState)
            && !VeinMinerCropValidator.matchesCropAge(centerState, centerState, preferences.cropAgeMode())) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner blocked because block {} does not satisfy crop age rule: {}", 
                BuiltInRegistries.BLOCK.getKey(centerState.getBlock()),
                preferences.cropAgeMode());
            return false;
        }

        // Validate block
        TagKey<Block> allowedTag = VeinMinerBlockValidator.createBlockTag(preferences.allowedBlocksTag());
        TagKey<Block> blockedTag = VeinMinerBlockValidator.createBlockTag(preferences.blockedBlocksTag());
        // Checks the allow and block tags under the list mode. In farmer mode with an age-aware
        // centre, it also compares each block's crop age with the centre's.
        // processVeinMinerOperation builds an identical predicate, so the centre is judged by the
        // same rule as its neighbours.
        Predicate<BlockState> blockPredicate = state -> {
            boolean allowed = VeinMinerBlockValidator.isBlockAllowed(
                level, state, allowedTag, blockedTag, preferences.blockListMode());
            if (!allowed) return false;
            if (ZalriBexConfig.SERVER.veinMinerFarmerMode.get()
                && VeinMinerCropValidator.isCropAgeAware(centerState)) {
                return VeinMinerCropValidator.matchesCropAge(centerState, state, preferences.cropAgeMode());
            }
            return true;
        };

        // The crop age part of the predicate already passed for the centre above. A failure at
        // this point comes from the allow or block tag check.
        if (!blockPredicate.test(centerState)) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner blocked because block {} is not allowed by {} mode", 
                BuiltInRegistries.BLOCK.getKey(centerState.getBlock()),
                preferences.blockListMode());
            return false;
        }
        
        // Validate tool
        TagKey<Item> toolTag = VeinMinerToolValidator.createItemTag(
            ZalriBexConfig.SERVER.veinMinerAllowedToolsTag.get());
        
        // The tool is checked against the centre block only. In tunnel mode each found block is
        // checked again, because a tunnel can cross different blocks.
        if (!VeinMinerToolValidator.isToolAllowed(level, centerState, tool, toolTag)) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner blocked because tool {} is not allowed for block {}", 
                BuiltInRegistries.ITEM.getKey(tool.getItem()),
                BuiltInRegistries.BLOCK.getKey(centerState.getBlock()));
            return false;
        }
        
        // The tool must meet the enchantment requirement that the log message names. Without it
        // the player's single break goes ahead normally.
        if (!VeinMinerEnchantmentValidator.passesEnchantmentRequirement(level, tool)) {
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner blocked because tool {} is missing required enchantment: zalribex:vein_miner", 
                BuiltInRegistries.ITEM.getKey(tool.getItem()));
            return false;
        }
        
        return true;
    }
    
    /**
     * Process the actual vein mining operation.
     */
    private void processVeinMinerOperation(
        ServerLevel level,
        ServerPlayer player,
        BlockPos centerPos,
        BlockState centerState,
        ItemStack tool,
        VeinMinerPreferences preferences
    ) {
        // Determine maximum blocks to break
        int maxBlocks = VeinMinerEnchantmentValidator.determineMaxBlocks(level, tool);
        // A limit of zero or less means the tool grants no vein mining. No search is made, and the
        // caller lets the original break go ahead.
        if (maxBlocks <= 0) {
            return;
        }
        
        // Create validation predicates
        TagKey<Block> allowedTag = VeinMinerBlockValidator.createBlockTag(preferences.allowedBlocksTag());
        TagKey<Block> blockedTag = VeinMinerBlockValidator.createBlockTag(preferences.blockedBlocksTag());
        TagKey<Item> toolTag = VeinMinerToolValidator.createItemTag(
            ZalriBexConfig.SERVER.veinMinerAllowedToolsTag.get());

        // centerState is captured, so in farmer mode every candidate is compared with the crop the
        // player actually broke, not with its neighbours.
        Predicate<BlockState> blockPredicate = state -> {
            boolean allowed = VeinMinerBlockValidator.isBlockAllowed(
                level, state, allowedTag, blockedTag, preferences.blockListMode());
            if (!allowed) return false;
            if (ZalriBexConfig.SERVER.veinMinerFarmerMode.get()
                && VeinMinerCropValidator.isCropAgeAware(centerState)) {
                return VeinMinerCropValidator.matchesCropAge(centerState, state, preferences.cropAgeMode());
            }
            return true;
        };

        // Find blocks to vein mine
        List<BlockPos> blocksToBreak;
        VeinMinerSearchShape searchShape = preferences.searchShape();
        // TUNNEL uses a directional search with its own shape and depth. Every other shape goes
        // through the connected search in the else branch.
        if (searchShape == VeinMinerSearchShape.TUNNEL) {
            VeinTunnelShape tunnelShape = preferences.tunnelShape();
            // Depth is chosen per tunnel shape, so switching shapes can change how far the tunnel
            // reaches.
            int tunnelDepth = preferences.depthFor(tunnelShape);

            // The player's facing is the fallback direction. Entity.getDirection is horizontal
            // only, so without a matching hit record a tunnel never points up or down.
            Direction baseForward = player.getDirection();
            VeinMinerStateManager.LastTunnelHit lastHit = VeinMinerStateManager.getLastTunnelHit(player);
            // The stored hit is used only if it refers to this exact block. Example: hitting the
            // top face (UP) gives a forward of DOWN, so the tunnel digs downward. Hitting the
            // south face gives NORTH, straight into the block.
            if (lastHit != null && lastHit.pos().equals(centerPos)) {
                baseForward = lastHit.face().getOpposite();
            }

            // Adds a per-block tool check on top of the block predicate, so tunnel blocks the tool
            // cannot properly mine are excluded.
            Predicate<BlockState> tunnelPredicate = state ->
                blockPredicate.test(state) && VeinMinerToolValidator.isToolAllowed(level, state, tool, toolTag);

            // The search receives the limit and the combined predicate; the returned list is what
            // gets mined.
            blocksToBreak = VeinMinerHandler.findTunnelBlocks(
                level,
                centerPos,
                baseForward,
                tunnelShape,
                tunnelDepth,
                maxBlocks,
                tunnelPredicate
            );

            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak",
                "Vein Miner tunneling with shape: {} depth: {} facing: {}: found {} blocks (max: {})",
                tunnelShape, tunnelDepth, baseForward, blocksToBreak.size(), maxBlocks);
        } else {
            // Whether to harvest on the same level is decided from the broken block alone and
            // applies to the whole search.
            boolean useSameLevelHarvest = VeinMinerCropValidator.shouldUseSameLevelHarvest(centerState);
            // The connected mode, the farmer mode setting and the block limit are passed straight
            // through. The predicate here has no per-block tool check, unlike the tunnel search.
            blocksToBreak = VeinMinerHandler.findBlocks(
                level,
                centerPos,
                centerState,
                searchShape,
                preferences.connectedMode(),
                ZalriBexConfig.SERVER.veinMinerFarmerMode.get(),
                useSameLevelHarvest,
                maxBlocks,
                blockPredicate
            );

            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner found {} blocks in mode: {} with max: {}", 
                blocksToBreak.size(), searchShape, maxBlocks);
        }
        
        // Break all found blocks
        if (!blocksToBreak.isEmpty()) {
            // The centre position and its original state go along with the list, so the handler
            // knows which block started the vein.
            VeinMinerHandler.mineBlocks(level, player, tool, centerPos, centerState, blocksToBreak);
        } else {
            // Nothing is mined here, so the centre keeps its state and the caller does not cancel
            // the player's own break.
            VeinMinerDebug.log(VeinMinerFeature.class, "onBlockBreak", 
                "Vein Miner found no blocks to mine for player: {}", player.getGameProfile().name());
        }
    }

    /**
     * Handle break speed event for vein miner blocks.
     */
    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Every break speed event is handed on without any of the checks above. Whatever filtering
        // applies happens inside VeinMinerBreakSpeedHandler.
        VeinMinerBreakSpeedHandler.handleBreakSpeed(event);
    }
}
