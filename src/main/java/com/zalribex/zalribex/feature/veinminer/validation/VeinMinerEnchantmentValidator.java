package com.zalribex.zalribex.feature.veinminer.validation;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.core.ZalriBexEnchantments;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerEnchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Utility class for validating enchantment requirements for vein mining.
 *
 * <p>This validator checks if tools have the required enchantment and determines
 * the maximum number of blocks that can be mined based on enchantment level.</p>
 *
 * @see VeinMinerEnchantment
 */
public final class VeinMinerEnchantmentValidator {
    /**
     * Static and never reset, so at most one missing-enchantment warning is logged per process.
     */
    private static boolean warnedMissingEnchantment = false;

    private VeinMinerEnchantmentValidator() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Checks whether the given tool passes the enchantment requirement.
     *
     * <p>Validation logic:</p>
     * <ul>
     *   <li>If enchantment requirement is disabled in config, always return true</li>
     *   <li>If enchantment is enabled, tool must have at least one level of it</li>
     *   <li>If required enchantment is not found in registry, deny access and log warning</li>
     * </ul>
     *
     * @param level the world level for enchantment lookups
     * @param tool the tool to validate
     * @return true if the tool passes the requirement, false otherwise
     * @throws NullPointerException if level or tool are null
     */
    public static boolean passesEnchantmentRequirement(Level level, ItemStack tool) {
        if (level == null) {
            throw new NullPointerException("Level cannot be null");
        }
        if (tool == null) {
            throw new NullPointerException("ItemStack cannot be null");
        }

        // If enchantment requirement is disabled, always pass
        if (!ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.get()) {
            return true;
        }

        Registry<Enchantment> enchantmentRegistry = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT);

        return enchantmentRegistry
                .get(ZalriBexEnchantments.VEIN_MINER_KEY)
                .map(enchantment -> {
                    int enchantmentLevel = tool.getEnchantmentLevel(enchantment);
                    return enchantmentLevel > 0;
                })
                .orElseGet(() -> {
                    // The flag is set only when the warning is actually logged. A client-side miss
                    // does not use up the single server-side warning.
                    if (!warnedMissingEnchantment && !level.isClientSide()) {
                        ZalriBexLogger.warn(
                                VeinMinerEnchantmentValidator.class,
                                "passesEnchantmentRequirement",
                                "Vein Miner required enchantment 'zalribex:vein_miner' is missing from the registry"
                        );
                        warnedMissingEnchantment = true;
                    }
                    // A missing enchantment denies access, unlike determineMaxBlocks, which
                    // returns the configured maximum in that case.
                    return false;
                });
    }

    /**
     * Determines the maximum number of blocks that can be mined based on tool enchantment.
     *
     * <p>Returns the configured max blocks per use when the enchantment requirement is disabled
     * or the enchantment is missing from the registry; otherwise the count for the tool's
     * enchantment level, or 0 if the tool lacks the enchantment.</p>
     *
     * @param level the world level for enchantment lookups
     * @param tool the tool to check
     * @return maximum number of blocks to mine in one operation
     * @throws NullPointerException if level or tool are null
     */
    public static int determineMaxBlocks(Level level, ItemStack tool) {
        if (level == null) {
            throw new NullPointerException("Level cannot be null");
        }
        if (tool == null) {
            throw new NullPointerException("ItemStack cannot be null");
        }

        // Read up front because both the disabled path and the missing-enchantment path return it.
        int configuredMax = ZalriBexConfig.SERVER.veinMinerMaxBlocksPerUse.get();

        // If enchantment requirement is disabled, use config max directly
        if (!ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.get()) {
            return configuredMax;
        }

        Registry<Enchantment> enchantmentRegistry = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT);

        // If the enchantment is missing from the registry, this returns configuredMax even though
        // passesEnchantmentRequirement returns false for the same tool.
        return enchantmentRegistry
                .get(ZalriBexEnchantments.VEIN_MINER_KEY)
                .map(enchantment -> {
                    int enchantmentLevel = tool.getEnchantmentLevel(enchantment);
                    // A tool without the enchantment gets 0 blocks, not the configured maximum.
                    if (enchantmentLevel <= 0) {
                        return 0;
                    }

                    return VeinMinerEnchantment.blocksForLevel(enchantmentLevel);
                })
                .orElse(configuredMax);
    }

    /**
     * Estimates the time in seconds to break a block with the given tool.
     *
     * <p>Uses a simple formula based on the block's hardness and tool efficiency.
     * This is a rough estimate and may not account for all vanilla mechanics.</p>
     *
     * @param blockState the block state to check
     * @param level the world level
     * @param pos the block position
     * @param miningSpeed the mining speed from the tool
     * @return estimated seconds to break, or 0 if block is unbreakable or miningSpeed is invalid
     */
    public static float estimateSecondsToBreak(BlockState blockState, Level level, BlockPos pos, float miningSpeed) {
        if (blockState == null || level == null || pos == null) {
            return 0.0f;
        }

        // Zero or negative speed returns 0 instead of dividing by zero or producing a negative
        // time.
        if (miningSpeed <= 0.0f) {
            return 0.0f;
        }

        float hardness = blockState.getDestroySpeed(level, pos);
        // Instant-break blocks (hardness 0) also produce 0, so a result of 0 does not tell
        // unbreakable and instant blocks apart.
        if (hardness < 0.0f) {
            // Infinite hardness (e.g., bedrock)
            return 0.0f;
        }

        // Simplified break time formula:
        // breakTime = (hardness * 1.5) / miningSpeed
        // This is based on vanilla mechanics where hardness is multiplied by 1.5
        // for proper tools
        float breakTime = (hardness * 1.5f) / miningSpeed;

        // For example, hardness 3.0 at mining speed 8.0 gives 3.0 × 1.5 / 8.0 = 0.5625 seconds.
        return breakTime;
    }
}
