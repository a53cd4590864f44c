package com.zalribex.zalribex.feature.stats.client;

import com.zalribex.zalribex.client.screen.ClientConfigScreen;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Injects a "Better QOL Overlay Layout" button into the client configuration
 * screen, identified by its title.
 */
public final class OverlayLayoutButtonHandler {

    private OverlayLayoutButtonHandler() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(OverlayLayoutButtonHandler::onScreenInit);
    }

    /**
     * This runs after every screen finishes init, so it must bail out early for
     * every screen except the one it targets.
     */
    private static void onScreenInit(ScreenEvent.Init.Post event) {
        // A ClientConfigScreen is skipped even when its title matches, because the title check
        // alone would also accept it.
        Screen screen = event.getScreen();

        // Exclude our own config screen
        if (screen instanceof ClientConfigScreen) {
            return;
        }

        // Check if this is a target screen
        if (!isTargetScreen(screen)) {
            return;
        }

        // For OptionsSubScreen, use proper vanilla column injection
        if (screen instanceof OptionsSubScreen optionsScreen) {
            // A false result means the reflected list could not be read; the code then falls
            // through to free placement below the existing widgets.
            if (insertIntoOptionsList(optionsScreen)) {
                return; // Successfully inserted via vanilla system
            }
        }

        // Fallback: place the button below the lowest non-"Done" widget
        Optional<AbstractWidget> bottomButton = screen.children().stream()
                .filter(AbstractWidget.class::isInstance)
                .map(AbstractWidget.class::cast)
                .filter(widget -> !isDismissButton(widget))
                .max(Comparator.comparingInt(AbstractWidget::getY));

        // If every widget is a "Done" button, the lowest one becomes the anchor anyway, so the new
        // button lands below it.
        if (bottomButton.isEmpty()) {
            bottomButton = screen.children().stream()
                    .filter(AbstractWidget.class::isInstance)
                    .map(AbstractWidget.class::cast)
                    .max(Comparator.comparingInt(AbstractWidget::getY));
        }

        // A screen with no widgets gets no button.
        if (bottomButton.isEmpty()) {
            return;
        }

        AbstractWidget anchor = bottomButton.get();
        int x = anchor.getX();
        // The button sits 4 pixels below the anchor and copies its size; an anchor at y=100 with
        // height 20 puts it at y=124.
        int y = anchor.getY() + anchor.getHeight() + 4;
        int width = anchor.getWidth();
        int height = anchor.getHeight();

        Component label = Component.translatable("zalribex.configuration.overlay_layout.button");
        Component tooltip = Component.translatable("zalribex.configuration.overlay_layout.button.tooltip");

        Button button = Button.builder(label,
                        btn -> Minecraft.getInstance().setScreen(new OverlayLayoutScreen(screen)))
                .bounds(x, y, width, height)
                .tooltip(Tooltip.create(tooltip))
                .build();

        event.addListener(button);
    }

    /**
     * Insert the button into the options list using proper widget separation with reflection.
     */
    private static boolean insertIntoOptionsList(OptionsSubScreen screen) {
        // Null means the field could not be read, and no row is added.
        OptionsList list = extractOptionsList(screen);
        if (list == null) {
            return false;
        }

        Component label = Component.translatable("zalribex.configuration.overlay_layout.button");
        Component tooltip = Component.translatable("zalribex.configuration.overlay_layout.button.tooltip");
        // The row pairs a text label with a separate short "edit" button, rather than putting the
        // full label on the button as the fallback does.
        Component buttonLabel = Component.translatable("zalribex.configuration.edit");

        // Create proper widget pair with label and button
        StringWidget labelWidget =
            new StringWidget(150, 20, label, Minecraft.getInstance().font);
        Button button = Button.builder(buttonLabel,
                        btn -> Minecraft.getInstance().setScreen(new OverlayLayoutScreen(screen)))
                .size(150, 20)
                .tooltip(Tooltip.create(tooltip))
                .build();

        // Use addSmall to create a proper horizontal row
        list.addSmall(labelWidget, button);
        return true;
    }

    /**
     * Extract the OptionsList from an OptionsSubScreen using reflection.
     */
    private static OptionsList extractOptionsList(OptionsSubScreen screen) {
        try {
            // Lookup is by the field name "list"; if the name does not exist, NoSuchFieldException
            // is caught and the caller falls back.
            Field listField = OptionsSubScreen.class.getDeclaredField("list");
            listField.setAccessible(true);
            return (OptionsList) listField.get(screen);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Check if this is a screen we want to inject into.
     */
    private static boolean isTargetScreen(Screen screen) {
        return isClientConfigScreen(screen);
    }

    /**
     * Check if this is the client configuration screen by comparing its title.
     */
    private static boolean isClientConfigScreen(Screen screen) {
        // Both titles are resolved in the current language, so the match holds whatever language
        // is active.
        String actualTitle = screen.getTitle().getString();

        // Compare with the expected client config title
        String expectedTitle = Component.translatable("zalribex.configuration.section.zalribex.client.toml.title").getString();

        return actualTitle.equals(expectedTitle);
    }

    /**
     * Check if a widget is the "Done" dismiss button.
     */
    private static boolean isDismissButton(AbstractWidget widget) {
        // Matches by label text rather than by type, so any button whose message equals the "Done"
        // component counts.
        return widget instanceof AbstractButton button
                && button.getMessage().equals(CommonComponents.GUI_DONE);
    }
}
