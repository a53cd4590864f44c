package com.zalribex.zalribex.feature.veinminer.validation;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCropAgeMode;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Utility class for validating crop blocks for farmer-mode harvesting.
 *
 * <p>Blocks eligible for farmer-mode harvesting:</p>
 * <ul>
 *   <li>Crops that extend {@link CropBlock} (wheat, carrots, potatoes, beetroots)</li>
 *   <li>Nether Wart (which has AGE property but doesn't extend CropBlock)</li>
 *   <li>Vertical plants: sugar cane, cactus, bamboo, kelp, twisting and weeping vines</li>
 * </ul>
 *
 * <p>Age checks only apply to {@link CropBlock} and Nether Wart.</p>
 */
public final class VeinMinerCropValidator {

    private VeinMinerCropValidator() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Checks whether the given BlockState can be harvested in farmer mode.
     *
     * <p>Includes {@link CropBlock} instances, Nether Wart and vertical plants.</p>
     *
     * @param state the BlockState to check
     * @return true if the state is farmer-harvestable, false otherwise
     */
    public static boolean isFarmerHarvestable(BlockState state){
        if (state == null){
            throw new NullPointerException("BlockState cannot be null");
        }

        Block block = state.getBlock();

        // Every CropBlock subclass qualifies, including crops from other mods, whatever its
        // current age.
        if (block instanceof CropBlock){
            return true;
        }

        if (block instanceof NetherWartBlock){
            return true;
        }

        // This list repeats isVerticalPlant. Change the two together, or harvest eligibility and
        // same-level harvesting will disagree.
        return state.is(Blocks.SUGAR_CANE)
                || state.is(Blocks.CACTUS)
                || state.is(Blocks.BAMBOO)
                || state.is(Blocks.KELP)
                || state.is(Blocks.KELP_PLANT)
                || state.is(Blocks.TWISTING_VINES)
                || state.is(Blocks.TWISTING_VINES_PLANT)
                || state.is(Blocks.WEEPING_VINES)
                || state.is(Blocks.WEEPING_VINES_PLANT);
    }

    /**
     * Checks whether the BlockState is a vertical plant.
     *
     * @param state the BlockState to check
     * @return true if the state is a vertical plant, false otherwise
     */
    public static boolean isVerticalPlant(BlockState state){
        if (state == null){
            throw new NullPointerException("BlockState cannot be null");
        }

        // Kelp and both vine kinds list the tip block and the body (_PLANT) block, because one
        // column contains both.
        return state.is(Blocks.SUGAR_CANE)
                || state.is(Blocks.CACTUS)
                || state.is(Blocks.BAMBOO)
                || state.is(Blocks.KELP)
                || state.is(Blocks.KELP_PLANT)
                || state.is(Blocks.TWISTING_VINES)
                || state.is(Blocks.TWISTING_VINES_PLANT)
                || state.is(Blocks.WEEPING_VINES)
                || state.is(Blocks.WEEPING_VINES_PLANT);
    }

    /**
     * Checks whether the given BlockState is age aware.
     *
     * @param state the BlockState to check
     * @return true if the state is age aware, false otherwise
     */
    public static boolean isCropAgeAware(BlockState state) {
        if (state == null) {
            throw new NullPointerException("BlockState cannot be null");
        }

        Block block = state.getBlock();

        return block instanceof CropBlock
                || block instanceof NetherWartBlock;
    }

    /**
     * Checks whether the candidate state matches the origin crop age mode.
     *
     * @param originState the BlockState of the origin
     * @param candidateState the BlockState to check
     * @param mode the VeinMinerCropAgeMode
     * @return true if the candidate state matches the origin crop age mode, false otherwise
     */
    public static boolean matchesCropAge(BlockState originState, BlockState candidateState, VeinMinerCropAgeMode mode) {
        if (originState == null) {
            throw new NullPointerException("Origin BlockState cannot be null");
        }
        if (candidateState == null) {
            throw new NullPointerException("Candidate BlockState cannot be null");
        }
        if (mode == null) {
            throw new NullPointerException("VeinMinerCropAgeMode cannot be null");
        }

        // ANY matches before the block types are looked at, so even mismatched origin and
        // candidate blocks pass.
        if (mode == VeinMinerCropAgeMode.ANY) {
            return true;
        }

        Block candidateBlock = candidateState.getBlock();
        Block originBlock = originState.getBlock();

        // Age and max age come from the crop itself, so crops with different ranges work. For
        // example, wheat is ripe at 7 and beetroots at 3.
        if (candidateBlock instanceof CropBlock candidateCrop) {
            int candidateAge = candidateCrop.getAge(candidateState);
            if (mode == VeinMinerCropAgeMode.MAX) {
                return candidateAge >= candidateCrop.getMaxAge();
            }
            if (mode == VeinMinerCropAgeMode.SAME) {
                if (originBlock instanceof CropBlock originCrop) {
                    int originAge = originCrop.getAge(originState);
                    return originAge == candidateAge;
                }
                // SAME needs a CropBlock origin. A CropBlock candidate next to a non-crop origin
                // never matches.
                return false;
            }
        }

        if (candidateBlock instanceof NetherWartBlock) {
            int candidateAge = candidateState.getValue(NetherWartBlock.AGE);
            if (mode == VeinMinerCropAgeMode.MAX) {
                // Nether wart AGE runs 0 to 3, so 3 is fully grown.
                return candidateAge >= 3;
            }
            if (mode == VeinMinerCropAgeMode.SAME) {
                if (originBlock instanceof NetherWartBlock) {
                    int originAge = originState.getValue(NetherWartBlock.AGE);
                    return originAge == candidateAge;
                }
                return false;
            }
        }

        // Reached for blocks without an age, such as vertical plants, and for modes other than MAX
        // and SAME, which always match.
        return true;
    }

    /**
     * Determines if same-level harvest should be used for the given block state.
     *
     * <p>Same-level harvesting is used for vertical plants (sugar cane, cactus, etc.) when
     * farmer mode is enabled.</p>
     *
     * @param state the BlockState to check
     * @return true if same-level harvest should be used, false otherwise
     */
    public static boolean shouldUseSameLevelHarvest(BlockState state) {
        // Null returns false here, while isVerticalPlant throws on null.
        if (state == null) {
            return false;
        }

        // Farmer mode is checked first. When it is off, the plant list is never evaluated.
        return ZalriBexConfig.SERVER.veinMinerFarmerMode.get()
                && isVerticalPlant(state);
    }

}
