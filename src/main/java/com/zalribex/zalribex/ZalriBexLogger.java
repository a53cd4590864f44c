/*
 * Gates and formats the mod's log output: each public level method asks a private check whether
 * that level is on, then prefixes the message with the level, the caller's simple class name and a
 * method label, and passes it with its arguments to one SLF4J logger. The checks read client or
 * server settings depending on the running distribution. For debug, the nullable overrides set
 * through the setters win over config. Until the config spec is loaded, or if reading it throws,
 * debug stays off while info, warn and error stay on.
 */
package com.zalribex.zalribex;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

public final class ZalriBexLogger {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Tri-state overrides: null means defer to config, while TRUE or FALSE forces debug on or off
     * for that side whatever the config says.
     */
    private static Boolean debugEnabledClient = null;
    private static Boolean debugEnabledServer = null;

    private ZalriBexLogger() {
    }

    public static void setDebugEnabledClient(Boolean enabled) {
        debugEnabledClient = enabled;
    }

    public static void setDebugEnabledServer(Boolean enabled) {
        debugEnabledServer = enabled;
    }

    public static Boolean getDebugEnabledClient() {
        return debugEnabledClient;
    }

    public static Boolean getDebugEnabledServer() {
        return debugEnabledServer;
    }

    private static boolean isDebugEnabled() {
        try {
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                if (debugEnabledClient != null) {
                    return debugEnabledClient;
                }

                // Config values can't be read before the spec is loaded, so debug defaults to off
                // in that window.
                if (!ZalriBexConfig.CLIENT_SPEC.isLoaded()) {
                    return false;
                }

                return ZalriBexConfig.CLIENT.loggingDebugEnabled.get();
            } else {
                if (debugEnabledServer != null) {
                    return debugEnabledServer;
                }

                if (!ZalriBexConfig.SERVER_SPEC.isLoaded()) {
                    return false;
                }

                return ZalriBexConfig.SERVER.loggingDebugEnabled.get();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike debug, info defaults to on when config isn't loaded yet or can't be read, so early
     * messages still appear; warn and error follow the same rule.
     */
    private static boolean isInfoEnabled() {
        try {
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                if (!ZalriBexConfig.CLIENT_SPEC.isLoaded()) return true;

                return ZalriBexConfig.CLIENT.loggingInfoEnabled.get();
            } else {
                if (!ZalriBexConfig.SERVER_SPEC.isLoaded()) return true;

                return ZalriBexConfig.SERVER.loggingInfoEnabled.get();
            }
        } catch (Exception e) {
            return true;
        }
    }

    private static boolean isWarnEnabled() {
        try {
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                if (!ZalriBexConfig.CLIENT_SPEC.isLoaded()) return true;

                return ZalriBexConfig.CLIENT.loggingWarnEnabled.get();
            } else {
                if (!ZalriBexConfig.SERVER_SPEC.isLoaded()) return true;

                return ZalriBexConfig.SERVER.loggingWarnEnabled.get();
            }
        } catch (Exception e) {
            return true;
        }
    }

    private static boolean isErrorEnabled() {
        try {
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                if (!ZalriBexConfig.CLIENT_SPEC.isLoaded()) return true;

                return ZalriBexConfig.CLIENT.loggingErrorEnabled.get();
            } else {
                if (!ZalriBexConfig.SERVER_SPEC.isLoaded()) return true;

                return ZalriBexConfig.SERVER.loggingErrorEnabled.get();
            }
        } catch (Exception e) {
            return true;
        }
    }

    public static void debug(Class<?> cls, String method, String msg, Object... args) {
        if (isDebugEnabled()) {
            // A null cls throws here before anything is logged, because getSimpleName is called on
            // it.
            String formattedMsg = formatMessage("DEBUG", cls.getSimpleName(), method, msg);
            // msg may hold SLF4J {} placeholders filled from args. formatMessage passes msg as a
            // String.format argument and not as the pattern, so a % inside msg is not interpreted.
            LOGGER.debug(formattedMsg, args);
        }
    }

    public static void info(Class<?> cls, String method, String msg, Object... args) {
        if (isInfoEnabled()) {
            String formattedMsg = formatMessage("INFO", cls.getSimpleName(), method, msg);
            LOGGER.info(formattedMsg, args);
        }
    }

    public static void warn(Class<?> cls, String method, String msg, Object... args) {
        if (isWarnEnabled()) {
            String formattedMsg = formatMessage("WARN", cls.getSimpleName(), method, msg);
            LOGGER.warn(formattedMsg, args);
        }
    }

    public static void error(Class<?> cls, String method, String msg, Object... args) {
        if (isErrorEnabled()) {
            String formattedMsg = formatMessage("ERROR", cls.getSimpleName(), method, msg);
            LOGGER.error(formattedMsg, args);
        }
    }

    /**
     * A Throwable last argument resolves to this overload, so SLF4J prints its stack trace; msg
     * gets no placeholder arguments here.
     */
    public static void error(Class<?> cls, String method, String msg, Throwable throwable) {
        if (isErrorEnabled()) {
            String formattedMsg = formatMessage("ERROR", cls.getSimpleName(), method, msg);
            LOGGER.error(formattedMsg, throwable);
        }
    }

    /**
     * Example: level "WARN", class "Foo", method "bar" and msg "x={}" give "[WARN] [Foo::bar]
     * x={}", and the {} is left for SLF4J to fill.
     */
    private static String formatMessage(String level, String className, String method, String msg) {
        return String.format("[%s] [%s::%s] %s", level, className, method, msg);
    }
}
