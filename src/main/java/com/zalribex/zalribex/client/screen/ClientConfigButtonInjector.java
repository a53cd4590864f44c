/*
 * Adds a button for a feature's config screen to the screen whose title matches the client config
 * section title. Each register call adds its own listener, so every feature that registers gets
 * its own entry. On each screen init the listener first tries to append a label-and-button row to
 * the OptionsSubScreen's list through reflection. If that is not possible, it places a standalone
 * button under the lowest widget that is not a Done button.
 */
package com.zalribex.zalribex.client.screen;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.UnaryOperator;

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
 * Injects a button that opens a feature's config screen into the client configuration screen,
 * identified by its title, the same way OverlayLayoutButtonHandler does. Label and tooltip are
 * keyBase + ".button" and ".button.tooltip".
 */
public final class ClientConfigButtonInjector {

    private ClientConfigButtonInjector() {
    }

    public static void register(String keyBase, UnaryOperator<Screen> opener) {
        // Each call adds a separate listener that captures keyBase and opener, so registering the
        // same keyBase twice adds two entries per init.
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Init.Post event) -> onScreenInit(event, keyBase, opener));
    }

    private static void onScreenInit(ScreenEvent.Init.Post event, String keyBase, UnaryOperator<Screen> opener) {
        Screen screen = event.getScreen();
        // ClientConfigScreen is skipped even if its title matches, so only screens whose title
        // matches and that are not that hub go on.
        if (screen instanceof ClientConfigScreen || !isClientConfigScreen(screen)) {
            return;
        }

        // Returns only when the list row was added; a false result falls through to the standalone
        // button.
        if (screen instanceof OptionsSubScreen optionsScreen && insertIntoOptionsList(optionsScreen, keyBase, opener)) {
            return;
        }

        // Fallback: place the button below the lowest non-"Done" widget
        Optional<AbstractWidget> bottomButton = screen.children().stream()
                .filter(AbstractWidget.class::isInstance)
                .map(AbstractWidget.class::cast)
                .filter(widget -> !isDismissButton(widget))
                .max(Comparator.comparingInt(AbstractWidget::getY));
        // When every widget is a Done button, the lowest widget of any kind is used as the anchor
        // instead.
        if (bottomButton.isEmpty()) {
            bottomButton = screen.children().stream()
                    .filter(AbstractWidget.class::isInstance)
                    .map(AbstractWidget.class::cast)
                    .max(Comparator.comparingInt(AbstractWidget::getY));
        }
        // A screen with no AbstractWidget children gets no button.
        if (bottomButton.isEmpty()) {
            return;
        }

        AbstractWidget anchor = bottomButton.get();
        // The button reuses the anchor's x, width and height, 4px below it: an anchor at y=180
        // with height 20 gives y=204. The click passes the config screen to opener.
        Button button = Button.builder(Component.translatable(keyBase + ".button"),
                        btn -> Minecraft.getInstance().setScreen(opener.apply(screen)))
                .bounds(anchor.getX(), anchor.getY() + anchor.getHeight() + 4, anchor.getWidth(), anchor.getHeight())
                .tooltip(Tooltip.create(Component.translatable(keyBase + ".button.tooltip")))
                .build();
        event.addListener(button);
    }

    private static boolean insertIntoOptionsList(OptionsSubScreen screen, String keyBase, UnaryOperator<Screen> opener) {
        OptionsList list;
        try {
            // The private field is looked up by name; if it is missing or cannot be read, false is
            // returned and the fallback layout is used.
            Field listField = OptionsSubScreen.class.getDeclaredField("list");
            listField.setAccessible(true);
            list = (OptionsList) listField.get(screen);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
        if (list == null) {
            return false;
        }

        // The label carries the feature's name and the button carries the shared Edit text; both
        // are 150x20, so addSmall shows them side by side as one row.
        StringWidget labelWidget = new StringWidget(150, 20,
                Component.translatable(keyBase + ".button"), Minecraft.getInstance().font);
        Button button = Button.builder(Component.translatable("zalribex.configuration.edit"),
                        btn -> Minecraft.getInstance().setScreen(opener.apply(screen)))
                .size(150, 20)
                .tooltip(Tooltip.create(Component.translatable(keyBase + ".button.tooltip")))
                .build();
        list.addSmall(labelWidget, button);
        return true;
    }

    private static boolean isClientConfigScreen(Screen screen) {
        // Both sides are compared as resolved strings in the current language, so the match holds
        // whatever language is selected.
        String expectedTitle = Component.translatable("zalribex.configuration.section.zalribex.client.toml.title").getString();
        return screen.getTitle().getString().equals(expectedTitle);
    }

    private static boolean isDismissButton(AbstractWidget widget) {
        // Only buttons whose message equals GUI_DONE count, so the fallback can anchor below the
        // other widgets rather than below Done.
        return widget instanceof AbstractButton button
                && button.getMessage().equals(CommonComponents.GUI_DONE);
    }
}
