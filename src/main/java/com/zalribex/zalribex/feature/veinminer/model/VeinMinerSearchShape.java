/*
 * Names the three search shapes and parses them from config text.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public enum VeinMinerSearchShape {
    VEIN,
    COLUMN,
    TUNNEL;

    /**
     * Matching ignores case, and an unknown name falls back to VEIN: "tunnel" gives TUNNEL, "ring"
     * gives VEIN.
     */
    public static VeinMinerSearchShape fromConfig(String name) {
        try {
            return VeinMinerSearchShape.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException ex) {
            return VEIN;
        }
    }
}
