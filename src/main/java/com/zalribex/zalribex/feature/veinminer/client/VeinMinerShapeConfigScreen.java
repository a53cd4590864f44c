/*
 * Sub-screen for tunnel settings. A cycle button at the top selects the active tunnel shape, and
 * below it one numeric box per VeinTunnelShape sets that shape's depth. Both kinds of control
 * write ZalriBexConfig.CLIENT as soon as they change, so onClose only has to save the spec and
 * return to the parent, whose init then runs again. Scrolling uses the same offset-and-relayout
 * scheme as the main screen. extractRenderState recomputes each row's estimated block total from
 * the box text every frame.
 */
package com.zalribex.zalribex.feature.veinminer.client;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinTunnelShape;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public class VeinMinerShapeConfigScreen extends Screen {
    /**
     * Rows are 28 px apart, and each depth box sits 4 px below its row's y.
     */
    private static final int ROW_HEIGHT = 28;
    private static final int LABEL_WIDTH = 160;
    private static final int INPUT_WIDTH = 60;
    private static final int INFO_WIDTH = 160;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;
    private final Screen parent;
    private final List<ShapeRow> rows = new ArrayList<>();
    /**
     * Stays null until init runs, which is why relayout and extractRenderState check it first.
     */
    private CycleButton<VeinTunnelShape> activeShape;
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;
    /**
     * The cycle button is not a ShapeRow, so its unscrolled y is kept here separately for
     * relayout.
     */
    private int activeShapeY = 0;

    public VeinMinerShapeConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.config.veinminer.shapes.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // A rebuild loses nothing: each depth box's responder has already written the config, and
        // the boxes below reread it.
        rows.clear();
        clearWidgets();

        int x = contentLeft();
        int y = 44;

        activeShapeY = y;
        activeShape = this.addRenderableWidget(CycleButton.builder(value -> Component.translatable("zalribex.config.veinminer.shape." + value.name().toLowerCase()),
                        ZalriBexConfig.CLIENT.veinMinerTunnelShape.get())
                .withValues(VeinTunnelShape.values())
                .withTooltip(option -> Tooltip.create(Component.translatable("zalribex.config.veinminer.tunnel_shape.tooltip")))
                .displayOnlyValue()
                .create(x + LABEL_WIDTH + COLUMN_SPACING, y, 220, 20, Component.empty(),
                        (btn, value) -> ZalriBexConfig.CLIENT.veinMinerTunnelShape.set(value)));
        y += ROW_HEIGHT;

        for (VeinTunnelShape shape : VeinTunnelShape.values()) {
            // The box is 22 px tall at y + 4, and relayout keeps the same +4 offset when it
            // scrolls.
            EditBox depthBox = new EditBox(font, x + LABEL_WIDTH + COLUMN_SPACING, y + 4, INPUT_WIDTH, 22, Component.empty());
            depthBox.setValue(Integer.toString(depthForShape(shape)));
            // The filter rejects any edit that leaves a non-digit in the box. Empty text is
            // allowed so the field can be cleared.
            depthBox.setFilter(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
            // The config is written on every change. Blank text keeps the current config value.
            // "0" is clamped to 1. A digit string too long for an int also falls back to the
            // current value.
            depthBox.setResponder(text -> updateDepth(shape, parseDepth(text, depthForShape(shape))));
            depthBox.setTooltip(Tooltip.create(Component.translatable("zalribex.config.veinminer.shapes.depth")));
            addRenderableWidget(depthBox);
            rows.add(new ShapeRow(shape, depthBox, y));
            y += ROW_HEIGHT;
        }

        // Same scroll bound as the main screen. With height 240, lastRowY is 184 and 184 - 32 -
        // 176 is negative, so maxScrollOffset is 0 and scrolling is off.
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        scrollOffset = 0;
        relayout();

        int bottomY = height - BOTTOM_BAR_HEIGHT + 6;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, bottomY, 200, 20)
                .build());
    }

    /**
     * Turns box text into a depth within [1, VeinTunnelShape.MAX_DEPTH]. Null or blank text, and
     * numbers that overflow int, return the fallback instead.
     */
    private int parseDepth(String text, int fallback) {
        if (text == null || text.isBlank()) {
            return fallback;
        }
        try {
            return Mth.clamp(Integer.parseInt(text), 1, VeinTunnelShape.MAX_DEPTH);
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * An exhaustive switch with no default, so adding a new VeinTunnelShape constant fails to
     * compile until it is mapped here and in updateDepth.
     */
    private int depthForShape(VeinTunnelShape shape) {
        return switch (shape) {
            case THREE_BY_THREE -> ZalriBexConfig.CLIENT.veinMinerTunnelDepth3x3.get();
            case FIVE_BY_FIVE -> ZalriBexConfig.CLIENT.veinMinerTunnelDepth5x5.get();
            case SEVEN_BY_SEVEN -> ZalriBexConfig.CLIENT.veinMinerTunnelDepth7x7.get();
        };
    }

    private void updateDepth(VeinTunnelShape shape, int value) {
        // Picks the setter for the shape's depth entry, matching depthForShape case for case.
        IntConsumer setter = switch (shape) {
            case THREE_BY_THREE -> ZalriBexConfig.CLIENT.veinMinerTunnelDepth3x3::set;
            case FIVE_BY_FIVE -> ZalriBexConfig.CLIENT.veinMinerTunnelDepth5x5::set;
            case SEVEN_BY_SEVEN -> ZalriBexConfig.CLIENT.veinMinerTunnelDepth7x7::set;
        };
        setter.accept(value);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Same clamped 10 px-per-notch scrolling as the main screen.
        if (maxScrollOffset > 0) {
            int step = 10;
            scrollOffset = Mth.clamp(scrollOffset - (int) (deltaY * step), 0, maxScrollOffset);
            relayout();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Text does not need committing here because every keystroke has already reached the
        // config.
        ZalriBexConfig.CLIENT_SPEC.save();
        minecraft.setScreen(parent);
    }

    private void relayout() {
        for (ShapeRow row : rows) {
            // Visibility is tested on the row's y, not on the box's y + 4.
            int newY = row.baseY - scrollOffset;
            row.input.setY(newY + 4);
            row.currentY = newY;
            row.input.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
        if (activeShape != null) {
            int newY = activeShapeY - scrollOffset;
            activeShape.setY(newY);
            activeShape.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    private int contentLeft() {
        // Content starts 200 px left of centre. For example, a width of 430 gives 15.
        return this.width / 2 - 200;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0x00FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0x00FFFFFF);
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);
        for (var renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 10, 0xFFFFFFFF);
        int labelX = contentLeft();
        // The tunnel-shape label is drawn only while its button is visible, at the button's
        // current y.
        if (activeShape != null && activeShape.visible) {
            graphics.text(this.font, Component.translatable("zalribex.config.veinminer.tunnel_shape"), labelX, activeShape.getY() + 6, 0xFFFFFFFF);
        }
        for (ShapeRow row : rows) {
            if (!row.input.visible) {
                continue;
            }
            Component label = Component.translatable("zalribex.config.veinminer.shape." + row.shape.name().toLowerCase());
            graphics.text(this.font, label, labelX, row.currentY + 6, 0xFFFFFFFF);
            // The total is shown for the typed value, or for the stored one while the box is
            // blank.
            int depth = parseDepth(row.input.getValue(), depthForShape(row.shape));
            int total = row.shape.estimateTotalBlocks(depth);
            Component totalLabel = Component.translatable("zalribex.config.veinminer.shapes.total_blocks", total);
            // Places the total 240 px right of the label column, after the label, the input and
            // two gaps.
            int infoX = labelX + LABEL_WIDTH + COLUMN_SPACING + INPUT_WIDTH + COLUMN_SPACING;
            graphics.text(this.font, totalLabel, infoX, row.currentY + 6, 0xFFA0A0A0);
        }
    }

    /**
     * Links one tunnel shape to its depth box. baseY is the unscrolled row y, and currentY is
     * where relayout last placed the row.
     */
    private static class ShapeRow {
        private final VeinTunnelShape shape;
        private final EditBox input;
        private final int baseY;
        private int currentY;

        private ShapeRow(VeinTunnelShape shape, EditBox input, int baseY) {
            this.shape = shape;
            this.input = input;
            this.baseY = baseY;
            this.currentY = baseY;
        }
    }
}
