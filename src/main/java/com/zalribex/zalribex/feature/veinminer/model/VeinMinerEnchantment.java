/*
 * Maps an enchantment level to a block count through one static lookup.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public final class VeinMinerEnchantment {
    private VeinMinerEnchantment() {}

    /**
     * Levels 1 to 4 double from 8 up to 64; any other level, including 0, negatives and 5 or more,
     * yields 128.
     */
    public static int blocksForLevel(int level) {
        return switch (level) {
            case 1 -> 8;
            case 2 -> 16;
            case 3 -> 32;
            case 4 -> 64;
            default -> 128;
        };
    }
}
