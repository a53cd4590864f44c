/*
 * Slows client-side mining of a block so that breaking it takes about as long as breaking every
 * block the vein miner would take with it, up to a configured cap. The handler checks the side,
 * the config flags, the client toggle and creative mode. It then loads the player's stored
 * preferences and builds one block predicate from the allow and block tags plus an optional
 * crop-age match. That predicate checks the origin block and also filters the tunnel or
 * connected-shape search. The number of blocks found then scales down the event's original speed.
 */
package com.zalribex.zalribex.feature.veinminer.logic;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerClient;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCropAgeMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerPreferences;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.model.VeinTunnelShape;
import com.zalribex.zalribex.feature.veinminer.state.VeinMinerStateManager;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerBlockValidator;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerCropValidator;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerEnchantmentValidator;
import com.zalribex.zalribex.feature.veinminer.validation.VeinMinerToolValidator;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Handles break-speed slowdown so vein-miner feels like digging all blocks.
 */
public final class VeinMinerBreakSpeedHandler {
    /**
     * Throwing here blocks instantiation even through reflection, so the static handler is the
     * only entry point.
     */
    private VeinMinerBreakSpeedHandler() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Every failed guard returns without calling setNewSpeed, so the event keeps its original
     * speed.
     */
    public static void handleBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!event.getEntity().level().isClientSide()) {
            return;
        }
        if (!ZalriBexConfig.SERVER.veinMinerAdjustBreakTime.get()) {
            return;
        }
        if (!ZalriBexConfig.SERVER.enableVeinMiner.get()) {
            return;
        }
        if (!VeinMinerClient.isClientEnabled()) {
            return;
        }
        // Creative players are skipped unless the server config allows vein mining in creative.
        if (!ZalriBexConfig.SERVER.veinMinerAllowInCreative.get() && event.getEntity().isCreative()) {
            return;
        }

        BlockState state = event.getState();
        // The event may carry no position; it becomes null here and ends the handler on the next
        // check.
        BlockPos origin = event.getPosition().orElse(null);
        if (state.isAir() || origin == null) {
            return;
        }

        Level level = event.getEntity().level();
        UUID playerId = event.getEntity().getUUID();
        VeinMinerPreferences preferences = VeinMinerStateManager.getPreferences(playerId);
        // No stored preferences for this player means no slowdown at all.
        if (preferences == null) {
            return;
        }

        TagKey<Block> allowTag = VeinMinerBlockValidator.createBlockTag(preferences.allowedBlocksTag());
        TagKey<Block> blockedTag = VeinMinerBlockValidator.createBlockTag(preferences.blockedBlocksTag());
        TagKey<Item> toolTag = VeinMinerToolValidator.createItemTag(ZalriBexConfig.SERVER.veinMinerAllowedToolsTag.get());
        ItemStack tool = event.getEntity().getMainHandItem();

        VeinMinerCropAgeMode cropAgeMode = preferences.cropAgeMode();
        // The crop-age branch tests the origin state rather than the candidate. With farmer mode
        // on and an age-aware origin crop, each candidate must match the origin's age under the
        // chosen mode.
        Predicate<BlockState> blockPredicate = candidateState -> {
            boolean allowed = VeinMinerBlockValidator.isBlockAllowed(level, candidateState, allowTag, blockedTag, preferences.blockListMode());
            if (!allowed) {
                return false;
            }
            if (ZalriBexConfig.SERVER.veinMinerFarmerMode.get() && VeinMinerCropValidator.isCropAgeAware(state)) {
                return VeinMinerCropValidator.matchesCropAge(state, candidateState, cropAgeMode);
            }
            return true;
        };

        // The origin block must pass the same predicate used for the search, and the held tool
        // must pass both the tool-tag check and the enchantment check.
        if (!blockPredicate.test(state) || !VeinMinerToolValidator.isToolAllowed(level, state, tool, toolTag) || !VeinMinerEnchantmentValidator.passesEnchantmentRequirement(level, tool)) {
            return;
        }

        int maxBlocks = VeinMinerEnchantmentValidator.determineMaxBlocks(level, tool);
        // A limit of zero or less turns off the slowdown for this tool.
        if (maxBlocks <= 0) {
            return;
        }

        List<BlockPos> blocks;
        // A tunnel search follows the player's horizontal facing to a depth set for the tunnel
        // shape. Every other shape uses the connected search from the origin.
        if (preferences.searchShape() == VeinMinerSearchShape.TUNNEL) {
            VeinTunnelShape tunnelShape = preferences.tunnelShape();
            int depth = preferences.depthFor(tunnelShape);
            Direction facing = event.getEntity().getDirection();
            blocks = VeinMinerHandler.findTunnelBlocks(level, origin, facing, tunnelShape, depth, maxBlocks, blockPredicate);
        } else {
            boolean sameLevelHarvest = VeinMinerCropValidator.shouldUseSameLevelHarvest(state);
            blocks = VeinMinerHandler.findBlocks(level, origin, state, preferences.searchShape(), preferences.connectedMode(), ZalriBexConfig.SERVER.veinMinerFarmerMode.get(), sameLevelHarvest, maxBlocks, blockPredicate);
        }

        // Clamping to at least 1 guards against an empty result, though any count of 1 or less
        // exits below without a change.
        int blockCount = Math.max(1, blocks.size());
        float baseSpeed = event.getOriginalSpeed();
        float baseTimeSeconds = VeinMinerEnchantmentValidator.estimateSecondsToBreak(state, level, origin, baseSpeed);
        // A non-positive estimate, such as for an instant break, exits here, so desired is never
        // zero in the division below.
        if (baseTimeSeconds <= 0.0F) {
            return;
        }

        if (blockCount <= 1) {
            return;
        }
        // Desired time lies between one block's time and the smaller of the cap and the full vein
        // time. For example, 0.5 s per block, 3 blocks and a 10 s cap give 1.5 s.
        float desired = Math.max(baseTimeSeconds, Math.min(ZalriBexConfig.SERVER.veinMinerMaxBreakTimeSeconds.get(),
            baseTimeSeconds * blockCount));
        // Mining speed is inversely proportional to break time, so scaling by base/desired
        // stretches one break over the whole vein. For example, 0.5 s per block and 6 blocks gives
        // 3 s; with a 2 s cap, desired is 2 and speed becomes a quarter of the base. A cap below
        // one block's time never makes the vein faster than that block.
        float adjustedSpeed = baseSpeed * (baseTimeSeconds / desired);
        // The floor keeps the new speed positive even when the ratio is tiny.
        event.setNewSpeed(Math.max(0.001F, adjustedSpeed));
    }
}
