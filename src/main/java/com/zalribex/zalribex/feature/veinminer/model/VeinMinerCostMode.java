/*
 * Lists three cost choices for vein mining: NONE, XP and HUNGER.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public enum VeinMinerCostMode {
    NONE,
    XP,
    HUNGER
}
