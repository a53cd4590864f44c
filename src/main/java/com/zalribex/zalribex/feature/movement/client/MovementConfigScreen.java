/*
 * Shows the movement settings of the client config as a scrolling list of labels beside ON/OFF
 * buttons or digit boxes. init builds one row per entry and records each widget with its
 * unscrolled y in a LabeledControl. relayout shifts every row by scrollOffset and hides rows
 * outside the band between the top and bottom bars, and extractRenderState draws the widgets and
 * the labels of visible rows. Each widget callback writes its config value at once, and onClose
 * saves the spec and returns to the parent screen.
 */
package com.zalribex.zalribex.feature.movement.client;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.List;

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
import net.neoforged.neoforge.common.ModConfigSpec;
import org.lwjgl.glfw.GLFW;

/**
 * Edits the CLIENT movement values: ON/OFF rows as in ZoomConfigScreen, whole numbers clamped to
 * their range as in VeinMinerShapeConfigScreen. Every change is written at once and saved in
 * onClose.
 */
public class MovementConfigScreen extends Screen {
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 40;
    private static final int BOTTOM_BAR_HEIGHT = 40;

    private final Screen parent;
    /**
     * Row records in screen order. relayout and the label drawing both walk this list, so a widget
     * added without a record here never scrolls and gets no label.
     */
    private final List<LabeledControl> controls = new ArrayList<>();

    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    public MovementConfigScreen(Screen parent) {
        super(Component.translatable("zalribex.configuration.section.zalribex.client.toml.movement.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again whenever the screen is resized, so both lists are cleared first; without
        // this the old rows would stay as duplicates.
        this.controls.clear();
        this.clearWidgets();

        int x = this.contentLeft();
        // y of the first row, below the title bar. Each add...Row returns its y plus ROW_HEIGHT
        // for the next row.
        int y = 56;
        ZalriBexConfig.Client c = ZalriBexConfig.CLIENT;

        y = addBooleanRow(x, y, "zalribex.config.general.enable_movement", c.enableMovement);
        y = addBooleanRow(x, y, "zalribex.config.movement.autorun.enabled", c.movementAutoRunEnabled);
        y = addBooleanRow(x, y, "zalribex.config.movement.autorun.allow_on_mounts", c.movementAutoRunAllowOnMounts);
        y = addBooleanRow(x, y, "zalribex.config.movement.autorun.stop_on_damage", c.movementAutoRunStopOnDamage);
        y = addBooleanRow(x, y, "zalribex.config.movement.autorun.stop_on_screen", c.movementAutoRunStopOnScreen);
        y = addBooleanRow(x, y, "zalribex.config.movement.autojump.enabled", c.movementAutoJumpEnabled);
        y = addBooleanRow(x, y, "zalribex.config.movement.autojump.only_when_obstacle", c.movementAutoJumpOnlyWhenObstacle);
        y = addIntRow(x, y, "zalribex.config.movement.autojump.cooldown_ticks", c.movementAutoJumpCooldownTicks, 1, 40);
        y = addBooleanRow(x, y, "zalribex.config.movement.autojump.avoid_holes", c.movementAutoJumpAvoidHoles);
        y = addIntRow(x, y, "zalribex.config.movement.autojump.hole_depth", c.movementAutoJumpHoleDepth, 1, 4);

        // Example: ten rows from 56 leave y at 296, so lastRowY is 320. A 300-pixel-high window
        // has a visible band of 220, giving a maxScrollOffset of 320 - 40 - 220 = 60. Any window
        // 360 or taller gets 0 and cannot scroll.
        int lastRowY = y + ROW_HEIGHT;
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        this.maxScrollOffset = Math.max(0, (lastRowY - TOP_BAR_HEIGHT) - visibleHeight);
        this.scrollOffset = 0;

        relayout();

        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 10;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.zalribex.back"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, bottomY, 200, 20)
                .build());
    }

    /**
     * Label and tooltip come from the entry's translation key; returns the next row's y.
     */
    private int addBooleanRow(int x, int y, String key, ModConfigSpec.BooleanValue value) {
        // The button shows only ON or OFF; extractRenderState draws the label separately, so the
        // widget's own message is empty.
        CycleButton<Boolean> button = this.addRenderableWidget(CycleButton.onOffBuilder(value.get())
                .displayOnlyValue()
                .withTooltip(option -> Tooltip.create(Component.translatable(key + ".tooltip")))
                .create(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.empty(), (cycleButton, v) -> value.set(v)));
        this.controls.add(new LabeledControl(Component.translatable(key), button, y));
        return y + ROW_HEIGHT;
    }

    /**
     * Only digits get in; blank text keeps the stored value, anything else is clamped to
     * [min, max] while the box still shows what was typed.
     */
    private int addIntRow(int x, int y, String key, ModConfigSpec.IntValue value, int min, int max) {
        EditBox box = new EditBox(this.font, x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20, Component.translatable(key));
        box.setValue(Integer.toString(value.get()));
        // The filter rejects any edit that would leave a non-digit, so signs and letters never
        // reach parse. An empty box is allowed so the text can be cleared and retyped.
        box.setFilter(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
        // Runs on every accepted edit. With a 1-40 range, typing "55" stores 40 and "0" stores 1,
        // while the box keeps the typed text until init fills it again from the stored value.
        box.setResponder(text -> value.set(parse(text, value.get(), min, max)));
        box.setTooltip(Tooltip.create(Component.translatable(key + ".tooltip")));
        this.addRenderableWidget(box);
        this.controls.add(new LabeledControl(Component.translatable(key), box, y));
        return y + ROW_HEIGHT;
    }

    /**
     * Text made only of digits can still overflow an int, for example eleven nines. parseInt then
     * throws and the stored value is kept, the same as for blank text.
     */
    private static int parse(String text, int fallback, int min, int max) {
        if (text == null || text.isBlank()) {
            return fallback;
        }
        try {
            return Mth.clamp(Integer.parseInt(text), min, max);
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // With nothing to scroll, the event goes to the default handling instead of being
        // consumed.
        if (this.maxScrollOffset <= 0) {
            return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
        }
        int step = 10;
        // A positive deltaY lowers the offset and moves the rows down. Each unit of delta is 10
        // pixels, and the clamp stops the offset at 0 and at maxScrollOffset.
        this.scrollOffset = Mth.clamp(this.scrollOffset - (int) (deltaY * step), 0, this.maxScrollOffset);
        relayout();
        return true;
    }

    private int contentLeft() {
        // Centres the 330-pixel row. On a 400-wide window the labels start at 35 and the controls
        // at 245.
        return (this.width / 2) - ((LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH) / 2);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape goes through onClose, so the config is saved on that path too.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Values were written by their callbacks, so only saving remains.
        ZalriBexConfig.CLIENT_SPEC.save();
        this.minecraft.setScreen(this.parent);
    }

    private void relayout() {
        for (LabeledControl control : this.controls) {
            int newY = control.baseY - this.scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            // A row shows only when its whole 20-pixel widget fits between the bars. On a 300-high
            // window that means y from 40 to 240; the labels of hidden rows are skipped as well.
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0x00FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0x00FFFFFF);
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);

        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : this.controls) {
            if (!control.widget.visible) {
                continue;
            }
            graphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
        }
    }

    /**
     * Pairs a widget with its label and its y before scrolling. currentY is the scrolled y that
     * the label drawing reads, and only relayout updates it.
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
