package com.zalribex.zalribex.feature.veinminer.util;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.config.ZalriBexConfig;

/**
 * Helper for emitting detailed Vein Miner debug logs when enabled in config.
 */
public final class VeinMinerDebug {

    private VeinMinerDebug() {}

    /**
     * Emits a debug log message when Vein Miner debugging is enabled.
     *
     * @param owner the class emitting the message
     * @param method the method responsible for the log
     * @param message the log message or formatted template
     * @param args optional format arguments
     */
    public static void log(Class<?> owner, String method, String message, Object... args) {
        // Format arguments are evaluated by the caller even when the flag is off, so costly values
        // should be built only behind this check.
        if (ZalriBexConfig.SERVER.veinMinerDebugLogging.get()) {
            ZalriBexLogger.debug(owner, method, message, args);
        }
    }
}
