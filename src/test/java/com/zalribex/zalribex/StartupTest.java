/*
 * Boots the mod in a temporary directory and checks that both config files were written with their
 * default switches. It also checks that 30 payloads, the controller menu, the chunk attachment and
 * the zoom key are registered. It then opens the config hub and looks for each row's text in one
 * rendered frame.
 */
package com.zalribex.zalribex;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.betterinventory.BetterInventoryMenus;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.zoom.client.ZoomKeyMappings;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Issue 2's start: the mod loads and the mod list's config button shows the hub. */
class StartupTest {
    @Test
    void modLoadsAndConfigHubShowsItsRows(@TempDir Path dir) throws Exception {
        Launcher.Game game = Launcher.start(dir);
        Path config = FMLPaths.CONFIGDIR.get();
        assertTrue(Files.readString(config.resolve("zalribex-server.toml")).contains("enableVeinMiner = true"));
        assertTrue(Files.readString(config.resolve("zalribex-client.toml")).contains("cinematicCameraEnabled = true"));
        // The exact count makes any added or dropped payload registration fail here.
        assertEquals(30, PayloadRegistrar.PAYLOADS.size());
        assertEquals("zalribex:controller_chests", BuiltInRegistries.MENU.getKey(BetterInventoryMenus.CONTROLLER_CHESTS_MENU.get()).toString());
        assertNotNull(ControllerAttachment.CONTROLLER_CHUNK_DATA.get());
        assertEquals("key.zalribex.zoom", ZoomKeyMappings.getZoomKey().getName());

        Launcher.openConfigScreen(game);
        List<String> frame = game.client().renderFrame().textLines();
        // Rows are found by substring in the frame's text lines, so a longer line that contains
        // the text also passes.
        for (String row : List.of("ZalriBex Settings", "Client config", "Server config", "Export vanilla options", "Import vanilla options", "Back")) {
            assertTrue(frame.stream().anyMatch(l -> l.contains(row)), row + " missing in " + frame);
        }
    }
}
