package com.zalribex.zalribex.client.screen;

import com.zalribex.zalribex.client.config.BetterConfigLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Adds Export and Import buttons for the vanilla options profile to the main options screen,
 * doing what the config hub's Export and Import rows do.
 */
public final class VanillaOptionsButtonHandler {

    private VanillaOptionsButtonHandler() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(VanillaOptionsButtonHandler::onOptionsScreenInit);
    }

    /**
     * The buttons sit in the top row to the right of the 20px gear button that
     * ZalriBexOptionScreenButton puts at (6, 6), and are added again each time the screen is laid out.
     */
    private static void onOptionsScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof OptionsScreen optionsScreen)) {
            return;
        }

        int padding = 6;
        int width = 80;
        int height = 20;
        int x = padding + 20 + 4;

        event.addListener(Button.builder(
            Component.translatable("zalribex.config.button.export_vanilla_options"),
            btn -> export()
        )
            .bounds(x, padding, width, height)
            .tooltip(Tooltip.create(Component.translatable("zalribex.config.button.export_vanilla_options.tooltip")))
            .build());

        event.addListener(Button.builder(
            Component.translatable("zalribex.config.button.import_vanilla_options"),
            btn -> confirmImport(optionsScreen)
        )
            .bounds(x + width + 4, padding, width, height)
            .tooltip(Tooltip.create(Component.translatable("zalribex.config.button.import_vanilla_options.tooltip")))
            .build());
    }

    private static void export() {
        boolean success = BetterConfigLoader.exportVanillaProfile();
        report(Component.translatable(success ? "zalribex.config.message.export_success" : "zalribex.config.message.export_failed",
            BetterConfigLoader.getProfilePath().toAbsolutePath().toString()));
    }

    /**
     * Nothing is read or overwritten until the player answers Yes; the confirm screen then returns
     * to the options screen.
     */
    private static void confirmImport(Screen optionsScreen) {
        Component message = Component.translatable(
            "zalribex.config.dialog.import_message",
            BetterConfigLoader.getProfilePath().toAbsolutePath().toString()
        );
        Minecraft.getInstance().setScreen(new ConfirmScreen(
            optionsScreen,
            Component.translatable("zalribex.config.dialog.import_title"),
            message,
            confirmed -> {
                if (confirmed) {
                    boolean success = BetterConfigLoader.importVanillaProfile();
                    report(Component.translatable(success ? "zalribex.config.message.import_success" : "zalribex.config.message.import_failed"));
                }
            }
        ));
    }

    /**
     * Feedback goes to chat, as the hub's does; outside a world it only shows in the log.
     */
    private static void report(Component message) {
        var player = Minecraft.getInstance().player;
        if (player != null) {
            player.sendSystemMessage(message);
        }
    }
}
