package com.zalribex.zalribex.feature.betterinventory.tags;

/**
 * Enum representing the role a player has on an inventory controller.
 */
public enum ControllerRole {
    /**
     * Saved by constant name; unknown names load as USER.
     */
    USER,

    ADMIN
}
