/*
 * Lists the ZalriBex client settings categories as rows, each a text label beside an Edit button
 * that opens that category's screen with this screen as its parent. init builds the rows, records
 * each one's starting y in a LabeledControl and works out how far the content can scroll. relayout
 * then moves every button by scrollOffset and hides rows that would overlap the top or bottom bar.
 * extractRenderState draws the bars, the widgets, the title and the labels of visible rows. Escape
 * and the Back button both go through onClose, which saves the client config spec and returns to
 * the parent.
 */
package com.zalribex.zalribex.client.screen;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.client.BetterInventoryClientConfigScreen;
import com.zalribex.zalribex.feature.movement.client.MovementConfigScreen;
import com.zalribex.zalribex.feature.stats.client.BetterStatsConfigScreen;
import com.zalribex.zalribex.feature.veinminer.client.VeinMinerConfigScreen;
import com.zalribex.zalribex.feature.zoom.client.ZoomConfigScreen;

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

public class ClientConfigScreen extends Screen {

    /**
     * These layout values match ZalriBexConfigScreen.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;

    private final Screen parent;  // Screen to return to when this one closes
    /**
     * Rows in the order they were added; init clears it first, so calling init again does not
     * duplicate rows.
     */
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * Pixels the rows are shifted up; init resets it to 0 and mouseScrolled clamps it to
     * 0..maxScrollOffset.
     */
    private int scrollOffset = 0;
    /**
     * In pixels. A value of 0 disables scrolling.
     */
    private int maxScrollOffset = 0;

    public ClientConfigScreen(Screen parent) {
        // ClientConfigScreenHandler matches screens by this same resolved title, and it lets this
        // class through by its type.
        super(Component.translatable("zalribex.configuration.section.zalribex.client.toml.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Controls and widgets are both cleared so a rebuild starts from nothing rather than
        // stacking a second set of buttons.
        controls.clear();
        this.clearWidgets();

        int x = contentLeft();
        // The first row starts 16px below the 32px top bar.
        int y = 48;

        Component editLabel = Component.translatable("zalribex.configuration.edit");

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.movement.button"),
            editLabel,
            Component.translatable("zalribex.configuration.movement.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new MovementConfigScreen(this))
        );
        // Rows are 24px apart, so the six rows land at y = 48, 72, 96, 120, 144 and 168.
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.veinminer.button"),
            editLabel,
            Component.translatable("zalribex.configuration.veinminer.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new VeinMinerConfigScreen(this))
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.better_stats.button"),
            editLabel,
            Component.translatable("zalribex.configuration.better_stats.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new BetterStatsConfigScreen(this))
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.zoom.button"),
            editLabel,
            Component.translatable("zalribex.configuration.zoom.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new ZoomConfigScreen(this))
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.betterinventory.button"),
            editLabel,
            Component.translatable("zalribex.configuration.betterinventory.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new BetterInventoryClientConfigScreen(this))
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.logging.button"),
            editLabel,
            Component.translatable("zalribex.configuration.logging.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new LoggingConfigScreen(this))
        );
        // Track y for scroll calculation
        int lastRowY = y + ROW_HEIGHT;

        // Calculate content height for scrolling - only scroll if content exceeds visible area
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        // With the last row at 168, lastRowY is 192, so this is max(0, 224 - height): a 200px-high
        // screen can scroll 24px, and a 240px one cannot scroll.
        this.maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);

        // Reset scroll offset to ensure controls are visible when screen opens
        this.scrollOffset = 0;

        // Initialize control positions with current scroll offset
        relayout();

        // This is height - 26, which leaves 6px above and below the 20px Back button inside the
        // 32px bottom bar.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 6;
        // The Back button is not added to controls, so relayout never moves or hides it.
        this.addRenderableWidget(Button.builder(
            Component.translatable("gui.zalribex.back"),
            button -> onClose()
        ).bounds(this.width / 2 - 100, bottomY, 200, 20).build());
    }

    /**
     * Only the button becomes a widget, placed 210px right of x. The label is kept in the
     * LabeledControl and drawn each frame by extractRenderState.
     */
    private void addButtonRow(int x, int y, Component label, Component buttonLabel, Component tooltip, Button.OnPress onPress) {
        Button button = addRenderableWidget(Button.builder(buttonLabel, onPress)
            .bounds(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20)
            .tooltip(Tooltip.create(tooltip))
            .build());
        // The row's init y becomes baseY, from which relayout derives the on-screen y.
        controls.add(new LabeledControl(label, button, y));
    }

    /**
     * Labels are positioned from currentY, which relayout sets, so text moves in step with its
     * button when scrolling.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Top bar area
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0xFFFFFF);

        // Bottom bar area
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0xFFFFFF);

        // Middle section: dark semi-transparent overlay (40% opacity)
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);

        // Top separator lines
        // Outer line (near top bar)
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        // Inner highlight line
        graphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);

        // Bottom separator line: same structure
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        // Render widgets (buttons) first
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        // Draw title and labels on top of widgets for better readability
        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);  // White text

        // Draw labels on top of the backgrounds
        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            // A label is skipped when relayout has hidden its button, so no text shows over the
            // bars.
            if (control.widget.visible) {
                // The 6px offset places the text inside the 20px height of the button beside it.
                graphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);  // White text
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // When nothing can scroll, the event falls through to the default handling.
        if (this.maxScrollOffset > 0) {
            int scrollAmount = 10;
            // Scrolling up (positive scrollY) lowers the offset by 10px per notch, clamped to
            // 0..maxScrollOffset. The int cast drops fractional trackpad deltas below 0.1.
            this.scrollOffset = Mth.clamp(this.scrollOffset - (int) (scrollY * scrollAmount), 0, this.maxScrollOffset);
            relayout();
            // Returning true marks the scroll as handled.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape takes the same path as the Back button, so the config is saved either way.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * This is reached from both the Back button and Escape.
     */
    @Override
    public void onClose() {
        // Save config to disk when leaving this screen
        ZalriBexConfig.CLIENT_SPEC.save();
        // Return to the screen that was active when this was opened
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Example with height 200 and scrollOffset 24: the row based at 48 moves to 24 and is hidden
     * (above 32), and the row at 168 moves to 144 and shows (144 is within the limit of 148).
     */
    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - this.scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            // The upper limit subtracts the 20px button height, so a row stays visible only while
            // its whole button sits above the bottom bar.
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    private int contentLeft() {
        // This centres the 330px label-and-button block: a width of 430 gives 50, so buttons start
        // at x = 260.
        return (this.width - (LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH)) / 2;
    }

    /**
     * Pairs a label with its button. baseY is fixed at init, while currentY is rewritten by
     * relayout and read when labels are drawn.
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
