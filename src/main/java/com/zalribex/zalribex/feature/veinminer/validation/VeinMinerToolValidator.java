package com.zalribex.zalribex.feature.veinminer.validation;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Validates that tools used for vein mining are appropriate for the blocks being mined.
 *
 * <p><strong>Validation rules (evaluated in order):</strong>
 * <ol>
 *   <li>If the block is farmer-harvestable (e.g., crops) and the config does not require the
 *       enchantment, any tool is allowed</li>
 *   <li>An empty hand is allowed only if the hand counts as a tool and the block accepts it</li>
 *   <li>If the hand counts as a tool and the item has no tool component, it is allowed when the
 *       block accepts it</li>
 *   <li>Otherwise the tool must be in the allowed tools tag and be correct for the block</li>
 * </ol>
 */
public final class VeinMinerToolValidator {

    // Builtin default list of tools considered valid for vein mining when the tag is missing
    private static final Set<Identifier> DEFAULT_TOOL_IDS = new HashSet<>();

    static {
        // Consulted only when the configured tag is missing or resolves to no items. Hoes, swords
        // and any non-vanilla tools are not listed, so they are rejected while the fallback is in
        // use.
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:wooden_pickaxe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:stone_pickaxe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:iron_pickaxe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:golden_pickaxe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:diamond_pickaxe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:netherite_pickaxe"));

        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:wooden_axe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:stone_axe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:iron_axe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:golden_axe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:diamond_axe"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:netherite_axe"));

        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:wooden_shovel"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:stone_shovel"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:iron_shovel"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:golden_shovel"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:diamond_shovel"));
        DEFAULT_TOOL_IDS.add(Identifier.parse("minecraft:netherite_shovel"));
    }

    // Track whether we've already warned about missing tool tag to avoid log spam
    private static boolean warnedMissingToolTag = false;

    private VeinMinerToolValidator() {
        // Also stops instantiation through reflection, since the private constructor alone would
        // allow it.
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Determines whether the supplied tool is appropriate for mining the specified block.
     *
     * <p><strong>Validation sequence:</strong>
     * <ol>
     *   <li>Check if the block is farmer-harvestable (e.g., crops) - no tool required</li>
     *   <li>Check if the hand (empty or tool-less item) counts as a tool</li>
     *   <li>Check if the tool is eligible per the allowed tools tag</li>
     *   <li>Check if the tool is correct for the block</li>
     * </ol>
     *
     * @param level The world level for registry access
     * @param state The block being mined
     * @param stack The mining tool
     * @param tag The tag defining allowed tools for vein mining
     * @return true if the tool can be used to vein mine this block
     * @throws NullPointerException if level, state or stack is null
     */
    public static boolean isToolAllowed(
            Level level,
            BlockState state,
            ItemStack stack,
            TagKey<Item> tag) {
        // Validate all inputs
        if (level == null) {
            // Null inputs fail here, before any config value is read.
            throw new NullPointerException("Level cannot be null");
        }
        if (state == null) {
            throw new NullPointerException("BlockState cannot be null");
        }
        if (stack == null) {
            throw new NullPointerException("ItemStack cannot be null");
        }

        // Farmer-harvestable blocks can be mined by hand when the config allows
        if (VeinMinerCropValidator.isFarmerHarvestable(state)
                && !ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.get()) {
            // This check runs before every tool rule, so crops pass with any stack, including an
            // empty hand, even when the hand does not count as a tool.
            return true;
        }

        // Computed once because the empty-hand, hand-like and whitelisted branches all return this
        // same result.
        boolean correct = isToolCorrectForBlock(state, stack);

        // If toolless vein mining is enabled and the hand is used with correct tool, allow
        if (stack.isEmpty()) {
            // An empty stack never reaches the tag check, which would reject it anyway.
            return correct && ZalriBexConfig.SERVER.veinMinerHandCountsAsTool.get();
        }

        // Check hand-as-tool before the whitelist to handle toolless mode
        if (ZalriBexConfig.SERVER.veinMinerHandCountsAsTool.get() && isHandLike(stack)) {
            // Items without a tool component skip the whitelist entirely. With this option on, a
            // stick or a block item is judged only by the correct-tool rule.
            return correct;
        }

        // Check if the tool is eligible per the whitelist
        if (!matchesToolTag(level, stack, tag)) {
            return false;
        }

        // A whitelisted tool must still be correct for the block
        return correct;
    }

    /**
     * Checks if the given tool is the correct tool for mining the specified block.
     *
     * <p>Returns true if neither the block nor the config requires a correct tool, or if
     * the tool is marked as correct for the block's drops.
     *
     * @param state The block state
     * @param stack The tool
     * @return true if the tool is correct for mining this block in the current config context
     */
    private static boolean isToolCorrectForBlock(BlockState state, ItemStack stack) {
        if (state == null || stack == null) {
            return false;
        }
        // If neither the block nor the config requires the correct tool, this method returns true.
        // Otherwise the result is the stack's own isCorrectToolForDrops verdict.
        boolean needsCorrect = state.requiresCorrectToolForDrops();
        boolean correct = stack.isCorrectToolForDrops(state);
        boolean configRequires = ZalriBexConfig.SERVER.veinMinerRequireCorrectTool.get();
        boolean needsCheck = needsCorrect || configRequires;
        // Valid if either no correct tool needed or the tool is correct
        return !needsCheck || correct;
    }

    /**
     * Checks if the tool is eligible per the allowed tools whitelist.
     *
     * <p>If the tool tag is missing or empty, it falls back to builtin defaults and logs a
     * warning once.
     *
     * @param level The world level for registry access
     * @param stack The tool
     * @param tag The tag defining allowed tools
     * @return true if the tool is eligible for vein mining
     */
    private static boolean matchesToolTag(
            Level level,
            ItemStack stack,
            TagKey<Item> tag) {
        if (level == null || stack == null || stack.isEmpty()) {
            return false;
        }
        if (tag == null) {
            return false;
        }

        // An unbound tag gives an empty Optional, mapped to null. A missing item registry throws
        // instead of falling back.
        HolderSet.Named<Item> named = level.registryAccess()
                .lookupOrThrow(Registries.ITEM)
                .get(tag)
                .orElse(null);

        // Fallback for missing or empty tool tags
        if (isTagEmpty(named)) {
            // Tag is missing or empty - fallback to builtin defaults
            boolean matchesDefault = DEFAULT_TOOL_IDS.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            // Warns at most once per process, and only when the stack also misses the defaults. A
            // stack that matches the defaults never triggers the warning.
            if (!warnedMissingToolTag && !matchesDefault) {
                ZalriBexLogger.warn(VeinMinerToolValidator.class,
                        "matchesToolTag",
                        "Vein Miner tool tag {} is missing or empty; falling back to built-in defaults",
                        tag.location());
                warnedMissingToolTag = true;
            }
            return matchesDefault;
        }

        // Use the tag to check if the stack is in it
        return stack.is(tag);
    }

    /**
     * Checks whether the tool is effectively "no tool" (hand-like).
     *
     * @param stack The item stack to check
     * @return true if the stack has no tool component or is empty/null
     */
    private static boolean isHandLike(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return true;
        }
        // If the stack has a tool component, it's not hand-like
        return stack.get(DataComponents.TOOL) == null;
    }

    /**
     * Checks if a holder set is null or has no underlying entries.
     *
     * @param set The holder set to check
     * @return true if the tag has no resolved entries
     */
    private static <T> boolean isTagEmpty(HolderSet.Named<T> set) {
        if (set == null) return true;
        // Empty iff there are no elements to iterate
        return !set.iterator().hasNext();
    }

    /**
     * Convenience method to create tags.
     *
     * @param name The tag name
     * @return A TagKey for the specified name
     * @throws IllegalArgumentException if name is null or empty
     */
    public static TagKey<Item> createItemTag(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Tag name cannot be null or empty");
        }
        Identifier id = ZalriBexMod.idOrParse(name);
        return TagKey.create(Registries.ITEM, id);
    }
}
