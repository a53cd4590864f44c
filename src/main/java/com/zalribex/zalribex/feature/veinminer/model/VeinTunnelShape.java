package com.zalribex.zalribex.feature.veinminer.model;

public enum VeinTunnelShape {
    /**
     * Arguments are radiusX, radiusY, defaultDepth; each side is 2 * radius + 1, e.g. radius 1
     * gives 3.
     */
    THREE_BY_THREE(1, 1, 7),
    FIVE_BY_FIVE(2, 2, 7),
    SEVEN_BY_SEVEN(3, 3, 7);
    /**
     * Upper bound of a tunnel depth: VeinMinerTogglePacket applies it to client depths when it
     * decodes, and the tunnel search and the Shapes screen clamp to it as well.
     */
    public static final int MAX_DEPTH = 16;

    private final int radiusX;
    private final int radiusY;
    private final int defaultDepth;

    VeinTunnelShape(int radiusX, int radiusY, int defaultDepth) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.defaultDepth = defaultDepth;
    }

    public int radiusX() {
        return radiusX;
    }

    public int radiusY() {
        return radiusY;
    }

    public int defaultDepth() {
        return defaultDepth;
    }

    public int width() {
        return radiusX * 2 + 1;
    }

    public int height() {
        return radiusY * 2 + 1;
    }
    
    /**
     * Depth below 1 counts as 1, e.g. 5x5 at depth 0 gives 25, at depth 7 gives 175.
     */
    public int estimateTotalBlocks(int depth) {
        return Math.max(1, width() * height() * Math.max(1, depth));
    }
}
