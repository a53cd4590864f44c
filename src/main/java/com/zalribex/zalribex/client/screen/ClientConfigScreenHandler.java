package com.zalribex.zalribex.client.screen;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces the default client config screen with ZalriBex's ClientConfigScreen.
 */
public final class ClientConfigScreenHandler {

    private ClientConfigScreenHandler() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ClientConfigScreenHandler::onScreenOpening);
    }

    /**
     * This runs for every screen about to open. Only screens whose title matches the client config
     * title are swapped, except the mod's own ClientConfigScreen, which keeps its parent.
     */
    private static void onScreenOpening(ScreenEvent.Opening event) {
        Screen target = event.getScreen();
        if (target instanceof ClientConfigScreen || !isClientConfigScreen(target)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        // When opening ClientConfigScreen, we need to determine which screen
        // to pass as parent. We should avoid double-wrapping ZalriBexConfigScreen.
        Screen parent;

        // If we're already on ZalriBexConfigScreen, use it as the parent (avoid double-wrapping)
        if (minecraft.screen instanceof ZalriBexConfigScreen) {
            // Reusing the current hub keeps back navigation one level deep instead of stacking two
            // hubs.
            parent = minecraft.screen;
        } else {
            // Otherwise, try to extract the parent from the screen being opened
            Screen extractedParent = extractParent(target);

            // If the extracted parent is already ZalriBexConfigScreen, use it
            if (extractedParent instanceof ZalriBexConfigScreen) {
                parent = extractedParent;
            } else {
                // Otherwise wrap it in ZalriBexConfigScreen
                parent = ZalriBexConfigScreen.create(extractedParent);
            }
        }

        // The screen being opened is replaced by this one.
        event.setNewScreen(new ClientConfigScreen(parent));
    }

    @Nullable
    private static Screen extractParent(Screen screen) {
        if (screen instanceof OptionsSubScreen subScreen) {
            try {
                // The parent field is read by name. If it is absent at runtime, the caught
                // exception makes this return null.
                Field lastScreenField = OptionsSubScreen.class.getDeclaredField("lastScreen");
                lastScreenField.setAccessible(true);
                Object value = lastScreenField.get(subScreen);
                return value instanceof Screen parent ? parent : null;
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }
        return null;
    }

    private static boolean isClientConfigScreen(Screen screen) {
        // The check compares resolved text, so it follows the active language. ClientConfigScreen
        // uses the same title key; onScreenOpening lets it through, so a sub-screen's Back shows it
        // again with its own parent.
        String actualTitle = screen.getTitle().getString();
        String expectedTitle = Component.translatable("zalribex.configuration.section.zalribex.client.toml.title").getString();
        return actualTitle.equals(expectedTitle);
    }
}
