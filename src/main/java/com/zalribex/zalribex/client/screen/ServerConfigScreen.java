/*
 * Shows a scrollable list of four rows, each a drawn label and an Edit button that opens a server
 * sub-screen with this screen as its parent. init builds the rows with fixed base positions and
 * works out how far the list can scroll. relayout then moves each button by the scroll offset and
 * hides those outside the band between the top and bottom bars. Rendering draws labels only for
 * rows whose button is visible. Mouse scrolling changes the offset and lays the rows out again.
 * Back and Escape both go through onClose.
 */
package com.zalribex.zalribex.client.screen;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.server.BetterInventoryServerConfigScreen;
import com.zalribex.zalribex.feature.veinminer.server.VeinMinerServerConfigScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Hub listing the server config screens, the counterpart of ClientConfigScreen. Each one receives
 * this screen as its parent, and leaving this screen saves the server spec.
 */
public class ServerConfigScreen extends Screen {
    /**
     * Row pitch: a 20px button plus a 4px gap.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Label column, spacing and button column add up to a 330px row that contentLeft centers.
     */
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    /**
     * The content band lies between the two bars; rows outside it are hidden.
     */
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;

    private final Screen parent;
    /**
     * Rebuilt on every init; each entry pairs a label with its button and base y.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Pixels scrolled, kept between 0 and maxScrollOffset.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public ServerConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.server.toml.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Clearing both lists first keeps a repeated init from duplicating rows.
        controls.clear();
        this.clearWidgets();

        int x = contentLeft();
        // The first row starts 16px below the top bar.
        int y = 48;

        Component editLabel = Component.translatable("zalribex.configuration.edit");

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.general.button"),
            editLabel,
            Component.translatable("zalribex.configuration.general.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new GeneralConfigScreen(this))
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.veinminer.button"),
            editLabel,
            Component.translatable("zalribex.configuration.veinminer.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new VeinMinerServerConfigScreen(this))
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.betterinventory.button"),
            editLabel,
            Component.translatable("zalribex.configuration.betterinventory.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new BetterInventoryServerConfigScreen(this))
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.logging.button"),
            editLabel,
            Component.translatable("zalribex.configuration.logging.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new LoggingConfigScreen(this, true))
        );
        // The bottom edge of the last row: rows at 48, 72, 96 and 120 give 144.
        int lastRowY = y + ROW_HEIGHT;

        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        // With height 240 the visible height is 176 and 144-32-176 is negative, so there is no
        // scrolling. With height 150 it is 86, giving a maximum scroll of 26.
        this.maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);

        // Every init restarts at the top, and relayout places rows at their base y.
        this.scrollOffset = 0;
        relayout();

        // The Back button sits 6px into the bottom bar, 200px wide and centered.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 6;
        this.addRenderableWidget(Button.builder(
            Component.translatable("gui.zalribex.back"),
            button -> onClose()
        ).bounds(this.width / 2 - 100, bottomY, 200, 20).build());
    }

    private void addButtonRow(int x, int y, Component label, Component buttonLabel, Component tooltip, Button.OnPress onPress) {
        // The button starts past the label column and spacing; the label is not a widget and is
        // drawn in extractRenderState.
        Button button = addRenderableWidget(Button.builder(buttonLabel, onPress)
            .bounds(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20)
            .tooltip(Tooltip.create(tooltip))
            .build());
        // The base y is kept so relayout can subtract the scroll offset from it.
        controls.add(new LabeledControl(label, button, y));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0xFFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0xFFFFFF);
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);

        graphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        graphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);

        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        // Widgets, including Back, are drawn after the backgrounds and before the title and
        // labels.
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            // Labels follow their button's visibility, so a hidden row shows neither.
            if (control.widget.visible) {
                // The text is offset 6px down inside the 20px row.
                graphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // When everything fits, scrolling is left to the superclass.
        if (this.maxScrollOffset > 0) {
            int scrollAmount = 10;
            // A positive scrollY lowers the offset: at offset 20, scrollY 1 gives 10. Fractions
            // are truncated, so 0.5 moves 5px. The result is clamped to the range.
            this.scrollOffset = Mth.clamp(this.scrollOffset - (int) (scrollY * scrollAmount), 0, this.maxScrollOffset);
            relayout();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is routed through onClose so the save still happens.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Back and Escape both end here, so the server spec is written before the parent is shown.
     */
    @Override
    public void onClose() {
        // The spec is saved before the parent screen is shown.
        ZalriBexConfig.SERVER_SPEC.save();
        Minecraft.getInstance().setScreen(parent);
    }

    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - this.scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            // A row is visible only if its whole 20px button fits: y must lie between 32 and
            // height-52. With height 150 the row at 120 is hidden at offset 0 and shows at offset
            // 26, at y=94.
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    private int contentLeft() {
        // With width 400 this gives (400-330)/2 = 35.
        return (this.width - (LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH)) / 2;
    }

    private static class LabeledControl {
        private final Component label;
        private final AbstractWidget widget;
        private final int baseY;
        /**
         * Updated by relayout and read when labels are drawn.
         */
        private int currentY;

        private LabeledControl(Component label, AbstractWidget widget, int baseY) {
            this.label = label;
            this.widget = widget;
            this.baseY = baseY;
            this.currentY = baseY;
        }
    }
}
