/*
 * Client options screen for the zoom feature, currently holding one on/off row for the cinematic
 * camera. init builds each row as a CycleButton that writes straight to the config value, plus a
 * LabeledControl that remembers the row's unscrolled Y. Scrolling changes scrollOffset, and
 * relayout moves and hides widgets from it. Rendering draws labels beside visible widgets only.
 * Closing by the back button or Escape saves the client config spec and returns to the parent
 * screen.
 */
package com.zalribex.zalribex.feature.zoom.client;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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

public class ZoomConfigScreen extends Screen {
    /**
     * Vertical distance between rows, also used to size the scrollable content.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 40;
    private static final int BOTTOM_BAR_HEIGHT = 40;

    private final Screen parent;
    /**
     * One entry per option row, in creation order, rebuilt by each init call.
     */
    private final List<LabeledControl> controls = new ArrayList<>();

    /**
     * Pixels the rows are shifted upward, kept within 0..maxScrollOffset.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public ZoomConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.client.toml.zoom.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Both lists are cleared first so a repeat call to init does not stack duplicate rows or
        // widgets.
        this.controls.clear();
        this.clearWidgets();

        int x = this.contentLeft();
        int y = 56;

        addBooleanRow(x,
                y,
                Component.translatable("zalribex.config.zoom.cinematic_camera_enabled"),
                ZalriBexConfig.CLIENT.zoomCinematicCameraEnabled.get(),
                ZalriBexConfig.CLIENT.zoomCinematicCameraEnabled::set,
                Component.translatable("zalribex.config.zoom.cinematic_camera_enabled.tooltip"));
        y += ROW_HEIGHT;

        // Content bottom, one row height past where the next row would start.
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        // At height 240 the visible area
        // is 160, and (104 − 40) − 160 is negative, so it stays 0 and scrolling is off.
        this.maxScrollOffset = Math.max(0, (lastRowY - TOP_BAR_HEIGHT) - visibleHeight);
        // Rebuilt rows start unscrolled, and relayout then places them from this offset.
        this.scrollOffset = 0;

        relayout();

        // The back button sits 10 pixels into the bottom bar and is 200 pixels wide, centred on
        // the screen.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 10;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, bottomY, 200, 20)
                .build());
    }

    private void addBooleanRow(int x, int y, Component label, boolean current, Consumer<Boolean> setter, Component tooltip) {
        // The button takes the right-hand column, and its label is drawn separately in
        // extractRenderState. Each toggle calls setter at once, which changes the in-memory config
        // value; it is written to disk only in onClose.
        CycleButton<Boolean> button = this.addRenderableWidget(CycleButton.onOffBuilder(current)
                .displayOnlyValue()
                .withTooltip(value -> Tooltip.create(tooltip))
                .create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(), (cycleButton, value) -> setter.accept(value)));
        this.controls.add(new LabeledControl(label, button, y));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (this.maxScrollOffset <= 0) {
            return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
        }

        int step = 10;
        // Scrolling up (positive deltaY) lowers the offset. The int cast truncates, so deltaY 0.5
        // moves 5 pixels. The offset is clamped to 0..maxScrollOffset.
        this.scrollOffset = Mth.clamp(this.scrollOffset - (int) (deltaY * step), 0, this.maxScrollOffset);
        relayout();
        return true;
    }

    private int contentLeft() {
        // Centres the 330-pixel label-plus-button block; at width 427 this gives 213 − 165 = 48.
        return (this.width / 2) - ((LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH) / 2);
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
        // Saving before switching screens keeps any toggles made here.
        ZalriBexConfig.CLIENT_SPEC.save();
        this.minecraft.setScreen(this.parent);
    }

    private void relayout() {
        for (LabeledControl control : this.controls) {
            // Rows move up by the offset from their fixed baseY, so repeated relayouts do not
            // accumulate.
            int newY = control.baseY - this.scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;

            // A row shows only if its 20-pixel widget fits between the bars; at height 240 its top
            // must lie in 40..180.
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0x00FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0x00FFFFFF);
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        graphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        // Widgets are drawn after the bar fills so they appear over them, and the title and labels
        // come afterwards on top.
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : this.controls) {
            if (!control.widget.visible) {
                continue;
            }
            // Labels use currentY so they follow scrolling, and the 6-pixel offset lowers the text
            // inside the 20-pixel row.
            graphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
        }
    }

    /**
     * Pairs a row's label with its widget. baseY is the unscrolled position, and currentY is the
     * position set by the last relayout.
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
