/*
 * Adds a small button to the vanilla options screen that opens the screen built by
 * ZalriBexClientMod.createConfigScreen. register must be called once to put the listener on the
 * NeoForge event bus. The listener checks the screen type on every screen's post-init event and
 * returns early for anything that is not an OptionsScreen.
 */
package com.zalribex.zalribex.client.screen;

import com.zalribex.zalribex.client.ZalriBexClientMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Adds a directly accessible ZalriBex configuration button to the main options screen.
 */
public final class ZalriBexOptionScreenButton {

    private ZalriBexOptionScreenButton() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ZalriBexOptionScreenButton::onOptionsScreenInit);
    }

    /**
     * The Post event runs after the screen has built its own widgets, so this button is added
     * alongside them.
     */
    private static void onOptionsScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof OptionsScreen optionsScreen)) {
            return;
        }

        int padding = 6;
        int buttonSize = 20;
        // A 20px square placed 6px from the top-left corner.
        int x = padding;
        int y = padding;

        Component label = Component.literal("\u2699");
        Component tooltip = Component.translatable("screen.zalribex.config.title");

        // optionsScreen is passed as the parent, so leaving the ZalriBex screens returns to the
        // options menu.
        Button button = Button.builder(label, btn ->
            Minecraft.getInstance().setScreen(ZalriBexClientMod.createConfigScreen(optionsScreen))
        )
            .bounds(x, y, buttonSize, buttonSize)
            .tooltip(Tooltip.create(tooltip))
            .build();

        // Adding through the event registers the button on the options screen itself.
        event.addListener(button);
    }
}
