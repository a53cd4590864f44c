package com.zalribex.zalribex;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.config.ZalriBexConfig;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** The logger's gates (side, config, debug override, before load) and the mod's id rules that every tag and payload name rests on. */
class ZalriBexLoggerTest {

    /** Logs one line at each level (info with a "{}" argument) and returns what reached stderr. */
    private static String logAll() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            ZalriBexLogger.debug(ZalriBexLoggerTest.class, "m", "d");
            ZalriBexLogger.info(ZalriBexLoggerTest.class, "m", "i {}", 5);
            ZalriBexLogger.warn(ZalriBexLoggerTest.class, "m", "w");
            ZalriBexLogger.error(ZalriBexLoggerTest.class, "m", "e", new IllegalStateException("boom"));
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    private static void assertLevels(String log, boolean debug, boolean info, boolean warn, boolean error) {
        assertEquals(debug, log.contains("[DEBUG] [ZalriBexLoggerTest::m] d"), log);
        assertEquals(info, log.contains("[INFO] [ZalriBexLoggerTest::m] i 5"), log);
        assertEquals(warn, log.contains("[WARN] [ZalriBexLoggerTest::m] w"), log);
        assertEquals(error, log.contains("[ERROR] [ZalriBexLoggerTest::m] e"), log);
        assertEquals(error, log.contains("java.lang.IllegalStateException: boom"), log);
    }

    @Test
    void levelsFollowTheConfigOfTheCurrentSide(@TempDir Path dir) {
        // Before any config loads: all but debug print.
        FMLEnvironment.dist = Dist.CLIENT;
        assertLevels(logAll(), false, true, true, true);

        Launcher.start(dir);
        try {
            ZalriBexConfig.CLIENT.loggingWarnEnabled.set(false);
            ZalriBexConfig.SERVER.loggingInfoEnabled.set(false);
            ZalriBexConfig.SERVER.loggingDebugEnabled.set(true);
            assertLevels(logAll(), false, true, false, true);

            // A dedicated server reads the server values, and the client override is not its own.
            FMLEnvironment.dist = Dist.DEDICATED_SERVER;
            ZalriBexLogger.setDebugEnabledClient(false);
            assertLevels(logAll(), true, false, true, true);

            // The server override wins over the server's debug value, and over nothing else.
            ZalriBexLogger.setDebugEnabledServer(false);
            ZalriBexConfig.SERVER.loggingErrorEnabled.set(false);
            assertLevels(logAll(), false, false, true, false);

            FMLEnvironment.dist = Dist.CLIENT;
            ZalriBexLogger.setDebugEnabledClient(true);
            assertLevels(logAll(), true, true, false, true);
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
            ZalriBexLogger.setDebugEnabledClient(null);
            ZalriBexLogger.setDebugEnabledServer(null);
        }
    }

    @Test
    void idsRejectEmptyNamesAndParseBareNamesAsMinecraft() {
        assertEquals("zalribex:vein_miner", ZalriBexMod.id("vein_miner").toString());
        assertThrows(IllegalArgumentException.class, () -> ZalriBexMod.id(""));
        assertThrows(IllegalArgumentException.class, () -> ZalriBexMod.id(null));
        assertThrows(IllegalArgumentException.class, () -> ZalriBexMod.idOrParse(""));
        assertThrows(IllegalArgumentException.class, () -> ZalriBexMod.idOrParse(null));
        assertEquals("minecraft:logs", ZalriBexMod.idOrParse("logs").toString());
        assertEquals("zalribex:veinminer_blocks", ZalriBexMod.idOrParse("zalribex:veinminer_blocks").toString());
    }
}
