/*
 * Builds a scrollable list of on/off toggles, each bound to one server feature flag in the mod
 * config, with labels on the left and toggles on the right. A toggle writes its new value into its
 * config entry as soon as it is clicked, and the config is saved to disk when the screen closes
 * through Escape or the Back button. init records every row in controls with its unscrolled y and
 * computes the scroll limit. relayout shifts the widgets by scrollOffset and hides rows outside
 * the band between the bars. Rendering reads the positions that relayout stored to place the
 * labels.
 */
package com.zalribex.zalribex.client.screen;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * Config screen for enabling/disabling major ZalriBex features.
 */
public class GeneralConfigScreen extends Screen {

    /**
     * A row is 24 pixels: a 20-high toggle plus 4 pixels of spacing.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;

    private final Screen parent;
    /**
     * Rows in top-to-bottom order; relayout and the label drawing both walk this list.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public GeneralConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.server.toml.general.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Both are cleared first so that running init again, as on a window resize, rebuilds the
        // rows instead of stacking copies.
        controls.clear();
        this.clearWidgets();

        int x = contentLeft();
        int y = TOP_BAR_HEIGHT + 16;

        addBooleanRow(x, y, Component.translatable("zalribex.config.general.enable_vein_miner"),
                ZalriBexConfig.SERVER.enableVeinMiner.get(),
                ZalriBexConfig.SERVER.enableVeinMiner::set,
                Component.translatable("zalribex.config.general.enable_vein_miner.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.general.enable_better_stats"),
                ZalriBexConfig.SERVER.enableBetterStats.get(),
                ZalriBexConfig.SERVER.enableBetterStats::set,
                Component.translatable("zalribex.config.general.enable_better_stats.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.general.enable_movement"),
                ZalriBexConfig.SERVER.enableBetterMovement.get(),
                ZalriBexConfig.SERVER.enableBetterMovement::set,
                Component.translatable("zalribex.config.general.enable_movement.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.general.enable_better_inventory"),
                ZalriBexConfig.SERVER.enableBetterInventory.get(),
                ZalriBexConfig.SERVER.enableBetterInventory::set,
                Component.translatable("zalribex.config.general.enable_better_inventory.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.general.enable_better_zoom"),
                ZalriBexConfig.SERVER.enableBetterZoom.get(),
                ZalriBexConfig.SERVER.enableBetterZoom::set,
                Component.translatable("zalribex.config.general.enable_better_zoom.tooltip"));
        
        // Bottom of the last row. maxScrollOffset is how far the rows can scroll. Rows start at 48
        // and the fifth sits at 144, so lastRowY is 168; a 180-high window shows 116 pixels and
        // can scroll 20.
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        // A new init resets the scroll to the top, since the old offset may exceed the new limit.
        scrollOffset = 0;
        relayout();

        // The Back button is added after relayout and kept out of controls, so scrolling never
        // moves or hides it.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 6;
        addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), b -> this.onClose())
                .bounds(this.width / 2 - 100, bottomY, 200, 20)
                .build());
    }

    private void addBooleanRow(int x, int y, Component label, boolean current, Consumer<Boolean> setter, Component tooltip) {
        // contentLeft centres a 330-pixel row (200 label, 10 gap, 120 toggle): at width 430 the
        // label starts at 50 and the toggle spans 260..380. The toggle's caption is empty because
        // displayOnlyValue shows just On or Off, and the label is drawn separately.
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
        // Darkens the scrolling band between the two bars; the bar edge lines below are drawn over
        // its borders.
        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);

        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        guiGraphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }

        // The title and labels are drawn after the widgets, so they appear above them.
        guiGraphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            if (control.widget.visible) {
                // Labels follow each row's scrolled y and are skipped when relayout has hidden the
                // row; the 6-pixel drop roughly centres the text on the 20-high toggle.
                guiGraphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (maxScrollOffset > 0) {
            int step = 10;
            // Scrolling up (positive deltaY) lowers the offset by 10 per notch, clamped to
            // 0..maxScrollOffset. A delta below 0.1 truncates to no movement.
            scrollOffset = Mth.clamp(scrollOffset - (int) (deltaY * step), 0, maxScrollOffset);
            relayout();
            // Returning true consumes the scroll; when there is nothing to scroll, the event goes
            // to the default handling.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            // Escape goes through onClose, the same as Back, so the config is saved; returning
            // true stops the default key handling.
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Writes to disk the values the toggles have already set, so closing is what commits them.
        ZalriBexConfig.SERVER_SPEC.save();
        Minecraft.getInstance().setScreen(parent);
    }

    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            // A row shows only if its whole 20-high toggle fits between the top bar (y 32) and the
            // bottom bar (height - 32). In a 180-high window the limit is 128, so the last row at
            // 144 is hidden at offset 0 and appears at offset 20, at y 124.
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    private int contentLeft() {
        return (this.width - (LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH)) / 2;
    }

    /**
     * Pairs a label with its widget: baseY is the unscrolled position from init, and currentY is
     * the scrolled position that relayout sets for drawing.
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
