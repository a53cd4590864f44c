/*
 * Names four toggle modes and answers the questions callers ask about each.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public enum VeinMinerToggleMode {
    DISABLED,
    HOLD_KEY,
    TOGGLE,
    ALWAYS_ON;

    /**
     * TOGGLE and ALWAYS_ON start enabled; DISABLED and HOLD_KEY start off.
     */
    public boolean defaultState() {
        return this == TOGGLE || this == ALWAYS_ON;
    }

    public boolean allowVeinMiner() {
    	return this != DISABLED;
    }
    
    public boolean requiresHold() {
    	return this == HOLD_KEY;
    }
    
    public boolean isAlwaysOn() {
        return this == ALWAYS_ON;
    }
}
