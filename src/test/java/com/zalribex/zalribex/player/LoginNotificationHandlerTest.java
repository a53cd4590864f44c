/*
 * Checks the module notice sent on login. The player present at start must have a chat line
 * beginning with the translated prefix. After zoom is switched off, saved and the server config
 * reloaded from file, a newly placed player must get exactly one message that names vein miner but
 * not zoom.
 */
package com.zalribex.zalribex.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 9: a player who logs in is told once which modules the server TOML enables. */
class LoginNotificationHandlerTest {

    @Test
    void loginMessageFollowsTheServerSwitchesOnce(@TempDir Path dir) {
        Launcher.Game game = Launcher.start(dir);
        // Filling the argument with an empty string leaves only the fixed text, so the startsWith
        // checks hold only while the module list comes after that text in the translation.
        String prefix = Component.translatable("message.zalribex.login.modules", "").getString();
        assertTrue(game.client().chatLines().stream().anyMatch(line -> line.startsWith(prefix)));

        ZalriBexConfig.SERVER.enableBetterZoom.set(false);
        // Saving first writes false into the TOML file; without it, the reload below would read
        // the old value back.
        ZalriBexConfig.SERVER_SPEC.save();
        // The world loads a second time: the server config is read from its file again.
        game.container().loadConfigs(ModConfig.Type.SERVER);
        ServerPlayer alex = game.server().getPlayerList().createPlayer(UUID.randomUUID(), "Alex");
        game.server().getPlayerList().placeNewPlayer(alex);

        assertEquals(1, alex.getMessages().size());
        String message = alex.getMessages().get(0).getString();
        assertTrue(message.startsWith(prefix), message);
        assertTrue(message.contains(Component.translatable("zalribex.configuration.veinminer.button").getString()), message);
        assertFalse(message.contains(Component.translatable("zalribex.configuration.zoom.button").getString()), message);
    }
}
