/*
 * Builds a scrollable settings screen for the vein miner server options. It lays out one row per
 * option, with a label on the left and a widget on the right. init reads every current value from
 * ZalriBexConfig.SERVER and records each row in controls along with its unscrolled y. Cycle
 * buttons pass each change straight to the config value's setter. Edit boxes are kept in
 * textBindings and written back only in onClose, which then saves the spec and returns to the
 * parent screen. Scrolling moves every row through relayout, which also hides any row that would
 * overlap the top or bottom bar.
 */
package com.zalribex.zalribex.feature.veinminer.server;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCostMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerDurabilityMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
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

public class VeinMinerServerConfigScreen extends Screen {
    /**
     * Vertical step between rows; every widget is 20 px tall, so this leaves a 4 px gap.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Width of the label column; contentLeft centres the label column, the spacing and the widget
     * column together as one 330 px block.
     */
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    /**
     * Height of the title band; rows are hidden once their top edge would move above it.
     */
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;

    private final Screen parent;
    /**
     * Every row in creation order, with its label and base y; relayout and the label drawing both
     * walk this list.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Edit boxes whose text is applied only in onClose; cycle buttons are not listed because their
     * setters already ran on each click.
     */
    private final Map<EditBox, Consumer<String>> textBindings = new HashMap<>();

    /**
     * Number of pixels the rows are shifted upward, kept between 0 and maxScrollOffset.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public VeinMinerServerConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.server.toml.veinminer.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init may run more than once, for example when the window is resized, so old rows and
        // bindings are dropped first to avoid duplicates; values are re-read from the config
        // below.
        controls.clear();
        textBindings.clear();
        clearWidgets();

        int x = contentLeft();
        // Base y values are absolute screen coordinates at scroll 0, starting 16 px below the top
        // bar.
        int y = TOP_BAR_HEIGHT + 16;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.max_blocks"),
                ZalriBexConfig.SERVER.veinMinerMaxBlocksPerUse.get(), 1, 1024,
                ZalriBexConfig.SERVER.veinMinerMaxBlocksPerUse::set,
                Component.translatable("zalribex.config.veinminer.max_blocks.tooltip"));
        y += ROW_HEIGHT;

        addEnumRow(x, y, Component.translatable("zalribex.config.veinminer.durability_mode"),
                VeinMinerDurabilityMode.class,
                VeinMinerDurabilityMode.values(),
                ZalriBexConfig.SERVER.veinMinerDurabilityMode.get(),
                ZalriBexConfig.SERVER.veinMinerDurabilityMode::set,
                Component.translatable("zalribex.config.veinminer.durability_mode.tooltip"));
        y += ROW_HEIGHT;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.limit_per_tick"),
                ZalriBexConfig.SERVER.veinMinerLimitPerTick.get(), 0, 512,
                ZalriBexConfig.SERVER.veinMinerLimitPerTick::set,
                Component.translatable("zalribex.config.veinminer.limit_per_tick.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.allow_in_creative"),
                ZalriBexConfig.SERVER.veinMinerAllowInCreative.get(),
                ZalriBexConfig.SERVER.veinMinerAllowInCreative::set,
                Component.translatable("zalribex.config.veinminer.allow_in_creative.tooltip"));
        y += ROW_HEIGHT;

        addTextRow(x, y, Component.translatable("zalribex.config.veinminer.allowed_tools_tag"),
                ZalriBexConfig.SERVER.veinMinerAllowedToolsTag.get(),
                ZalriBexConfig.SERVER.veinMinerAllowedToolsTag::set,
                Component.translatable("zalribex.config.veinminer.allowed_tools_tag.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.requires_enchantment"),
                ZalriBexConfig.SERVER.veinMinerRequiresEnchantment.get(),
                ZalriBexConfig.SERVER.veinMinerRequiresEnchantment::set,
                Component.translatable("zalribex.config.veinminer.requires_enchantment.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.hand_counts_as_tool"),
                ZalriBexConfig.SERVER.veinMinerHandCountsAsTool.get(),
                ZalriBexConfig.SERVER.veinMinerHandCountsAsTool::set,
                Component.translatable("zalribex.config.veinminer.hand_counts_as_tool.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.require_correct_tool"),
                ZalriBexConfig.SERVER.veinMinerRequireCorrectTool.get(),
                ZalriBexConfig.SERVER.veinMinerRequireCorrectTool::set,
                Component.translatable("zalribex.config.veinminer.require_correct_tool.tooltip"));
        y += ROW_HEIGHT;

        addEnumRow(x, y, Component.translatable("zalribex.config.veinminer.cost_mode"),
                VeinMinerCostMode.class,
                VeinMinerCostMode.values(),
                ZalriBexConfig.SERVER.veinMinerCostMode.get(),
                ZalriBexConfig.SERVER.veinMinerCostMode::set,
                Component.translatable("zalribex.config.veinminer.cost_mode.tooltip"));
        y += ROW_HEIGHT;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.blocks_for_max_cost"),
                ZalriBexConfig.SERVER.veinMinerBlocksForMaxCost.get(), 1, 1024,
                ZalriBexConfig.SERVER.veinMinerBlocksForMaxCost::set,
                Component.translatable("zalribex.config.veinminer.blocks_for_max_cost.tooltip"));
        y += ROW_HEIGHT;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.max_hunger_cost"),
                ZalriBexConfig.SERVER.veinMinerMaxHungerCost.get(), 0, 100,
                ZalriBexConfig.SERVER.veinMinerMaxHungerCost::set,
                Component.translatable("zalribex.config.veinminer.max_hunger_cost.tooltip"));
        y += ROW_HEIGHT;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.max_xp_cost"),
                ZalriBexConfig.SERVER.veinMinerMaxXPCost.get(), 0, 100,
                ZalriBexConfig.SERVER.veinMinerMaxXPCost::set,
                Component.translatable("zalribex.config.veinminer.max_xp_cost.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.debug_logging"),
                ZalriBexConfig.SERVER.veinMinerDebugLogging.get(),
                ZalriBexConfig.SERVER.veinMinerDebugLogging::set,
                Component.translatable("zalribex.config.veinminer.debug_logging.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.farmer_mode"),
                ZalriBexConfig.SERVER.veinMinerFarmerMode.get(),
                ZalriBexConfig.SERVER.veinMinerFarmerMode::set,
                Component.translatable("zalribex.config.veinminer.farmer_mode.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.replant_crops"),
                ZalriBexConfig.SERVER.veinMinerReplantCrops.get(),
                ZalriBexConfig.SERVER.veinMinerReplantCrops::set,
                Component.translatable("zalribex.config.veinminer.replant_crops.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.adjust_break_time"),
                ZalriBexConfig.SERVER.veinMinerAdjustBreakTime.get(),
                ZalriBexConfig.SERVER.veinMinerAdjustBreakTime::set,
                Component.translatable("zalribex.config.veinminer.adjust_break_time.tooltip"));
        y += ROW_HEIGHT;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.max_break_time_seconds"),
                ZalriBexConfig.SERVER.veinMinerMaxBreakTimeSeconds.get(), 1, 30,
                ZalriBexConfig.SERVER.veinMinerMaxBreakTimeSeconds::set,
                Component.translatable("zalribex.config.veinminer.max_break_time_seconds.tooltip"));
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.undo_enabled"),
                ZalriBexConfig.SERVER.veinMinerUndoEnabled.get(),
                ZalriBexConfig.SERVER.veinMinerUndoEnabled::set,
                Component.translatable("zalribex.config.veinminer.undo_enabled.tooltip"));
        y += ROW_HEIGHT;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.undo_max_seconds"),
                ZalriBexConfig.SERVER.veinMinerUndoMaxSeconds.get(), 1, 60,
                ZalriBexConfig.SERVER.veinMinerUndoMaxSeconds::set,
                Component.translatable("zalribex.config.veinminer.undo_max_seconds.tooltip"));
        y += ROW_HEIGHT;

        addIntRow(x, y, Component.translatable("zalribex.config.veinminer.undo_max_blocks"),
                ZalriBexConfig.SERVER.veinMinerUndoMaxBlocks.get(), 1, 1024,
                ZalriBexConfig.SERVER.veinMinerUndoMaxBlocks::set,
                Component.translatable("zalribex.config.veinminer.undo_max_blocks.tooltip"));
        // Bottom edge of the last row, the twentieth; it starts at 48 + 19 * 24 = 504, so lastRowY
        // is 528.
        int lastRowY = y + ROW_HEIGHT;

        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        // Example with a screen height of 360: visibleHeight is 296 and maxScrollOffset = 528 - 32
        // - 296 = 200, which is just enough to bring the last row to y 304. If every row fits, the
        // result is 0 and scrolling is disabled.
        maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        scrollOffset = 0;

        // Applies positions and visibility before the first frame, so rows that start below the
        // visible band are already hidden.
        relayout();

        // The back button sits 6 px inside the bottom bar; it is not in controls, so scrolling
        // never moves it.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 6;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, bottomY, 200, 20).build());
    }

    /**
     * Adds a cycle button that steps through values in array order, starting at current.
     * displayOnlyValue with an empty message shows only the value's translated text, because the
     * row label is drawn separately in extractRenderState. Every click passes the new value to
     * setter immediately.
     */
    private <T extends Enum<T>> CycleButton<T> addEnumRow(
            int x,
            int y,
            Component label,
            Class<T> enumClass,
            T[] values,
            T current,
            Consumer<T> setter,
            Component tooltip
    ) {
        CycleButton.Builder<T> builder = CycleButton.builder(value -> Component.translatable(
                        valueTranslationKey(enumClass, value)), current)
                .withValues(values)
                .displayOnlyValue()
                .withTooltip(value -> Tooltip.create(tooltip));
        // The widget column begins at 210 px right of the content's left edge.
        CycleButton<T> button = builder.create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(),
                (cycleButton, value) -> setter.accept(value));
        this.addRenderableWidget(button);
        controls.add(new LabeledControl(label, button, y));
        return button;
    }

    /**
     * Same layout as addEnumRow, but uses the on/off builder; every toggle is written to the
     * setter at once.
     */
    private CycleButton<Boolean> addBooleanRow(
            int x,
            int y,
            Component label,
            boolean current,
            Consumer<Boolean> setter,
            Component tooltip
    ) {
        CycleButton<Boolean> button = this.addRenderableWidget(CycleButton.onOffBuilder(current)
                .displayOnlyValue()
                .withTooltip(value -> Tooltip.create(tooltip))
                .create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(),
                        (cycleButton, value) -> setter.accept(value)));
        controls.add(new LabeledControl(label, button, y));
        return button;
    }

    /**
     * Adds a numeric edit box whose filter accepts a text change only if the result is empty or
     * parses to an int within min..max. Example with range 1..30: typing "4" is kept, but then
     * "45" is refused, so the box stays at "4". A leading "0" or "-" is refused whenever min is 1.
     * Empty text is allowed so the field can be cleared while editing.
     */
    private EditBox addIntRow(
            int x,
            int y,
            Component label,
            int current,
            int min,
            int max,
            Consumer<Integer> setter,
            Component tooltip
    ) {
        EditBox box = new EditBox(this.font, x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, label);
        // The filter is installed after this call, so a stored value outside min..max is still
        // shown as it is.
        box.setValue(String.valueOf(current));
        box.setTooltip(Tooltip.create(tooltip));
        box.setFilter(s -> {
            if (s.isEmpty()) {
                return true;
            }
            try {
                int value = Integer.parseInt(s);
                return value >= min && value <= max;
            } catch (NumberFormatException e) {
                return false;
            }
        });
        this.addRenderableWidget(box);
        controls.add(new LabeledControl(label, box, y));
        // Runs only in onClose. If the box is empty, parsing throws and the stored value stays as
        // it was. The clamp covers the text that setValue placed in the box before the filter was
        // installed: a stored 2000 with max 1024 is written back as 1024.
        textBindings.put(box, s -> {
            try {
                int value = Integer.parseInt(s);
                setter.accept(Mth.clamp(value, min, max));
            } catch (NumberFormatException ignored) {
                // Ignored: invalid input should not update server config.
            }
        });
        return box;
    }

    /**
     * Plain text row with no filter; whatever the box holds when the screen closes, including
     * empty text, is passed to setter.
     */
    private EditBox addTextRow(
            int x,
            int y,
            Component label,
            String current,
            Consumer<String> setter,
            Component tooltip
    ) {
        EditBox box = new EditBox(this.font, x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, label);
        box.setValue(current);
        box.setTooltip(Tooltip.create(tooltip));
        this.addRenderableWidget(box);
        controls.add(new LabeledControl(label, box, y));
        textBindings.put(box, setter);
        return box;
    }

    private <T extends Enum<T>> String valueTranslationKey(Class<T> clazz, T value) {
        String key;
        // Keys are chosen by the enum's simple class name, so renaming either enum class silently
        // drops it to the default branch. A constant FOO of VeinMinerCostMode maps to
        // "zalribex.config.veinminer.cost_mode.foo". Other enums use the bare constant name as
        // the key.
        switch (clazz.getSimpleName()) {
            case "VeinMinerDurabilityMode" -> key = "zalribex.config.veinminer.durability_mode." +
                    value.name().toLowerCase();
            case "VeinMinerCostMode" -> key = "zalribex.config.veinminer.cost_mode." +
                    value.name().toLowerCase();
            default -> key = value.name();
        }
        return key;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0xFFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0xFFFFFF);
        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);
        guiGraphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        guiGraphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1,
                0x20FFFFFF);
        guiGraphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1,
                0xFF000000);
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
        // The title is centred horizontally and shifted up 4 px from the middle of the top bar to
        // centre a line of text about 8 px tall.
        guiGraphics.centeredText(this.font, this.getTitle(), this.width / 2, (TOP_BAR_HEIGHT / 2) - 4, 0xFFFFFFFF);
        int labelX = contentLeft();
        // Labels follow their widget's visibility, so a hidden row loses its label too; the + 6
        // offset centres the text vertically against the 20 px widget.
        for (LabeledControl control : controls) {
            if (control.widget.visible) {
                guiGraphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (maxScrollOffset > 0) {
            int step = 10;
            // Wheel up (positive deltaY) lowers the offset, moving content down, at 10 pixels per
            // notch. The result stays within 0..maxScrollOffset.
            scrollOffset = Mth.clamp(scrollOffset - (int) (deltaY * step), 0, maxScrollOffset);
            // Moves the widgets at once so the next frame already shows the new positions.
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
        textBindings.forEach((box, setter) -> setter.accept(box.getValue()));
        ZalriBexConfig.SERVER_SPEC.save();
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Places each row at baseY minus scrollOffset and shows it only when the whole 20 px widget
     * fits between the bars. With a height of 360, a row is visible for y from 32 to 308. currentY
     * is stored so that labels are drawn at the same height as their widget.
     */
    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    /**
     * Centres the 330 px label-plus-widget block; with a width of 430 this returns 50. On a screen
     * narrower than 330 px it becomes negative.
     */
    private int contentLeft() {
        int totalWidth = LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH;
        return (this.width - totalWidth) / 2;
    }

    /**
     * Ties a row label to its widget; baseY is fixed at layout time, and currentY follows
     * scrolling.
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
