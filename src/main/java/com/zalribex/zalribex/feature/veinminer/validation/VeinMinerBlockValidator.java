package com.zalribex.zalribex.feature.veinminer.validation;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerBlockListMode;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Utility class for validating blocks for vein mining eligibility.
 *
 * <p>This validator checks blocks against whitelist/blacklist configurations and
 * special block tags to determine if they can be vein mined. It supports built-in
 * defaults and custom configuration through tags.</p>
 *
 * <p>Default whitelist includes common minable resources like ores, dirt, and logs.
 * Hard-coded blacklist protects critical blocks like bedrock and command blocks.</p>
 */
public final class VeinMinerBlockValidator {

    /**
     * Default block IDs used when the configured whitelist tag is missing or empty.
     *
     * <p>Includes common ores, dirt-like blocks, sand, gravel and crops; logs are
     * added via tag in the fallback check.</p>
     */
    private static final Set<Identifier> DEFAULT_BLOCK_IDS = new HashSet<>();

    static {
        // Entries are matched by exact registry ID, so blocks from other namespaces are never
        // covered. Logs are accepted through BlockTags.LOGS in the fallback instead of being
        // listed here.
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:coal_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:iron_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:gold_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:diamond_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:emerald_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:copper_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:deepslate_coal_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:deepslate_iron_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:deepslate_gold_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:deepslate_diamond_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:deepslate_emerald_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:deepslate_copper_ore"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:grass_block"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:dirt"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:coarse_dirt"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:rooted_dirt"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:podzol"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:moss_block"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:clay"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:sand"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:red_sand"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:gravel"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:netherrack"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:sugar_cane"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:cactus"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:bamboo"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:nether_wart"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:wheat"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:carrots"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:potatoes"));
        DEFAULT_BLOCK_IDS.add(Identifier.parse("minecraft:beetroots"));
    }

    /**
     * Hard-coded set of block IDs that can NEVER be vein mined, regardless of tag configuration.
     *
     * <p>These blocks protect gameplay integrity and prevent exploits or accidental breakage
     * of critical world structures.</p>
     */
    private static final Set<Identifier> UNBREAKABLE_BLOCK_IDS = new HashSet<>();

    static {
        // These IDs are rejected before any mode or tag is consulted, so no tag configuration can
        // make them minable.
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:bedrock"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:nether_portal"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:end_portal"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:end_portal_frame"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:command_block"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:chain_command_block"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:repeating_command_block"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:barrier"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:structure_void"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:jigsaw"));
        UNBREAKABLE_BLOCK_IDS.add(Identifier.parse("minecraft:reinforced_deepslate"));
    }

    /**
     * This flag is set once and never reset. Only the first missing or empty allowed tag in the
     * process is logged, and later tags with other names stay silent.
     */
    private static boolean warnedMissingBlockTag = false;

    private VeinMinerBlockValidator() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Checks whether the given block is allowed to be vein mined.
     *
     * <p>Validation logic:</p>
     * <ul>
     *   <li>If block is in the hard-coded unbreakable list (bedrock, command blocks, etc.), NEVER allow</li>
     *   <li>If mode is BLACKLIST: allow all blocks except those in the blocked tag; a null, missing or
     *       empty blocked tag allows all</li>
     *   <li>If mode is WHITELIST: block must be in the allowed tag; a null allowed tag allows nothing,
     *       a missing or empty one falls back to built-in defaults (default list and logs)</li>
     * </ul>
     *
     * <p>Note: Blocks with infinite hardness (negative destroy speed) are treated as unbreakable
     * and cannot be vein mined.</p>
     *
     * @param level the world level for tag resolution
     * @param blockState the block state to check
     * @param allowedBlocksTag tag defining allowed blocks for whitelist mode (null to allow nothing)
     * @param blockedBlocksTag tag defining blocked blocks for blacklist mode (null to allow all in blacklist mode)
     * @param mode the block list mode determining validation logic
     * @return true if the block can be vein mined, false otherwise
     * @throws NullPointerException if level, blockState, or mode are null
     */
    public static boolean isBlockAllowed(
            Level level,
            BlockState blockState,
            TagKey<Block> allowedBlocksTag,
            TagKey<Block> blockedBlocksTag,
            VeinMinerBlockListMode mode
    ) {
        if (level == null) {
            throw new NullPointerException("Level cannot be null");
        }
        if (blockState == null) {
            throw new NullPointerException("BlockState cannot be null");
        }
        if (mode == null) {
            throw new NullPointerException("VeinMinerBlockListMode cannot be null");
        }

        // Never allow unbreakable blocks, regardless of mode or tags
        if (isUnbreakableBlock(level, blockState)) {
            return false;
        }

        // Any mode other than BLACKLIST falls through to whitelist handling.
        if (mode == VeinMinerBlockListMode.BLACKLIST) {
            return isNotBlocked(level, blockState, blockedBlocksTag);
        }

        return isInWhitelist(level, blockState, allowedBlocksTag);
    }

    /**
     * Checks if the block is NOT in the blocked tag (for blacklist mode).
     *
     * @param level the world level for tag resolution
     * @param blockState the block state to check
     * @param blockedBlocksTag tag defining blocked blocks
     * @return true if block is not blocked, false if blocked
     */
    private static boolean isNotBlocked(Level level, BlockState blockState, TagKey<Block> blockedBlocksTag) {
        // A null tag means nothing is blocked, so every block that got past the unbreakable check
        // is allowed.
        if (blockedBlocksTag == null) {
            return true;
        }

        // Resolve tag to check if empty
        HolderSet.Named<Block> tag = level.registryAccess()
                .lookupOrThrow(Registries.BLOCK)
                .get(blockedBlocksTag)
                .orElse(null);

        // An unresolved tag (null) and an empty tag are treated alike: neither blocks anything.
        if (isTagEmpty(tag)) {
            return true;
        }

        return !blockState.is(blockedBlocksTag);
    }

    /**
     * Checks if the block is in the whitelist (for whitelist mode).
     *
     * @param level the world level for tag resolution
     * @param blockState the block state to check
     * @param allowedBlocksTag tag defining allowed blocks
     * @return true if block is allowed, false otherwise
     */
    private static boolean isInWhitelist(Level level, BlockState blockState, TagKey<Block> allowedBlocksTag) {
        // A null tag allows nothing and skips the default fallback. Only a tag that is non-null
        // but missing or empty falls back.
        if (allowedBlocksTag == null) {
            return false;
        }

        // Resolve tag to check if empty
        HolderSet.Named<Block> tag = level.registryAccess()
                .lookupOrThrow(Registries.BLOCK)
                .get(allowedBlocksTag)
                .orElse(null);

        // For example, if the configured tag does not exist, dirt and oak logs pass through the
        // defaults and stone does not.
        if (isTagEmpty(tag)) {
            // Fallback to default whitelist if the configured tag is missing or empty
            boolean fallback = isInDefaultList(blockState) || blockState.is(BlockTags.LOGS);
            // The warning is logged only once, but the fallback result is returned on every call.
            if (!warnedMissingBlockTag) {
                ZalriBexLogger.warn(
                        VeinMinerBlockValidator.class,
                        "isInWhitelist",
                        "Vein Miner block tag {} is missing or empty; falling back to built-in defaults",
                        allowedBlocksTag.location()
                );
                warnedMissingBlockTag = true;
            }
            return fallback;
        }

        return blockState.is(allowedBlocksTag);
    }

    /**
     * Checks if the block is in the built-in default block list.
     *
     * @param blockState the block state to check
     * @return true if block is in the default list, false otherwise
     */
    private static boolean isInDefaultList(BlockState blockState) {
        if (blockState == null) {
            return false;
        }

        // The block's registry ID is compared, so every state of a block, for example each crop
        // age, matches the same entry.
        return DEFAULT_BLOCK_IDS.contains(BuiltInRegistries.BLOCK.getKey(blockState.getBlock()));
    }

    /**
     * Checks if a tag is empty or cannot be resolved.
     *
     * @param tag the resolved tag holder set
     * @return true if tag is empty or null, false otherwise
     */
    private static <T> boolean isTagEmpty(HolderSet.Named<T> tag) {
        if (tag == null) {
            return true;
        }

        // Emptiness is checked with a single iterator step, without counting the members.
        return !tag.iterator().hasNext();
    }

    /**
     * Checks whether a block is unbreakable and should NEVER be vein mined.
     *
     * <p>A block is considered unbreakable if:</p>
     * <ul>
     *   <li>It is in the hard-coded unbreakable block list (bedrock, command blocks, etc.)</li>
     *   <li>Its destroy speed is negative (infinite hardness)</li>
     * </ul>
     *
     * <p>This method is used internally by {@link #isBlockAllowed} to enforce the safety
     * requirement that critical blocks can never be vein mined.</p>
     *
     * @param level the world level for destroy speed calculation
     * @param blockState the block state to check
     * @return true if the block is unbreakable and should be rejected, false otherwise
     */
    public static boolean isUnbreakableBlock(Level level, BlockState blockState) {
        // Null input returns false here instead of throwing. Callers that need null rejection must
        // check first, as isBlockAllowed does.
        if (blockState == null || level == null) {
            return false;
        }

        // Check against hard-coded unbreakable list
        boolean inUnbreakableList = UNBREAKABLE_BLOCK_IDS.contains(BuiltInRegistries.BLOCK.getKey(blockState.getBlock()));

        if (inUnbreakableList) {
            return true;
        }

        // Check if block has infinite hardness (negative destroy speed)
        BlockPos dummyPos = BlockPos.ZERO;
        // Only the state is known, so a fixed position stands in. Blocks whose hardness depends on
        // position are judged as if at the origin.
        float destroySpeed = blockState.getDestroySpeed(level, dummyPos);

        // Negative destroy speed is the game's marker for blocks that cannot be broken, such as
        // bedrock at -1.
        if (destroySpeed < 0.0F) {
            return true;
        }

        return false;
    }

    /**
     * Creates a custom block tag from the given tag name.
     *
     * <p>This method uses {@link ZalriBexMod#idOrParse(String)} to create a namespaced
     * identifier and then creates the corresponding block tag key.</p>
     *
     * @param tagName the tag name (can be namespaced like "minecraft:logs" or bare like "custom_logs")
     * @return the block tag key
     * @throws IllegalArgumentException if tagName is null or empty
     */
    public static TagKey<Block> createBlockTag(String tagName) {
        // Both null and empty names are rejected before an identifier is built.
        if (tagName == null || tagName.isEmpty()) {
            throw new IllegalArgumentException("Tag name cannot be null or empty");
        }

        // The name goes through ZalriBexMod.idOrParse, so a bare name and a namespaced name can
        // resolve to different tags.
        return TagKey.create(Registries.BLOCK, ZalriBexMod.idOrParse(tagName));
    }

}
