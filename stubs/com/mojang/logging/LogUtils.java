// Stand-in for the host class com.mojang.logging.LogUtils (not the game's code): an slf4j logger named after the caller.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    static { // the host prints every level; the mod's own config decides what it logs
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "debug");
    }

    public static Logger getLogger() {
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }
}
