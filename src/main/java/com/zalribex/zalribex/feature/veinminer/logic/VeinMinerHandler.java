/*
 * Finds and breaks groups of blocks for a vein-mining action on the server. findBlocks does a
 * breadth-first flood fill from the origin over blocks of the origin's block type, and
 * findTunnelBlocks sweeps a rectangular cross-section forward along the facing direction; both
 * stop at maxBlocks. mineBlocks then takes a leading slice of that list, sized by the per-tick
 * limit and by what the tool's durability allows, and records an undo snapshot. It breaks or
 * harvests each block with drops popped at the origin, then charges durability, then XP or hunger,
 * and finally replants the origin crop. Config values are read with get() on each call.
 */
package com.zalribex.zalribex.feature.veinminer.logic;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerConnectedMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCostMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerDurabilityMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.model.VeinTunnelShape;
import com.zalribex.zalribex.feature.veinminer.tags.VeinMinerTags;
import com.zalribex.zalribex.feature.veinminer.undo.VeinUndoManager;
import com.zalribex.zalribex.feature.veinminer.util.VeinMinerDebug;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Holder for static methods only; the private constructor keeps it from being instantiated.
 */
public final class VeinMinerHandler {
    private VeinMinerHandler() {
    }

    /**
     * Returns positions in breadth-first order, so blocks fewer hops from the origin come first.
     * This matters because mineBlocks only processes a leading slice of the list. If the origin
     * itself does not match originState's block or the predicate, it is polled, skipped, and the
     * result is empty.
     */
    public static List<BlockPos> findBlocks(Level level, BlockPos origin, BlockState originState, VeinMinerSearchShape mode, VeinMinerConnectedMode connectedMode, boolean farmerMode, boolean sameLevelHarvest, int maxBlocks, Predicate<BlockState> blockAllowed) {
        List<BlockPos> result = new ArrayList<>();
        if (maxBlocks <= 0) {
            return result;
        }

        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        // Marking the origin visited up front stops its neighbours from queueing it a second time.
        visited.add(origin);
        int originY = origin.getY();

        while (!queue.isEmpty() && result.size() < maxBlocks) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);

            // Neighbours were already checked when queued, so this mainly filters the origin. It
            // also filters any position whose state is read again here.
            if (state.isAir() || !state.is(originState.getBlock()) || !blockAllowed.test(state)) {
                continue;
            }

            result.add(pos);

            // COLUMN mode looks only straight up and down and ignores connectedMode. Combined with
            // sameLevelHarvest, every column neighbour has a different Y, so only the origin can
            // be returned.
            for (BlockPos neighbor : (mode == VeinMinerSearchShape.COLUMN ? List.of(pos.above(), pos.below()) : neighbors(pos, connectedMode))) {
                // Passing the current result size lets enqueueIfValid stop queueing once the cap
                // is reached; the outer loop condition then ends the search even if the queue is
                // not empty.
                enqueueIfValid(level, originState, blockAllowed, neighbor, visited, queue, maxBlocks, result.size(), sameLevelHarvest, originY);
            }
        }

        return result;
    }

    /**
     * Unlike findBlocks, this does not require the same block type or any connection between
     * blocks. Any non-air block that is not tagged as forbidden and passes the predicate is taken.
     * Order is layer by layer moving away from the origin, and within a layer by dx and then dy.
     */
    public static List<BlockPos> findTunnelBlocks(Level level, BlockPos origin, Direction facing, VeinTunnelShape shape, int requestedDepth, int maxBlocks, Predicate<BlockState> blockAllowed) {
        List<BlockPos> result = new ArrayList<>();
        if (maxBlocks <= 0) {
            return result;
        }

        // A requested depth of 0 or less still yields one layer, the one centred on the origin.
        int depth = Mth.clamp(requestedDepth, 1, VeinTunnelShape.MAX_DEPTH);
        Direction sideways;
        Direction vertical;
        // For a horizontal facing, radiusX runs to the facing's clockwise side and radiusY runs up
        // and down; for example, facing NORTH spreads along EAST/WEST. For UP or DOWN the
        // cross-section lies flat, with radiusX along east-west and radiusY along north-south.
        if (facing.getAxis().isHorizontal()) {
            sideways = facing.getClockWise();
            vertical = Direction.UP;
        } else {
            sideways = Direction.EAST;
            vertical = Direction.NORTH;
        }

        Set<BlockPos> visited = new HashSet<>();
        for (int step = 0; step < depth && result.size() < maxBlocks; step++) {
            BlockPos layerCenter = origin.relative(facing, step);
            for (int dx = -shape.radiusX(); dx <= shape.radiusX() && result.size() < maxBlocks; dx++) {
                for (int dy = -shape.radiusY(); dy <= shape.radiusY() && result.size() < maxBlocks; dy++) {
                    BlockPos target = layerCenter.relative(sideways, dx).relative(vertical, dy);
                    if (!visited.add(target)) {
                        continue;
                    }

                    BlockState state = level.getBlockState(target);
                    if (!state.isAir()
                            && !state.is(VeinMinerTags.Blocks.VEIN_MINER_SHAPE_FORBIDDEN)
                            && blockAllowed.test(state)) {
                        result.add(target);
                    }
                }
            }
        }

        return result;
    }

    /**
     * FACED gives the 6 face-adjacent positions. Any other mode gives all 26 positions in the
     * surrounding 3x3x3 cube, so blocks touching only by an edge or corner also count as
     * connected.
     */
    private static Iterable<BlockPos> neighbors(BlockPos pos, VeinMinerConnectedMode mode) {
        if (mode == VeinMinerConnectedMode.FACED) {
            List<BlockPos> results = new ArrayList<>();
            for (Direction direction : Direction.values()) {
                results.add(pos.relative(direction));
            }
            return results;
        }

        List<BlockPos> results = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) {
                        results.add(pos.offset(dx, dy, dz));
                    }
                }
            }
        }
        return results;
    }

    /**
     * Only matching candidates are marked visited, at enqueue time, so the queue never holds a
     * position twice. A non-matching candidate may be read again from another neighbour but is
     * never queued. sameLevelHarvest confines the spread to the origin's Y.
     */
    private static void enqueueIfValid(Level level, BlockState originState, Predicate<BlockState> blockAllowed, BlockPos candidate, Set<BlockPos> visited, Queue<BlockPos> queue, int maxBlocks, int currentSize, boolean sameLevelHarvest, int originY) {
        if (currentSize >= maxBlocks || visited.contains(candidate)) {
            return;
        }

        if (sameLevelHarvest && candidate.getY() != originY) {
            return;
        }

        BlockState state = level.getBlockState(candidate);
        if (!state.isAir() && state.is(originState.getBlock()) && blockAllowed.test(state)) {
            visited.add(candidate);
            queue.add(candidate);
        }
    }

    /**
     * Only the first actualBlocks entries of blocks are handled; the rest are left untouched by
     * this call. Durability damage is applied to tool, and hurtAndBreak is given the MAINHAND
     * slot.
     */
    public static void mineBlocks(ServerLevel level, ServerPlayer player, ItemStack tool, BlockPos originPos, BlockState originState, List<BlockPos> blocks) {
        int limitPerTick = ZalriBexConfig.SERVER.veinMinerLimitPerTick.get();
        // A limit of 0 or less means no per-tick limit. For example, a limit of 64 with 100 found
        // blocks requests 64.
        int requestedBlocks = limitPerTick > 0 ? Math.min(limitPerTick, blocks.size()) : blocks.size();
        ResourceCost cost = calculateResourceCost(player, tool, requestedBlocks);
        int actualBlocks = cost.blocksToMine();

        if (actualBlocks > 0) {
            // The snapshot is taken before any block changes so it holds the pre-mining states.
            // The sublist is copied because subList is a view backed by the caller's list.
            VeinUndoManager.recordSnapshot(level, player, new ArrayList<>(blocks.subList(0, actualBlocks)));
        }

        VeinMinerDebug.log(
                VeinMinerHandler.class,
                "mineBlocks",
                "Vein Miner mining {} of {} blocks (limit per tick: {}) for player: {} with tool: {}",
                actualBlocks,
                blocks.size(),
                limitPerTick,
                player.getGameProfile().name(),
                BuiltInRegistries.ITEM.getKey(tool.getItem())
        );

        // Positions that have turned to air since the search are skipped, but they still count
        // toward actualBlocks and the costs already computed.
        for (int i = 0; i < actualBlocks; i++) {
            BlockPos targetPos = blocks.get(i);
            BlockState targetState = level.getBlockState(targetPos);
            if (targetState.isAir()) {
                continue;
            }

            // The block entity is read before the block is removed so dropResources can still use
            // it.
            BlockEntity blockEntity = level.getBlockEntity(targetPos);
            // In farmer mode, crops and nether wart take the harvest path, which drops items
            // without the correct-tool check below.
            if (ZalriBexConfig.SERVER.veinMinerFarmerMode.get() && targetState.getBlock() instanceof CropBlock cropBlock) {
                harvestCrop(level, player, tool, originPos, targetPos, targetState, cropBlock);
            } else if (ZalriBexConfig.SERVER.veinMinerFarmerMode.get() && targetState.getBlock() instanceof NetherWartBlock netherWartBlock) {
                harvestNetherWart(level, player, tool, originPos, targetPos, targetState, netherWartBlock);
            } else {
                boolean blockRequiresCorrectTool = targetState.requiresCorrectToolForDrops();
                // A block that does not need a specific tool always drops. One that does drops
                // only if the tool qualifies. Either way the block is removed.
                boolean hasCorrectToolForBlock = !blockRequiresCorrectTool || tool.isCorrectToolForDrops(targetState);

                if (hasCorrectToolForBlock) {
                    // Drops are spawned at originPos rather than targetPos, so all loot gathers
                    // where the player broke the first block.
                    Block.dropResources(targetState, level, originPos, blockEntity, player, tool);
                }

                removeBlock(level, targetPos);
            }

            // Fires for every non-air target, including crops that were reset to age 0 instead of
            // removed.
            level.gameEvent(GameEvent.BLOCK_DESTROY, targetPos, GameEvent.Context.of(player, targetState));
        }

        applyDurability(player, tool, actualBlocks);
        applyResourceCost(player, cost);
        // Works from the originState passed in, not from the current world state at the origin.
        replantOriginIfNeeded(level, originPos, originState);
    }

    /**
     * With replanting on, a mature crop loses one seed item from its drops and is reset to age 0
     * in place. Otherwise all drops are kept and the block is removed.
     */
    private static void harvestCrop(ServerLevel level, ServerPlayer player, ItemStack tool, BlockPos originPos, BlockPos targetPos, BlockState targetState, CropBlock cropBlock) {
        boolean replant = ZalriBexConfig.SERVER.veinMinerFarmerMode.get() && ZalriBexConfig.SERVER.veinMinerReplantCrops.get();
        boolean mature = cropBlock.isMaxAge(targetState);

        BlockEntity blockEntity = level.getBlockEntity(targetPos);
        List<ItemStack> drops = Block.getDrops(targetState, level, targetPos, blockEntity, player, tool);

        if (replant && mature) {
            // The seed is a BlockItem whose block is this crop. If no drop matches, nothing is
            // removed, but the crop is still replanted below.
            removeOneSeed(drops, drop -> drop.getItem() instanceof BlockItem blockItem && blockItem.getBlock() == cropBlock);
        }

        dropItems(level, originPos, drops);

        if (replant && mature) {
            level.setBlock(targetPos, cropBlock.getStateForAge(0), Block.UPDATE_ALL);
        } else {
            removeBlock(level, targetPos);
        }
    }

    private static void harvestNetherWart(ServerLevel level, ServerPlayer player, ItemStack tool, BlockPos originPos, BlockPos targetPos, BlockState targetState, NetherWartBlock netherWartBlock) {
        boolean replant = ZalriBexConfig.SERVER.veinMinerFarmerMode.get() && ZalriBexConfig.SERVER.veinMinerReplantCrops.get();
        int age = targetState.getValue(NetherWartBlock.AGE);
        // Nether wart counts as mature at age 3 or more, and only then is a wart item held back
        // for replanting.
        boolean mature = age >= 3;

        BlockEntity blockEntity = level.getBlockEntity(targetPos);
        List<ItemStack> drops = Block.getDrops(targetState, level, targetPos, blockEntity, player, tool);

        if (replant && mature) {
            removeOneSeed(drops, drop -> drop.is(Items.NETHER_WART));
        }

        dropItems(level, originPos, drops);

        if (replant && mature) {
            level.setBlock(targetPos, netherWartBlock.defaultBlockState().setValue(NetherWartBlock.AGE, 0), Block.UPDATE_ALL);
        } else {
            removeBlock(level, targetPos);
        }
    }

    /**
     * Skips empty stacks, such as a one-item stack that removeOneSeed shrank to zero.
     */
    private static void dropItems(ServerLevel level, BlockPos originPos, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            if (!drop.isEmpty()) {
                Block.popResource(level, originPos, drop);
            }
        }
    }

    /**
     * The block entity is removed before the block is set to air. UPDATE_ALL notifies neighbours
     * and sends the change to clients.
     */
    private static void removeBlock(ServerLevel level, BlockPos pos) {
        level.removeBlockEntity(pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Runs after the main loop, so the origin is reset to age 0 whenever the original origin state
     * was mature, whatever the loop left there.
     */
    private static void replantOriginIfNeeded(ServerLevel level, BlockPos originPos, BlockState originState) {
        if (!ZalriBexConfig.SERVER.veinMinerFarmerMode.get() || !ZalriBexConfig.SERVER.veinMinerReplantCrops.get()) {
            return;
        }

        if (originState.getBlock() instanceof CropBlock cropBlock && cropBlock.isMaxAge(originState)) {
            level.setBlock(originPos, cropBlock.getStateForAge(0), Block.UPDATE_ALL);
        } else if (originState.getBlock() instanceof NetherWartBlock netherWartBlock && originState.getValue(NetherWartBlock.AGE) >= 3) {
            level.setBlock(originPos, netherWartBlock.defaultBlockState().setValue(NetherWartBlock.AGE, 0), Block.UPDATE_ALL);
        }
    }

    /**
     * Shrinks only the first matching stack that still has items, by exactly one. If nothing
     * matches, the drops are unchanged.
     */
    private static void removeOneSeed(List<ItemStack> drops, Predicate<ItemStack> matcher) {
        for (ItemStack drop : drops) {
            if (matcher.test(drop) && drop.getCount() > 0) {
                drop.shrink(1);
                break;
            }
        }
    }

    private static void applyDurability(ServerPlayer player, ItemStack tool, int blocksMined) {
        VeinMinerDurabilityMode mode = ZalriBexConfig.SERVER.veinMinerDurabilityMode.get();
        // An empty tool, the NONE mode, or zero mined blocks costs no durability.
        if (tool.isEmpty() || mode == VeinMinerDurabilityMode.NONE || blocksMined <= 0) {
            return;
        }

        int damage = durabilityCost(blocksMined, mode);
        if (damage > 0) {
            tool.hurtAndBreak(damage, player, EquipmentSlot.MAINHAND);
        }
    }

    /**
     * Limits the block count by the tool's remaining durability, then prices the result in XP or
     * hunger. For example, max damage 250 with 240 already used leaves 10 points. That allows 10
     * blocks under EXPECTED, or 20 under any other mode, since those charge about half a point per
     * block.
     */
    private static ResourceCost calculateResourceCost(ServerPlayer player, ItemStack tool, int desiredBlocks) {
        if (desiredBlocks <= 0) {
            return ResourceCost.none();
        }

        int affordableBlocks = desiredBlocks;
        VeinMinerDurabilityMode durabilityMode = ZalriBexConfig.SERVER.veinMinerDurabilityMode.get();
        if (!tool.isEmpty() && tool.isDamageableItem() && durabilityMode != VeinMinerDurabilityMode.NONE) {
            int remainingDurability = tool.getMaxDamage() - tool.getDamageValue();
            int maxBlocksByDurability = durabilityMode == VeinMinerDurabilityMode.EXPECTED
                    ? remainingDurability
                    : remainingDurability * 2;
            // Clamping at 0 covers a damage value above the maximum, which makes remaining
            // durability negative.
            affordableBlocks = Math.min(affordableBlocks, Math.max(0, maxBlocksByDurability));
        }

        // Zero affordable blocks returns the empty cost, so mineBlocks mines nothing and charges
        // nothing.
        if (affordableBlocks <= 0) {
            return ResourceCost.none();
        }

        VeinMinerCostMode costMode = ZalriBexConfig.SERVER.veinMinerCostMode.get();
        if (costMode == VeinMinerCostMode.NONE) {
            return new ResourceCost(affordableBlocks, 0, 0);
        }

        // A minimum of 1 keeps the divisions in both cost functions away from zero.
        int blocksForMaxCost = Math.max(1, ZalriBexConfig.SERVER.veinMinerBlocksForMaxCost.get());
        return switch (costMode) {
            case XP -> computeXpCost(player, affordableBlocks, blocksForMaxCost);
            case HUNGER -> computeHungerCost(affordableBlocks, blocksForMaxCost);
            // Any cost mode not matched above returns the empty cost, which means zero blocks to
            // mine.
            default -> ResourceCost.none();
        };
    }

    /**
     * Hunger does not limit how many blocks are mined; it only scales the charge, capped at
     * maxHungerPoints. For example, 64 blocks for max cost and 6 max points give ceil(64/6)=11
     * blocks per point. Then 20 blocks cost ceil(20/11)=2 points, and 100 blocks give 10, capped
     * to 6.
     */
    private static ResourceCost computeHungerCost(int blocksToMine, int blocksForMaxCost) {
        int maxHungerPoints = ZalriBexConfig.SERVER.veinMinerMaxHungerCost.get();
        if (maxHungerPoints <= 0) {
            return new ResourceCost(blocksToMine, 0, 0);
        }

        double blocksPerPoint = Math.max(1.0D, Math.ceil((double) blocksForMaxCost / maxHungerPoints));
        int hungerPoints = (int) Math.ceil(blocksToMine / blocksPerPoint);
        hungerPoints = Math.min(maxHungerPoints, hungerPoints);
        return new ResourceCost(blocksToMine, hungerPoints, 0);
    }

    /**
     * The charge scales linearly with blocks up to blocksForMaxCost and never exceeds the XP held
     * in the top maxLevels levels. For example, with blocksForMaxCost 64 and maxPoints 100, mining
     * 16 blocks costs ceil(0.25*100)=25 points.
     */
    private static ResourceCost computeXpCost(ServerPlayer player, int blocksToMine, int blocksForMaxCost) {
        int maxLevels = ZalriBexConfig.SERVER.veinMinerMaxXPCost.get();
        if (maxLevels <= 0) {
            return new ResourceCost(blocksToMine, 0, 0);
        }

        int maxPoints = xpPointsForLevels(player, maxLevels);
        // A player with no experience yields 0 here, so mining is free for them.
        if (maxPoints <= 0) {
            return new ResourceCost(blocksToMine, 0, 0);
        }

        double scaledPoints = Math.ceil(((double) blocksToMine / blocksForMaxCost) * maxPoints);
        int xpCost = (int) Math.min(maxPoints, scaledPoints);
        return new ResourceCost(blocksToMine, 0, xpCost);
    }

    private static void applyResourceCost(ServerPlayer player, ResourceCost cost) {
        if (cost.xpCost() > 0) {
            int startingLevel = player.experienceLevel;
            player.giveExperiencePoints(-cost.xpCost());
            VeinMinerDebug.log(
                    VeinMinerHandler.class,
                    "applyResourceCost",
                    "Vein Miner XP cost: {} for player: {} (level {} -> {}, {} xp to next)",
                    cost.xpCost(),
                    player.getGameProfile().name(),
                    startingLevel,
                    player.experienceLevel,
                    player.getXpNeededForNextLevel()
            );
        }

        if (cost.hungerPoints() > 0) {
            var foodData = player.getFoodData();
            int startingFood = foodData.getFoodLevel();
            float startingSaturation = foodData.getSaturationLevel();
            int newFood = Math.max(0, foodData.getFoodLevel() - cost.hungerPoints());
            foodData.setFoodLevel(newFood);
            // Saturation is clamped so it is never higher than the new food level. For example,
            // food 20 with saturation 5 and a cost of 18 leaves food 2 and saturation 2.
            foodData.setSaturation(Math.min(foodData.getSaturationLevel(), foodData.getFoodLevel()));
            VeinMinerDebug.log(
                    VeinMinerHandler.class,
                    "applyResourceCost",
                    "Vein Miner hunger cost: {} for player: {} (food {} -> {}, saturation {} -> {})",
                    cost.hungerPoints(),
                    player.getGameProfile().name(),
                    startingFood,
                    foodData.getFoodLevel(),
                    startingSaturation,
                    foodData.getSaturationLevel()
            );
        }
    }

    /**
     * Counts the points between lowerLevel and the current level, plus the points already earned
     * toward the next level. For example, at level 5 asking for 2 levels gives xpForLevel(5)=55
     * minus xpForLevel(3)=27, which is 28 plus the progress points. Asking for more levels than
     * the player has clamps lowerLevel to 0.
     */
    private static int xpPointsForLevels(ServerPlayer player, int levels) {
        int currentLevel = player.experienceLevel;
        int currentProgressPoints = Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
        int upperLevel = Math.max(0, currentLevel);
        int lowerLevel = Math.max(0, currentLevel - levels);
        return xpForLevel(upperLevel) - xpForLevel(lowerLevel) + currentProgressPoints;
    }

    // Total experience points needed to reach the given level from zero.
    private static int xpForLevel(int level) {
        // Three quadratic pieces meet at the level thresholds: level 16 gives 256+96=352, level 17
        // gives 722.5-688.5+360=394, and level 32 gives 4608-5200+2220=1628. The int cast
        // truncates any half point.
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int) (2.5f * level * level - 40.5f * level + 360f);
        return (int) (4.5f * level * level - 162.5f * level + 2220f);
    }

    /**
     * blocksToMine is how many listed positions mineBlocks may process. Each cost function sets at
     * most one of hungerPoints and xpCost, and none() means mine nothing.
     */
    private record ResourceCost(int blocksToMine, int hungerPoints, int xpCost) {
        private static ResourceCost none() {
            return new ResourceCost(0, 0, 0);
        }
    }

    /**
     * REDUCED halves the block count, rounding halves up, with a floor of 1. So 1 block costs 1, 3
     * blocks cost round(1.5)=2, and 7 blocks cost round(3.5)=4.
     */
    private static int durabilityCost(int blocks, VeinMinerDurabilityMode mode) {
        return switch (mode) {
            case NONE -> 0;
            case EXPECTED -> blocks;
            case REDUCED -> Math.max(1, Math.round(blocks * 0.5F));
        };
    }
}
