package com.zalribex.zalribex.feature.veinminer.model;

/**
 * Defines which crop ages are eligible when Vein Miner runs on growth-based blocks (e.g. wheat, carrots).
 */
public enum VeinMinerCropAgeMode {
    /**
     * Allow every crop regardless of its age state.
     */
    ANY,

    /**
     * Only crops that reached their maximum growth stage are eligible.
     */
    MAX,

    /**
     * Only crops that share the same growth stage as the initially targeted block are eligible.
     */
    SAME
}
