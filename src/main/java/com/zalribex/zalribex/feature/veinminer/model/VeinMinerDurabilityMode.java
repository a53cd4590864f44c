/*
 * Lists three durability choices for vein mining: NONE, EXPECTED and REDUCED.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public enum VeinMinerDurabilityMode {
    NONE,
    EXPECTED,
    REDUCED
}
