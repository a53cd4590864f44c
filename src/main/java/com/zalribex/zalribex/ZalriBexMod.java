/*
 * Entry point the mod loader constructs with the mod event bus. It registers the server and client
 * config specs, bootstraps commands, runs client-only wiring, and adds the network registration
 * listener, attachment and menu registers, data generators and a config listener. Feature
 * bootstrap, login notifications and the vein miner controller are registered only when this mod's
 * server config fires its Loading event. It also builds namespaced identifiers for other code.
 */
package com.zalribex.zalribex;

import com.zalribex.zalribex.client.ZalriBexClientMod;
import com.zalribex.zalribex.commands.ZalriBexCommands;
import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.core.VeinMinerEnchantmentController;
import com.zalribex.zalribex.datagen.ZalriBexDataGenerators;
import com.zalribex.zalribex.feature.FeatureBootstrap;
import com.zalribex.zalribex.feature.betterinventory.BetterInventoryMenus;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.network.NetworkHandler;
import com.zalribex.zalribex.player.LoginNotificationHandler;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

@Mod(ZalriBexMod.MOD_ID)
public class ZalriBexMod {

    public static final String MOD_ID = "zalribex";

    public ZalriBexMod(IEventBus modEventBus, ModContainer container) {
        // The server config gets an explicit file name, while the client config uses the loader's
        // default name.
        container.registerConfig(ModConfig.Type.SERVER, ZalriBexConfig.SERVER_SPEC, "zalribex-server.toml");
        container.registerConfig(ModConfig.Type.CLIENT, ZalriBexConfig.CLIENT_SPEC);

        ZalriBexCommands.bootstrap();

        modEventBus.addListener(this::onCommonSetup);

        // Client wiring is called only on the client distribution. Any exception from it is
        // printed to stderr and does not stop mod construction.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            try {
                ZalriBexClientMod.init(modEventBus);
            } catch (Exception e) {
                System.err.println("Failed to initialize ZalriBex client mod: " + e.getMessage());
                e.printStackTrace();
            }
        }

        modEventBus.addListener(NetworkHandler::register);
        ControllerAttachment.ATTACHMENTS.register(modEventBus);
        BetterInventoryMenus.MENUS.register(modEventBus);
        modEventBus.addListener(this::onConfigEvent);
        ZalriBexDataGenerators.register(modEventBus);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {}

    private void onConfigEvent(ModConfigEvent event) {
        // Events for other mods' configs and for this mod's client config are ignored.
        if (!event.getConfig().getModId().equals(MOD_ID) || event.getConfig().getType() != ModConfig.Type.SERVER) {
            return;
        }

        // Only a Loading event triggers these registrations; other config events, such as reloads,
        // don't.
        if (event instanceof ModConfigEvent.Loading) {
            FeatureBootstrap.bootstrap();
            LoginNotificationHandler.register();
            VeinMinerEnchantmentController.register();
        }
    }

    public static Identifier id(@NotNull String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Path cannot be null or empty");
        }
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * A name that tryParse accepts, such as "minecraft:stone", is returned as parsed, and id is
     * used only when tryParse returns null.
     */
    public static Identifier idOrParse(@NotNull String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Name cannot be null or empty");
        }
        Identifier parsed = Identifier.tryParse(name);
        return parsed != null ? parsed : id(name);
    }
}
