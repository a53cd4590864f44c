/*
 * Runs the /zalribex debug subcommands as the game's player and captures System.err to see whether
 * ZalriBexLogger debug lines appear. It checks the client debug override: on sets it to TRUE, off
 * sent with 0 as the last argument returns 0 and leaves it TRUE, and reset clears it to null. The
 * finally block restores System.err and clears the override, so nothing carries over past this
 * test.
 */
package com.zalribex.zalribex.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalribex.zalribex.ZalriBexLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 8: /zalribex debug on|off|reset, typed by the player of the running game. */
class ZalriBexCommandsTest {

    @Test
    void operatorsDriveTheDebugOverride(@TempDir Path dir) {
        Launcher.Game game = Launcher.start(dir);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // The last argument is 4 here and 0 below. Only the calls made with 4 change the
            // override, and this one returns 1.
            assertEquals(1, game.runCommand(game.player(), "/zalribex debug on", 4));
            assertEquals(Boolean.TRUE, ZalriBexLogger.getDebugEnabledClient());
            assertEquals(text("message.zalribex.command.debug.on"), last(game));
            ZalriBexLogger.debug(ZalriBexCommandsTest.class, "probe", "debug line");
            assertTrue(log.toString().contains("[DEBUG] [ZalriBexCommandsTest::probe] debug line"), log.toString());

            // Sent with 0, the command returns 0 and the override stays TRUE from the previous
            // step.
            assertEquals(0, game.runCommand(game.player(), "/zalribex debug off", 0));
            assertEquals(Boolean.TRUE, ZalriBexLogger.getDebugEnabledClient());

            // This command has no leading slash and its result is not checked. The asserts that
            // follow require that the reset took effect.
            game.runCommand(game.player(), "zalribex debug reset", 4);
            assertNull(ZalriBexLogger.getDebugEnabledClient());
            assertEquals(text("message.zalribex.command.debug.reset_off"), last(game));
            // Drops the earlier output so the next check only sees what the probe writes after the
            // reset.
            log.reset();
            ZalriBexLogger.debug(ZalriBexCommandsTest.class, "probe", "hidden line");
            // With the override cleared, this game prints no debug lines.
            assertFalse(log.toString().contains("hidden line"));
        } finally {
            System.setErr(err);
            ZalriBexLogger.setDebugEnabledClient(null);
        }
    }

    private static String text(String key) {
        return Component.translatable(key).getString();
    }

    private static String last(Launcher.Game game) {
        List<String> chat = game.client().chatLines();
        // Takes the newest chat line. An empty chat would make get(-1) throw.
        return chat.get(chat.size() - 1);
    }
}
