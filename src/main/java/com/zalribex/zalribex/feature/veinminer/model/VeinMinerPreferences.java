/*
 * Holds a full set of vein miner settings as an immutable record: toggle mode, search shape,
 * connection and crop-age rules, sneaking flags, two block tag strings with a list mode, and a
 * tunnel shape plus one depth for each tunnel size.
 */
package com.zalribex.zalribex.feature.veinminer.model;

public record VeinMinerPreferences(
        VeinMinerToggleMode mode,
        VeinMinerSearchShape searchShape,
        VeinMinerConnectedMode connectedMode,
        VeinMinerCropAgeMode cropAgeMode,
        boolean requireSneaking,
        boolean invertSneaking,
        String allowedBlocksTag,
        String blockedBlocksTag,
        VeinMinerBlockListMode blockListMode,
        VeinTunnelShape tunnelShape,
        int tunnelDepth3x3,
        int tunnelDepth5x5,
        int tunnelDepth7x7
) {
    /**
     * Each default depth comes from its VeinTunnelShape constant, so changing a shape's
     * defaultDepth also changes these defaults.
     */
    public static VeinMinerPreferences defaults() {
        return new VeinMinerPreferences(
                VeinMinerToggleMode.TOGGLE,
                VeinMinerSearchShape.VEIN,
                VeinMinerConnectedMode.ANY,
                VeinMinerCropAgeMode.MAX,
                false,
                false,
                "zalribex:veinminer_blocks",
                "zalribex:veinminer_blocklist",
                VeinMinerBlockListMode.WHITELIST,
                VeinTunnelShape.THREE_BY_THREE,
                VeinTunnelShape.THREE_BY_THREE.defaultDepth(),
                VeinTunnelShape.FIVE_BY_FIVE.defaultDepth(),
                VeinTunnelShape.SEVEN_BY_SEVEN.defaultDepth()
        );
    }

    /**
     * The switch has no default, so adding a tunnel shape needs a new case here and a new depth
     * component.
     */
    public int depthFor(VeinTunnelShape shape) {
        return switch (shape) {
            case THREE_BY_THREE -> tunnelDepth3x3;
            case FIVE_BY_FIVE -> tunnelDepth5x5;
            case SEVEN_BY_SEVEN -> tunnelDepth7x7;
        };
    }
}
