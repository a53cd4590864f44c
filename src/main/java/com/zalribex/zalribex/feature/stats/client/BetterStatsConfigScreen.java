/*
 * Builds a scrollable settings screen for the stats overlay, with a control in a right-hand column
 * and a translated label drawn to its left. init lays out two toggles, a button that opens the
 * layout editor, and six stat sections that each pair an on/off toggle with X/Y position fields.
 * Every scrolling widget is recorded in controls with its unscrolled y. Scrolling moves all
 * recorded widgets by scrollOffset through relayout and hides any that fall outside the band
 * between the bars. Toggles write to ZalriBexConfig on every click, but position fields are parsed
 * and stored only on close, just before the config spec is saved and the parent screen is
 * restored.
 */
package com.zalribex.zalribex.feature.stats.client;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public class BetterStatsConfigScreen extends Screen {
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;

    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;

    private final Screen parent;
    /**
     * Holds every widget that scrolls, including both fields of each position row; relayout and
     * label drawing both walk it. The Back button is never added here, so it stays fixed.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Kept separately so onClose can persist the coordinate text and rendering can draw the X/Y
     * markers.
     */
    private final List<PositionRow> positionRows = new ArrayList<>();

    /**
     * Pixels the content is shifted upward, kept between 0 and maxScrollOffset.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public BetterStatsConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.client.toml.better_stats.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Clearing first keeps repeated init calls, which Minecraft makes on resize, from stacking
        // duplicate rows. Fields are rebuilt from stored config values, so coordinates typed but
        // not yet persisted are replaced.
        controls.clear();
        positionRows.clear();
        clearWidgets();

        int x = contentLeft();
        // y is the unscrolled top of the next row. Each fixed row advances it by 30 (a 24 px row
        // plus a 6 px gap), so after the three fixed rows it is 138.
        int y = 48; // Offset for the top bar

        addToggle(x, y, "zalribex.config.client.overlay.enable_chat_sharing",
                ZalriBexConfig.CLIENT.overlayEnableChatSharing.get(),
                ZalriBexConfig.CLIENT.overlayEnableChatSharing::set);
        y += ROW_HEIGHT + 6;

        addToggle(x, y, "zalribex.config.client.show_feature_overlay",
                ZalriBexConfig.CLIENT.showFeatureStatusOverlay.get(),
                ZalriBexConfig.CLIENT.showFeatureStatusOverlay::set);
        y += ROW_HEIGHT + 6;

        addButtonRow(
                x,
                y,
                Component.translatable("zalribex.configuration.overlay_layout.button"),
                Component.translatable("zalribex.configuration.edit"),
                Component.translatable("zalribex.configuration.overlay_layout.button.tooltip"),
                btn -> minecraft.setScreen(new OverlayLayoutScreen(this)));
        y += ROW_HEIGHT + 6;

        // FPS
        y = addStatSection(
                x,
                y,
                "zalribex.config.client.overlay.show_fps",
                ZalriBexConfig.CLIENT.overlayShowFps.get(),
                ZalriBexConfig.CLIENT.overlayShowFps::set,
                Component.translatable("zalribex.config.client.overlay.position.fps"),
                ZalriBexConfig.CLIENT.overlayPosFpsX.get(),
                ZalriBexConfig.CLIENT.overlayPosFpsY.get(),
                ZalriBexConfig.CLIENT.overlayPosFpsX::set,
                ZalriBexConfig.CLIENT.overlayPosFpsY::set);

        // Ping
        y = addStatSection(
                x,
                y,
                "zalribex.config.client.overlay.show_ping",
                ZalriBexConfig.CLIENT.overlayShowPing.get(),
                ZalriBexConfig.CLIENT.overlayShowPing::set,
                Component.translatable("zalribex.config.client.overlay.position.ping"),
                ZalriBexConfig.CLIENT.overlayPosPingX.get(),
                ZalriBexConfig.CLIENT.overlayPosPingY.get(),
                ZalriBexConfig.CLIENT.overlayPosPingX::set,
                ZalriBexConfig.CLIENT.overlayPosPingY::set);

        // Coordinates
        y = addStatSection(
                x,
                y,
                "zalribex.config.client.overlay.show_coordinates",
                ZalriBexConfig.CLIENT.overlayShowCoordinates.get(),
                ZalriBexConfig.CLIENT.overlayShowCoordinates::set,
                Component.translatable("zalribex.config.client.overlay.position.coordinates"),
                ZalriBexConfig.CLIENT.overlayPosCoordinatesX.get(),
                ZalriBexConfig.CLIENT.overlayPosCoordinatesY.get(),
                ZalriBexConfig.CLIENT.overlayPosCoordinatesX::set,
                ZalriBexConfig.CLIENT.overlayPosCoordinatesY::set);

        // Biome
        y = addStatSection(
                x,
                y,
                "zalribex.config.client.overlay.show_biome",
                ZalriBexConfig.CLIENT.overlayShowBiome.get(),
                ZalriBexConfig.CLIENT.overlayShowBiome::set,
                Component.translatable("zalribex.config.client.overlay.position.biome"),
                ZalriBexConfig.CLIENT.overlayPosBiomeX.get(),
                ZalriBexConfig.CLIENT.overlayPosBiomeY.get(),
                ZalriBexConfig.CLIENT.overlayPosBiomeX::set,
                ZalriBexConfig.CLIENT.overlayPosBiomeY::set);

        // Entities
        y = addStatSection(
                x,
                y,
                "zalribex.config.client.overlay.show_entities",
                ZalriBexConfig.CLIENT.overlayShowEntities.get(),
                ZalriBexConfig.CLIENT.overlayShowEntities::set,
                Component.translatable("zalribex.config.client.overlay.position.entities"),
                ZalriBexConfig.CLIENT.overlayPosEntitiesX.get(),
                ZalriBexConfig.CLIENT.overlayPosEntitiesY.get(),
                ZalriBexConfig.CLIENT.overlayPosEntitiesX::set,
                ZalriBexConfig.CLIENT.overlayPosEntitiesY::set);

        // Memory
        y = addStatSection(
                x,
                y,
                "zalribex.config.client.overlay.show_memory",
                ZalriBexConfig.CLIENT.overlayShowMemory.get(),
                ZalriBexConfig.CLIENT.overlayShowMemory::set,
                Component.translatable("zalribex.config.client.overlay.position.memory"),
                ZalriBexConfig.CLIENT.overlayPosMemoryX.get(),
                ZalriBexConfig.CLIENT.overlayPosMemoryY.get(),
                ZalriBexConfig.CLIENT.overlayPosMemoryX::set,
                ZalriBexConfig.CLIENT.overlayPosMemoryY::set);

        // With the six sections, y ends at 462, so lastRowY is 486.
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        // maxScrollOffset is the largest allowed scroll offset.
        // With a height of 240 the visible area is 176, so the offset runs from 0 to 278. When
        // everything fits, it is 0 and scrolling is disabled.
        maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        // Rebuilt widgets start unscrolled, and relayout then applies the initial visibility to
        // them.
        scrollOffset = 0;
        relayout();

        // Add Back button at bottom
        int bottomY = height - BOTTOM_BAR_HEIGHT + 6;
        addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), btn -> onClose())
                .bounds(width / 2 - 100, bottomY, 200, 20)
                .build());
    }

    /**
     * Places the switch in the right column at x+210. The label is only recorded and is drawn
     * later by extractRenderState. The tooltip key is the label key plus ".tooltip", and every
     * click passes the new value straight to the setter.
     */
    private void addToggle(int x, int y, String key, boolean current, Consumer<Boolean> setter) {
        CycleButton<Boolean> button = addRenderableWidget(
                CycleButton.onOffBuilder(current)
                        .displayOnlyValue()
                        .create(
                                x + LABEL_WIDTH + COLUMN_SPACING,
                                y,
                                BUTTON_WIDTH,
                                20,
                                Component.empty(),
                                (cycleButton, value) -> setter.accept(value)));
        Component label = Component.translatable(key);
        button.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
        controls.add(new LabeledControl(label, button, y));
    }

    /**
     * Adds a toggle row and a position row beneath it. For y=138, the toggle sits at 138, the X/Y
     * fields at 162, and the method returns 192.
     */
    private int addStatSection(
            int x,
            int y,
            String toggleKey,
            boolean current,
            Consumer<Boolean> setter,
            Component label,
            int currentX,
            int currentY,
            Consumer<Integer> xSetter,
            Consumer<Integer> ySetter) {
        addToggle(x, y, toggleKey, current, setter);
        int nextY = y + ROW_HEIGHT;
        positionRows.add(addPositionRow(
                x,
                nextY,
                label,
                currentX,
                currentY,
                xSetter,
                ySetter));
        // 6 px gap after the second row.
        return nextY + ROW_HEIGHT + 6;
    }

    /**
     * Uses the same column and size as a toggle, so action buttons line up with the switches above
     * and below them.
     */
    private void addButtonRow(
            int x,
            int y,
            Component label,
            Component buttonLabel,
            Component tooltip,
            Button.OnPress onPress) {
        Button button = addRenderableWidget(Button.builder(buttonLabel, onPress)
                .bounds(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20)
                .tooltip(Tooltip.create(tooltip))
                .build());
        controls.add(new LabeledControl(label, button, y));
    }

    /**
     * Places two 55 px fields side by side. With x=35, the X field spans 245–300 and the Y field
     * 310–365. Both controls share one y so they scroll together; only the X control carries the
     * row label.
     */
    private PositionRow addPositionRow(
            int x,
            int y,
            Component label,
            int currentX,
            int currentY,
            Consumer<Integer> xSetter,
            Consumer<Integer> ySetter) {
        int fieldWidth = 55;
        int xFieldX = x + LABEL_WIDTH + COLUMN_SPACING;
        int yFieldX = xFieldX + fieldWidth + COLUMN_SPACING;
        // Fields start from the current config values. Input is not checked while typing; it is
        // parsed only in persist.
        EditBox xField = new EditBox(font, xFieldX, y, fieldWidth, 20, Component.literal("X"));
        xField.setValue(Integer.toString(currentX));
        EditBox yField = new EditBox(font, yFieldX, y, fieldWidth, 20, Component.literal("Y"));
        yField.setValue(Integer.toString(currentY));

        addRenderableWidget(xField);
        addRenderableWidget(yField);

        LabeledControl xControl = new LabeledControl(label, xField, y);
        LabeledControl yControl = new LabeledControl(Component.empty(), yField, y);
        controls.add(xControl);
        controls.add(yControl);

        return new PositionRow(xField, yField, xControl, yControl, xSetter, ySetter);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Draw top bar
        graphics.fill(0, 0, width, TOP_BAR_HEIGHT, 0xFFFFFF);

        // Draw bottom bar
        graphics.fill(0, height - BOTTOM_BAR_HEIGHT, width, height, 0xFFFFFF);

        // Draw background
        graphics.fill(0, TOP_BAR_HEIGHT, width, height - BOTTOM_BAR_HEIGHT, 0x66000000);

        // Draw top bar edge lines
        graphics.fill(0, TOP_BAR_HEIGHT, width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        graphics.fill(0, TOP_BAR_HEIGHT - 1, width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);

        // Draw bottom bar edge lines
        graphics.fill(0, height - BOTTOM_BAR_HEIGHT, width, height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        graphics.fill(
                0, height - BOTTOM_BAR_HEIGHT, width, height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        // Widgets are drawn first, so the title, labels and markers are painted over them.
        for (Renderable renderable : renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        graphics.centeredText(font, getTitle(), width / 2, 12, 0xFFFFFFFF);
        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            // Labels follow their widget's visibility, so a row scrolled under a bar loses its
            // label too.
            if (!control.widget.visible) continue;
            graphics.text(font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
        }

        for (PositionRow row : positionRows) {
            if (!row.isVisible()) continue;
            // Each marker is drawn 12 px left of its field at the row's scrolled y.
            graphics.text(font, Component.literal("X"), row.xField.getX() - 12, row.currentY() + 6, 0xFFA0A0A0);
            graphics.text(font, Component.literal("Y"), row.yField.getX() - 12, row.currentY() + 6, 0xFFA0A0A0);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Scrolling is handled here only when content overflows; otherwise the event goes to the
        // default handling.
        if (maxScrollOffset > 0) {
            int step = 10;
            // Positive deltaY moves the content back toward the top. Each wheel step moves 10 px,
            // and the result is clamped to the range 0 to maxScrollOffset.
            scrollOffset = Mth.clamp(scrollOffset - (int) (deltaY * step), 0, maxScrollOffset);
            relayout();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is routed through onClose so the position fields are persisted before leaving.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Coordinates are written into the config values before save, so the saved file includes
        // them.
        positionRows.forEach(PositionRow::persist);
        ClientStatsOverlay.resetOverlayNorms();
        ZalriBexConfig.CLIENT_SPEC.save();
        minecraft.setScreen(parent);
    }

    /**
     * Every widget moves to baseY − scrollOffset. It stays visible only while its full 20 px
     * height fits between the bars. At height 240 that range is 32–188, so a row at baseY 462 with
     * offset 278 lands at 184 and shows.
     */
    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    /**
     * Centers the 330 px wide label-plus-control block; a width of 400 gives 35.
     */
    private int contentLeft() {
        return (width - (LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH)) / 2;
    }

    /**
     * baseY is fixed at creation. currentY mirrors the widget's y after each relayout and is where
     * its label is drawn.
     */
    private static class LabeledControl {
        private final Component label;
        private final AbstractWidget widget;
        private final int baseY;
        private int currentY;

        private LabeledControl(Component label, AbstractWidget widget, int baseY) {
            this.label = label;
            this.widget = widget;
            this.baseY = baseY;
            this.currentY = baseY;
        }
    }

    /**
     * Links a pair of coordinate fields to their config setters, so the typed text can be stored
     * on close.
     */
    private record PositionRow(
            EditBox xField,
            EditBox yField,
            LabeledControl xControl,
            LabeledControl yControl,
            Consumer<Integer> xSetter,
            Consumer<Integer> ySetter) {
        private int currentY() {
            return xControl.currentY;
        }

        /**
         * Both fields share one y, so in practice they are shown or hidden together.
         */
        private boolean isVisible() {
            return xControl.widget.visible || yControl.widget.visible;
        }

        private void persist() {
            xSetter.accept(parseField(xField));
            ySetter.accept(parseField(yField));
        }

        /**
         * Text that is not an int, including empty text or "99999999999", yields 0. Negative
         * numbers are clamped, so "-5" also gives 0, while "12" stays 12.
         */
        private int parseField(EditBox field) {
            try {
                return Mth.clamp(Integer.parseInt(field.getValue()), 0, Integer.MAX_VALUE);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }
}
