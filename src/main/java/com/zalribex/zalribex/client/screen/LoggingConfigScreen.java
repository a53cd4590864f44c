/*
 * Builds a scrollable list of four on/off toggles for the debug, info, warn and error logging
 * switches, bound to either the server or the client config as chosen at construction. Each toggle
 * writes into its config entry when clicked. On close the screen first parses any X/Y position
 * fields into their setters, then saves the chosen config spec and returns to the parent. init
 * lays out rows in controls with unscrolled y values and computes the scroll limit. relayout
 * shifts and hides rows by scrollOffset, and rendering draws labels and X/Y captions at the
 * positions it stored.
 */
package com.zalribex.zalribex.client.screen;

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

/**
 * Config screen for enabling/disabling logging levels.
 */
public class LoggingConfigScreen extends Screen {

    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;

    private final Screen parent;
    /**
     * Selects the title key, the config group (SERVER or CLIENT) the four toggles bind to, and the
     * spec that onClose saves.
     */
    private final boolean isServerConfig;
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Pairs of numeric X/Y fields, drawn with captions and parsed into their setters in onClose
     * before the save.
     */
    private final List<PositionRow> positionRows = new ArrayList<>();
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public LoggingConfigScreen(Screen parent) {
        // The one-argument form edits the client config.
        this(parent, false);
    }

    public LoggingConfigScreen(Screen parent, boolean isServerConfig) {
        super(Component.translatable(isServerConfig 
            ? "zalribex.configuration.section.zalribex.server.toml.logging.title"
            : "zalribex.configuration.section.zalribex.client.toml.logging.title"));
        this.parent = parent;
        this.isServerConfig = isServerConfig;
    }

    @Override
    protected void init() {
        controls.clear();
        // All three are cleared so that a repeated init, as after a resize, rebuilds the rows
        // rather than duplicating them.
        positionRows.clear();
        this.clearWidgets();

        int x = contentLeft();
        int y = TOP_BAR_HEIGHT + 16;

        // Both branches build the same four rows at y 48, 72, 96 and 120; only the config group
        // differs.
        if (isServerConfig) {
            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.debug_enabled"),
                    ZalriBexConfig.SERVER.loggingDebugEnabled.get(),
                    ZalriBexConfig.SERVER.loggingDebugEnabled::set,
                    Component.translatable("zalribex.config.logging.debug_enabled.tooltip"));
            y += ROW_HEIGHT;

            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.info_enabled"),
                    ZalriBexConfig.SERVER.loggingInfoEnabled.get(),
                    ZalriBexConfig.SERVER.loggingInfoEnabled::set,
                    Component.translatable("zalribex.config.logging.info_enabled.tooltip"));
            y += ROW_HEIGHT;

            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.warn_enabled"),
                    ZalriBexConfig.SERVER.loggingWarnEnabled.get(),
                    ZalriBexConfig.SERVER.loggingWarnEnabled::set,
                    Component.translatable("zalribex.config.logging.warn_enabled.tooltip"));
            y += ROW_HEIGHT;

            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.error_enabled"),
                    ZalriBexConfig.SERVER.loggingErrorEnabled.get(),
                    ZalriBexConfig.SERVER.loggingErrorEnabled::set,
                    Component.translatable("zalribex.config.logging.error_enabled.tooltip"));
        } else {
            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.debug_enabled"),
                    ZalriBexConfig.CLIENT.loggingDebugEnabled.get(),
                    ZalriBexConfig.CLIENT.loggingDebugEnabled::set,
                    Component.translatable("zalribex.config.logging.debug_enabled.tooltip"));
            y += ROW_HEIGHT;

            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.info_enabled"),
                    ZalriBexConfig.CLIENT.loggingInfoEnabled.get(),
                    ZalriBexConfig.CLIENT.loggingInfoEnabled::set,
                    Component.translatable("zalribex.config.logging.info_enabled.tooltip"));
            y += ROW_HEIGHT;

            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.warn_enabled"),
                    ZalriBexConfig.CLIENT.loggingWarnEnabled.get(),
                    ZalriBexConfig.CLIENT.loggingWarnEnabled::set,
                    Component.translatable("zalribex.config.logging.warn_enabled.tooltip"));
            y += ROW_HEIGHT;

            addBooleanRow(x, y, Component.translatable("zalribex.config.logging.error_enabled"),
                    ZalriBexConfig.CLIENT.loggingErrorEnabled.get(),
                    ZalriBexConfig.CLIENT.loggingErrorEnabled::set,
                    Component.translatable("zalribex.config.logging.error_enabled.tooltip"));
        }

        // Counts 6 extra pixels of trailing space after the last row: y becomes 150 and lastRowY
        // becomes 174, so the limit is 174 - 32 - (height - 64) = 206 - height. That gives 26 in a
        // 180-high window and 0 once the height reaches 206.
        y += ROW_HEIGHT + 6;
        
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        scrollOffset = 0;
        // Must follow the maxScrollOffset and scrollOffset assignments, since it applies the offset
        // to every row.
        relayout();

        // Back sits 6 pixels into the bottom bar and is kept out of controls, so scrolling never
        // moves or hides it.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 6;
        addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), b -> this.onClose())
                .bounds(this.width / 2 - 100, bottomY, 200, 20)
                .build());
    }

    private void addBooleanRow(int x, int y, Component label, boolean current, Consumer<Boolean> setter, Component tooltip) {
        // The toggle spans contentLeft + 210 to contentLeft + 330, and its setter writes the
        // config value on every click, before any save.
        var toggle = addRenderableWidget(CycleButton.onOffBuilder(current)
                .displayOnlyValue()
                .create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(), (btn, value) -> setter.accept(value)));
        toggle.setTooltip(Tooltip.create(tooltip));
        controls.add(new LabeledControl(label, toggle, y));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0x00FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0x00FFFFFF);
        // Darkens the band between the bars that the rows scroll through.
        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);

        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        guiGraphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }

        guiGraphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            // Labels are skipped for rows that relayout hid, and sit 6 pixels down to line up with
            // the 20-high toggle.
            if (control.widget.visible) {
                guiGraphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
            }
        }

        for (PositionRow row : positionRows) {
            // A position row is drawn if either control is visible. Both grey captions use the X
            // control's y and sit 12 pixels left of their field.
            if (row.isVisible()) {
                guiGraphics.text(this.font, Component.literal("X"), row.xField.getX() - 12, row.currentY() + 6, 0xFFA0A0A0);
                guiGraphics.text(this.font, Component.literal("Y"), row.yField.getX() - 12, row.currentY() + 6, 0xFFA0A0A0);
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // The event is consumed only when the rows are taller than the band; otherwise the default
        // handling runs.
        if (maxScrollOffset > 0) {
            int step = 10;
            // Moves 10 pixels per notch, clamped to 0..maxScrollOffset. Deltas below 0.1 do nothing.
            scrollOffset = Mth.clamp(scrollOffset - (int) (deltaY * step), 0, maxScrollOffset);
            relayout();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            // Escape is routed through onClose so the fields are persisted and the spec saved, the
            // same as Back.
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Field values must be pushed into the config before the save below, or this save would
        // not include them.
        positionRows.forEach(PositionRow::persist);
        if (isServerConfig) {
            ZalriBexConfig.SERVER_SPEC.save();
        } else {
            ZalriBexConfig.CLIENT_SPEC.save();
        }
        this.minecraft.setScreen(parent);
    }

    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            // Visible only while the full 20-high toggle lies between y 32 and height - 52. In a
            // 180-high window, at offset 26 the first row moves to 22, above the top bar, and is
            // hidden.
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    private int contentLeft() {
        return (this.width - (LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH)) / 2;
    }

    /**
     * Holds two text fields, the row controls whose positions relayout maintains, and the config
     * setters the parsed numbers feed. currentY and isVisible read the controls.
     */
    private record PositionRow(EditBox xField, EditBox yField, LabeledControl xControl, LabeledControl yControl,
                               Consumer<Integer> xSetter, Consumer<Integer> ySetter) {
        private int currentY() {
            return xControl.currentY;
        }

        private boolean isVisible() {
            return xControl.widget.visible || yControl.widget.visible;
        }

        private void persist() {
            xSetter.accept(parseField(xField));
            ySetter.accept(parseField(yField));
        }

        /**
         * Parses the text as a decimal int and clamps negatives to 0: "42" gives 42 and "-5" gives
         * 0. Empty text, letters, or a number beyond the int range throw NumberFormatException and
         * give 0.
         */
        private int parseField(EditBox field) {
            try {
                return Mth.clamp(Integer.parseInt(field.getValue()), 0, Integer.MAX_VALUE);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    /**
     * Pairs a label with its widget: baseY is fixed at init, and currentY is the scrolled y that
     * relayout writes and rendering reads.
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
}
