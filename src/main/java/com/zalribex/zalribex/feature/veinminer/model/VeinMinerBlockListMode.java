/*
 * Two list modes, WHITELIST and BLACKLIST, stored in VeinMinerPreferences.blockListMode.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public enum VeinMinerBlockListMode {
    WHITELIST,
    BLACKLIST
}
