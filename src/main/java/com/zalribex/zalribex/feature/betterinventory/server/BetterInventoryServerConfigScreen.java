/*
 * Edits two Better Inventory server config values: an on/off toggle and a numeric search radius.
 * Each change goes straight to its ZalriBexConfig value through a setter, and the spec is written
 * to disk only in onClose. Rows are kept as LabeledControl entries holding an unscrolled Y.
 * relayout shifts them by scrollOffset and hides any that leave the band between the top and
 * bottom bars. extractRenderState then draws labels only for rows whose widget is still visible.
 */
package com.zalribex.zalribex.feature.betterinventory.server;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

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

public class BetterInventoryServerConfigScreen extends Screen {

    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 40;
    private static final int BOTTOM_BAR_HEIGHT = 40;
    private final Screen parent;
    /**
     * Rows in the order they were added; relayout and label drawing both walk this list, so a
     * widget added without an entry here never scrolls and gets no label.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Pixels the rows are shifted upward, kept within 0..maxScrollOffset.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public BetterInventoryServerConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.server.toml.betterinventory.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so the old rows and widgets are dropped
        // first to avoid duplicates.
        this.controls.clear();
        this.clearWidgets();

        int x = contentLeft();
        int y = TOP_BAR_HEIGHT + 16;

        addBooleanRow(x, y,
            Component.translatable("zalribex.config.general.enable_better_inventory"),
            ZalriBexConfig.SERVER.enableBetterInventory.get(),
            ZalriBexConfig.SERVER.enableBetterInventory::set,
            Component.translatable("zalribex.config.general.enable_better_inventory.tooltip"));
        y += ROW_HEIGHT;

        addNumberRow(x, y,
            Component.translatable("zalribex.config.betterinventory.controller_max_search_radius"),
            ZalriBexConfig.SERVER.betterInventoryControllerMaxSearchRadius.get(),
            value -> ZalriBexConfig.SERVER.betterInventoryControllerMaxSearchRadius.set(Mth.clamp(value, 1, 64)),
            64,
            Component.translatable("zalribex.config.betterinventory.controller_max_search_radius.tooltip"));
        y += ROW_HEIGHT;

        // Calculate content height for scrolling
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        // Example: after two rows y is 104, so lastRowY is 128; with a screen height of 150 the
        // visible band is 70, giving a maximum scroll of 128 - 40 - 70 = 18 px; at height 168 or
        // more it is 0 and scrolling falls through to super.
        this.maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        // A rebuilt screen always starts at the top, matching the freshly computed baseY values.
        this.scrollOffset = 0;
        
        // Apply scroll offset to all controls
        relayout();

        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 10;
        // The back button is not in controls, so it stays fixed in the bottom bar while rows
        // scroll.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), btn -> onClose())
            .bounds(this.width / 2 - 100, bottomY, 200, 20)
            .build());
    }

    private void addBooleanRow(int x, int y, Component label, boolean current, Consumer<Boolean> setter, Component tooltip) {
        // displayOnlyValue shows just on/off on the button; the row's text is drawn separately as
        // a label to its left.
        CycleButton<Boolean> toggle = this.addRenderableWidget(
            CycleButton.onOffBuilder(current)
                .displayOnlyValue()
                .create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(), (btn, value) -> setter.accept(value))
        );
        toggle.setTooltip(Tooltip.create(tooltip));
        this.controls.add(new LabeledControl(label, toggle, y));
    }

    private void addNumberRow(int x, int y, Component label, int current, IntConsumer setter, int max, Component tooltip) {
        EditBox box = new EditBox(this.font, x + LABEL_WIDTH + COLUMN_SPACING, y + 4, BUTTON_WIDTH, 20, label);
        box.setValue(Integer.toString(current));
        // Only digits can be typed, so no sign is possible and values below 1 come only from 0,
        // which the clamp lifts to 1.
        box.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
        box.setResponder(text -> {
            // An empty field writes nothing, so clearing the box keeps the last stored value.
            if (text.isEmpty()) return;
            try {
                // A long digit string such as 99999999999 overflows int and throws, which is
                // caught below and leaves the config unchanged.
                int value = Integer.parseInt(text);
                int clamped = Mth.clamp(value, 1, max);
                setter.accept(clamped);
            } catch (NumberFormatException ignored) {
                // Ignore invalid input
            }
        });
        box.setTooltip(Tooltip.create(tooltip));
        this.addRenderableWidget(box);
        this.controls.add(new LabeledControl(label, box, y));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (maxScrollOffset > 0) {
            // Scroll amount: deltaY is positive when scrolling up, negative when scrolling down
            int scrollAmount = (int) (deltaY * 10); // 10 pixels per scroll tick
            // Example: deltaY 1.0 moves the rows 10 px up the list and 0.5 moves them 5 px. The
            // result is kept within 0..maxScrollOffset.
            scrollOffset = Mth.clamp(scrollOffset - scrollAmount, 0, maxScrollOffset);
            relayout();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    /**
     * Centres the label plus button row, which is 330 px wide; with a width of 400 it starts at x
     * = 35.
     */
    private int contentLeft() {
        int totalWidth = LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH;
        return this.width / 2 - totalWidth / 2;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is routed to onClose so the config gets saved.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Saving before switching screens makes both the back button and Escape persist the values
        // set through the setters.
        ZalriBexConfig.SERVER_SPEC.save();
        this.minecraft.setScreen(this.parent);
    }

    private void relayout() {
        for (LabeledControl control : this.controls) {
            // The scrolled Y is cached in currentY so label drawing lines up with the moved
            // widget.
            int newY = control.baseY - scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            // Hide widgets that are outside the visible area
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    /**
     * Draws the bar and content fills first, then the widgets, then the title and labels on top.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Render fills for top and bottom bars
        guiGraphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0x00FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0x00FFFFFF);
        
        // Render translucent fill for content area
        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);
        
        // Draw dividing lines at top and bottom of content area
        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        guiGraphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);
        
        // Render widgets
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }

        guiGraphics.centeredText(this.font, getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : this.controls) {
            if (control.widget.visible) {
                // The label sits 6 px below the widget top and is skipped when relayout has hidden
                // the widget.
                guiGraphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
            }
        }
    }

    /**
     * One config row: its label text, the widget that edits the value, and its position.
     */
    private static class LabeledControl {
        private final Component label;
        private final AbstractWidget widget;
        /**
         * Y from init before any scroll; relayout derives the drawn position from it.
         */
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
