/*
 * Builds a scrollable settings screen with one numeric row for the BetterInventory double-click
 * timeout. init creates each row, records its unscrolled Y in a LabeledControl and computes how
 * far the rows can scroll. relayout shifts every row by scrollOffset and hides rows that leave the
 * band between the top and bottom bars. Rendering draws the bars and widgets, then labels for the
 * visible rows only. Each valid edit is written straight into the client config, and onClose saves
 * the spec before returning to the parent screen.
 */
package com.zalribex.zalribex.feature.betterinventory.client;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Config screen that exposes BetterInventory client timings.
 */
public class BetterInventoryClientConfigScreen extends Screen {
    /**
     * Screen reopened by onClose.
     */
    private final Screen parent;
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 40;
    private static final int BOTTOM_BAR_HEIGHT = 40;
    /**
     * Rebuilt on every init; relayout and rendering both walk this list.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Pixels subtracted from each row's baseY, kept within 0..maxScrollOffset.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public BetterInventoryClientConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.client.toml.betterinventory.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again on every resize, so old rows and widgets must go first or each row would
        // appear twice.
        controls.clear();
        clearWidgets();
        int x = contentLeft();
        int y = TOP_BAR_HEIGHT + 16;

        // The setter clamps to 100..1000 as well, so the stored value stays in range even if it is
        // called with a value that addNumberRow did not clamp.
        addNumberRow(x, y, Component.translatable("zalribex.config.betterinventory.double_click_timeout"),
                ZalriBexConfig.CLIENT.betterInventoryDoubleClickTimeout.get(),
                value -> ZalriBexConfig.CLIENT.betterInventoryDoubleClickTimeout.set(Mth.clamp(value, 100, 1000)),
                1000, Component.translatable("zalribex.config.betterinventory.double_click_timeout.tooltip"));

        y += ROW_HEIGHT;
        // lastRowY leaves one extra row of space below the last control. maxScrollOffset is how far
        // that point overflows the area between the bars. With height 200: visible 120, rows start
        // at 56, lastRowY 104, and 104-40-120 < 0 gives 0, so scrolling is off.
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        // Reset because a resize can shrink maxScrollOffset below the old offset.
        scrollOffset = 0;
        // Applies the reset offset and recomputes which rows are visible.
        relayout();

        // Places the back button 10 px into the bottom bar, 200 px wide and centred.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 10;
        this.addRenderableWidget(
                Button.builder(Component.translatable("gui.zalribex.back"), btn -> onClose())
                        .bounds(this.width / 2 - 100, bottomY, 200, 20)
                        .build());
    }

    private void addNumberRow(int x, int y, Component label, int current, IntConsumer setter, int max,
            Component tooltip) {
        // The box sits right of the label column and 4 px below the row top.
        EditBox box = new EditBox(this.font, x + LABEL_WIDTH + COLUMN_SPACING, y + 4, BUTTON_WIDTH, 20, label);
        box.setValue(Integer.toString(current));
        // Only digits are accepted, so parseInt fails only on overflow. For example, "99999999999"
        // is too large for an int and is ignored.
        box.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
        box.setResponder(text -> {
            // A field cleared mid-edit leaves the stored value unchanged.
            if (text.isEmpty())
                return;
            try {
                int value = Integer.parseInt(text);
                // Every keystroke writes a value. Typing "250" stores 100 (from "2", clamped),
                // then 100 (from "25"), then 250. "2000" stores max.
                setter.accept(Mth.clamp(value, 100, max));
            } catch (NumberFormatException ignored) {
            }
        });
        box.setTooltip(Tooltip.create(tooltip));
        this.addRenderableWidget(box);
        controls.add(new LabeledControl(label, box, y));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // When everything fits, the scroll event goes to the default Screen handling.
        if (maxScrollOffset > 0) {
            int step = 10;
            // Positive deltaY scrolls up. One notch of 1.0 moves 10 px, kept within
            // 0..maxScrollOffset.
            scrollOffset = Mth.clamp(scrollOffset - (int) (deltaY * step), 0, maxScrollOffset);
            relayout();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    private int contentLeft() {
        // Centres the 330 px label-plus-box width. With a width of 400, the left edge is 200 - 165
        // = 35.
        return this.width / 2 - (LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH) / 2;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is routed through onClose so the config is saved.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Saved before leaving so edits persist.
        ZalriBexConfig.CLIENT_SPEC.save();
        this.minecraft.setScreen(parent);
    }

    /**
     * Holds a label with its widget. baseY is the unscrolled position; currentY is the scrolled
     * position used to draw the label.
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

    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            // A row shows only if its top is at or below the top bar and a 20 px widget still fits
            // above the bottom bar. With a height of 200, that range is 40..140.
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Top bar
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0xFFFFFF);
        // Bottom bar
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0xFFFFFF);

        // Background dim between top and bottom bars
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);

        // Draw boundary lines on bars
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        graphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        // Every added widget is drawn here, including the back button.
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        // Center title in the top bar
        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            // Labels of hidden rows are skipped so a label disappears together with its box.
            if (!control.widget.visible)
                continue;
            // Drawn 6 px below the row top, level with the box placed at +4.
            graphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
        }
    }
}
