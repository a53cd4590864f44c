/*
 * Builds a scrollable vein-miner settings screen whose rows take their starting values from
 * ZalriBexConfig.CLIENT. Cycle-button rows write the config on every change. Text rows keep a
 * setter in textBindings, which is applied later. Each row is stored as a LabeledControl with its
 * unscrolled y. mouseScrolled changes scrollOffset, relayout then moves and hides the widgets, and
 * extractRenderState draws each visible label beside its widget. Closing commits the text, saves
 * CLIENT_SPEC and returns to the parent screen.
 */
package com.zalribex.zalribex.feature.veinminer.client;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerBlockListMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerConnectedMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCropAgeMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerToggleMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public class VeinMinerConfigScreen extends Screen {
    /**
     * Vertical pitch between rows. Each widget is 20 px tall, so neighbouring rows have a 4 px
     * gap.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Together with COLUMN_SPACING and BUTTON_WIDTH this gives a 330 px content block, which
     * contentLeft centres. The widget column starts LABEL_WIDTH + COLUMN_SPACING = 210 px right of
     * the label.
     */
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    /**
     * The scrolling area lies between the two bars, and relayout hides any row whose top falls
     * outside it.
     */
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;
    private final Screen parent;
    /**
     * Holds one entry per row in creation order. relayout uses it to reposition widgets, and
     * extractRenderState uses it to draw the labels.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Maps each text box to the config setter that receives its text when it is committed. Cycle
     * rows are not listed here because they write immediately.
     */
    private final Map<EditBox, Consumer<String>> textBindings = new HashMap<>();
    /**
     * Scroll distance in pixels, kept within [0, maxScrollOffset]. init resets both values.
     */
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    /**
     * parent is the screen restored by onClose.
     */
    public VeinMinerConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.client.toml.veinminer.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again whenever the screen is rebuilt, for example on resize. Typed text is
        // committed first, since the rows are rebuilt from the config; clearing then keeps rows
        // and text bindings from being registered twice.
        textBindings.forEach((box, setter) -> setter.accept(box.getValue()));
        controls.clear();
        textBindings.clear();
        clearWidgets();

        int x = contentLeft();
        // The first row starts 16 px below the 32 px top bar.
        int y = 48;

        // The toggle mode passes an explicit array, so the button cycles in the order listed here.
        // The other enum rows cycle in values() order.
        addEnumRow(x, y, Component.translatable("zalribex.config.veinminer.mode"),
                VeinMinerToggleMode.class,
                new VeinMinerToggleMode[]{
                        VeinMinerToggleMode.HOLD_KEY,
                        VeinMinerToggleMode.TOGGLE,
                        VeinMinerToggleMode.ALWAYS_ON,
                        VeinMinerToggleMode.DISABLED
                },
                ZalriBexConfig.CLIENT.veinMinerMode.get(),
                ZalriBexConfig.CLIENT.veinMinerMode::set,
                Component.translatable("zalribex.config.veinminer.mode.tooltip")
        );
        y += ROW_HEIGHT;

        addEnumRow(x, y, Component.translatable("zalribex.config.veinminer.search_shape"),
                VeinMinerSearchShape.class,
                VeinMinerSearchShape.values(),
                ZalriBexConfig.CLIENT.veinMinerSearchShape.get(),
                ZalriBexConfig.CLIENT.veinMinerSearchShape::set,
                Component.translatable("zalribex.config.veinminer.search_shape.tooltip")
        );
        y += ROW_HEIGHT;

        addButtonRow(x, y, Component.translatable("zalribex.config.veinminer.shapes.label"),
                Component.translatable("zalribex.config.veinminer.shapes.button"),
                () -> {
                    // Coming back runs init() again, which rebuilds the text rows from the config.
                    textBindings.forEach((box, setter) -> setter.accept(box.getValue()));
                    minecraft.setScreen(new VeinMinerShapeConfigScreen(this));
                },
                Component.translatable("zalribex.config.veinminer.shapes.button.tooltip")
        );
        y += ROW_HEIGHT;

        addEnumRow(x, y, Component.translatable("zalribex.config.veinminer.connected_mode"),
                VeinMinerConnectedMode.class,
                VeinMinerConnectedMode.values(),
                ZalriBexConfig.CLIENT.veinMinerConnectedMode.get(),
                ZalriBexConfig.CLIENT.veinMinerConnectedMode::set,
                Component.translatable("zalribex.config.veinminer.connected_mode.tooltip")
        );
        y += ROW_HEIGHT;

        addEnumRow(x, y, Component.translatable("zalribex.config.veinminer.crop_age_mode"),
                VeinMinerCropAgeMode.class,
                VeinMinerCropAgeMode.values(),
                ZalriBexConfig.CLIENT.veinMinerCropAgeMode.get(),
                ZalriBexConfig.CLIENT.veinMinerCropAgeMode::set,
                Component.translatable("zalribex.config.veinminer.crop_age_mode.tooltip")
        );
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.require_sneaking"),
                ZalriBexConfig.CLIENT.veinMinerRequireSneaking.get(),
                ZalriBexConfig.CLIENT.veinMinerRequireSneaking::set,
                Component.translatable("zalribex.config.veinminer.require_sneaking.tooltip")
        );
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.invert_sneak_mode"),
                ZalriBexConfig.CLIENT.veinMinerInvertSneakMode.get(),
                ZalriBexConfig.CLIENT.veinMinerInvertSneakMode::set,
                Component.translatable("zalribex.config.veinminer.invert_sneak_mode.tooltip")
        );
        y += ROW_HEIGHT;

        addEnumRow(x, y, Component.translatable("zalribex.config.veinminer.block_list_mode"),
                VeinMinerBlockListMode.class,
                VeinMinerBlockListMode.values(),
                ZalriBexConfig.CLIENT.veinMinerBlockListMode.get(),
                ZalriBexConfig.CLIENT.veinMinerBlockListMode::set,
                Component.translatable("zalribex.config.veinminer.block_list_mode.tooltip")
        );
        y += ROW_HEIGHT;

        addTextRow(x, y, Component.translatable("zalribex.config.veinminer.allowed_blocks_tag"),
                ZalriBexConfig.CLIENT.veinMinerAllowedBlocksTag.get(),
                ZalriBexConfig.CLIENT.veinMinerAllowedBlocksTag::set,
                Component.translatable("zalribex.config.veinminer.allowed_blocks_tag.tooltip")
        );
        y += ROW_HEIGHT;

        addTextRow(x, y, Component.translatable("zalribex.config.veinminer.blocked_blocks_tag"),
                ZalriBexConfig.CLIENT.veinMinerBlockedBlocksTag.get(),
                ZalriBexConfig.CLIENT.veinMinerBlockedBlocksTag::set,
                Component.translatable("zalribex.config.veinminer.blocked_blocks_tag.tooltip")
        );
        y += ROW_HEIGHT;

        addBooleanRow(x, y, Component.translatable("zalribex.config.veinminer.verbose_toasts"),
                ZalriBexConfig.CLIENT.verboseVeinMinerToasts.get(),
                ZalriBexConfig.CLIENT.verboseVeinMinerToasts::set,
                Component.translatable("zalribex.config.veinminer.verbose_toasts.tooltip")
        );

        // With height 240: the last row is at 288, so lastRowY is 312, visible is 176, and
        // 312 - 32 - 176 = 104 px of scroll.
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        // A rebuild, for example on resize, puts the view back at the top. relayout must run here
        // so widgets get positions and visibility for the new height before the first frame.
        scrollOffset = 0;
        relayout();

        // The Back button is not added to controls, so it stays fixed in the bottom bar and is
        // never scrolled or hidden.
        int bottomY = height - BOTTOM_BAR_HEIGHT + 6;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, bottomY, 200, 20)
                .build());
    }

    /**
     * Builds a value-only cycle button, so the row's text is drawn separately by
     * extractRenderState rather than shown on the button. Every click passes the new value
     * straight to setter. The text for a value comes from valueTranslationKey.
     */
    private <T extends Enum<T>> CycleButton<T> addEnumRow(int x, int y, Component label, Class<T> clazz,
                                                          T[] ordering, T current, Consumer<T> setter, Component tooltip) {
        CycleButton.Builder<T> builder = CycleButton.builder(value -> Component.translatable(valueTranslationKey(clazz, value)), current)
                .withValues(ordering)
                .withTooltip(option -> Tooltip.create(tooltip))
                .displayOnlyValue();
        CycleButton<T> button = builder.create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(),
                (cycleButton, value) -> setter.accept(value));
        addRenderableWidget(button);
        // The row's y is recorded as its unscrolled baseY. relayout subtracts scrollOffset from
        // it.
        controls.add(new LabeledControl(label, button, y));
        return button;
    }

    /**
     * Same layout as addEnumRow, but with the on/off builder, so each click writes a Boolean to
     * the setter.
     */
    private CycleButton<Boolean> addBooleanRow(int x, int y, Component label, boolean current,
                                               Consumer<Boolean> setter, Component tooltip) {
        CycleButton<Boolean> button = CycleButton.onOffBuilder(current)
                .displayOnlyValue()
                .withTooltip(option -> Tooltip.create(tooltip))
                .create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(),
                        (cycleButton, value) -> setter.accept(value));
        addRenderableWidget(button);
        controls.add(new LabeledControl(label, button, y));
        return button;
    }

    /**
     * A plain action row with no state of its own. Pressing it only runs onPress.
     */
    private Button addButtonRow(int x, int y, Component label, Component buttonLabel, Runnable onPress, Component tooltip) {
        Button button = Button.builder(buttonLabel, btn -> onPress.run())
                .bounds(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20)
                .tooltip(Tooltip.create(tooltip))
                .build();
        addRenderableWidget(button);
        controls.add(new LabeledControl(label, button, y));
        return button;
    }

    /**
     * Unlike the other rows, text is not written on each keystroke. The setter is kept in
     * textBindings and applied in onClose, before the Shapes screen opens, and when init rebuilds
     * the rows.
     */
    private EditBox addTextRow(int x, int y, Component label, String current, Consumer<String> setter, Component tooltip) {
        // label is given to the box as its widget message, but the text shown beside the box is
        // still drawn by extractRenderState.
        EditBox box = new EditBox(font, x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, label);
        box.setValue(current);
        box.setTooltip(Tooltip.create(tooltip));
        addRenderableWidget(box);
        controls.add(new LabeledControl(label, box, y));
        // Registering the setter here is the only way the typed text reaches the config, because
        // nothing else reads the box.
        textBindings.put(box, setter);
        return box;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0x00FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0x00FFFFFF);
        // Translucent black backdrop over the scrolling area between the bars.
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        graphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);
        // Widgets are drawn first. Row labels are not widgets, so they are drawn afterwards by
        // hand.
        for (var renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);
        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            // A hidden widget's label is skipped too, so labels never show over the bars.
            if (!control.widget.visible) {
                continue;
            }
            // The label follows currentY so it scrolls with its widget. The +6 places the text
            // about midway down the 20 px widget.
            graphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // When everything fits, maxScrollOffset is 0, so the scroll event falls through to the
        // default handling.
        if (maxScrollOffset > 0) {
            int step = 10;
            // One wheel notch (deltaY 1) moves the content 10 px. Positive deltaY lowers the
            // offset, which scrolls toward the top. The result is clamped to [0, maxScrollOffset].
            scrollOffset = Mth.clamp(scrollOffset - (int) (deltaY * step), 0, maxScrollOffset);
            relayout();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is handled here so that closing always goes through onClose, which commits the
        // text and saves.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Commit first, then save, so the text typed since the last commit is included in the
        // saved config.
        textBindings.forEach((box, setter) -> setter.accept(box.getValue()));
        ZalriBexConfig.CLIENT_SPEC.save();
        minecraft.setScreen(parent);
    }

    private <T extends Enum<T>> String valueTranslationKey(Class<T> clazz, T value) {
        // Builds the translation key from the enum's simple name plus the lower-cased constant.
        // For example, TOGGLE in VeinMinerToggleMode gives
        // "zalribex.config.veinminer.mode.toggle". For any other class the bare constant name is
        // used as the key.
        return switch (clazz.getSimpleName()) {
            case "VeinMinerToggleMode" -> "zalribex.config.veinminer.mode." + value.name().toLowerCase();
            case "VeinMinerSearchShape" -> "zalribex.config.veinminer.search_shape." + value.name().toLowerCase();
            case "VeinMinerConnectedMode" -> "zalribex.config.veinminer.connected_mode." + value.name().toLowerCase();
            case "VeinMinerCropAgeMode" -> "zalribex.config.veinminer.crop_age_mode." + value.name().toLowerCase();
            case "VeinMinerBlockListMode" -> "zalribex.config.veinminer.block_list_mode." + value.name().toLowerCase();
            default -> value.name();
        };
    }

    /**
     * Moves every row by scrollOffset. A row counts as visible only while its whole 20 px widget
     * fits between the bars. With height 240 that means y from 32 to 188: at offset 104, the last
     * row (baseY 288) lands at 184 and shows, while the first (baseY 48) lands at -56 and hides.
     */
    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - scrollOffset;
            control.widget.setY(newY);
            // currentY must be kept equal to the widget's y because extractRenderState draws the
            // label there.
            control.currentY = newY;
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    private int contentLeft() {
        // For example, a width of 430 gives (430 - 330) / 2 = 50.
        return (this.width - (LABEL_WIDTH + BUTTON_WIDTH + COLUMN_SPACING)) / 2;
    }

    /**
     * Pairs a row's label with its widget. baseY is fixed at creation, while currentY is the
     * scrolled position that relayout writes and extractRenderState reads.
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
