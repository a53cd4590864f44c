package com.zalribex.zalribex.client.screen;

import com.zalribex.zalribex.client.config.BetterConfigLoader;

import java.nio.file.Path;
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
 * Configuration hub for ZalriBex.
 * Provides access to the client/server configs
 * and vanilla profile import/export actions.
 */
public class ZalriBexConfigScreen extends Screen {

    /**
     * These layout values match ClientConfigScreen. Each row is a 20px button plus a 4px gap.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_WIDTH = 200;
    private static final int BUTTON_WIDTH = 120;
    private static final int COLUMN_SPACING = 10;
    private static final int TOP_BAR_HEIGHT = 32;
    private static final int BOTTOM_BAR_HEIGHT = 32;

    private final Screen parent;  // Always the screen this hub was opened from, for back navigation
    private final List<LabeledControl> controls = new ArrayList<>();
    /**
     * scrollOffset stays within 0..maxScrollOffset because mouseScrolled clamps it.
     */
    private int scrollOffset = 0;
    /**
     * In pixels. A value of 0 disables scrolling.
     */
    private int maxScrollOffset = 0;

    /**
     * Drawn only when its text is non-empty. It starts empty.
     */
    private Component status = Component.empty();

    public static Screen create(Screen parent) {
        return new ZalriBexConfigScreen(parent);
    }

    protected ZalriBexConfigScreen(Screen parent) {
        super(Component.translatable("screen.zalribex.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again on every resize. Clearing both lists first keeps rows and widgets from
        // being duplicated.
        controls.clear();
        this.clearWidgets();

        int x = contentLeft();
        // The first row starts at 48, which leaves 16px below the 32px top bar.
        int y = 48;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.client"),
            Component.translatable("zalribex.configuration.client.button"),
            Component.translatable("zalribex.configuration.client.button.tooltip"),
            btn -> Minecraft.getInstance().setScreen(new ClientConfigScreen(this))
        );
        y += ROW_HEIGHT;

        // Compute server mode status for tooltip and enable/disable state
        Minecraft mc = Minecraft.getInstance();
        // Both an integrated server and a remote connection count. The flag is computed once per
        // init, so it refreshes on resize but not while the screen stays open.
        boolean hasServer = mc.getSingleplayerServer() != null || mc.getConnection() != null;
        Component serverTooltip = hasServer
            ? Component.translatable("zalribex.configuration.server.button.tooltip")
            : Component.translatable("zalribex.configuration.server.button.tooltip.disabled");

        // Add server button with tooltip - always create, control active state for hover tooltips
        Button serverBtn = addRenderableWidget(Button.builder(
            Component.translatable("zalribex.configuration.server.button"),
            btn -> {
                // The handler rechecks the captured flag, so it does nothing even if a press
                // reaches an inactive button.
                if (hasServer) {
                    Minecraft.getInstance().setScreen(new ServerConfigScreen(this));
                }
            }
        ).bounds(x + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20).tooltip(Tooltip.create(serverTooltip)).build());
        
        // Control active state so tooltips still show on hover even when disabled
        serverBtn.active = hasServer;
        // Registering the server button in controls lets it scroll and hide like the rows built by
        // addButtonRow.
        controls.add(new LabeledControl(Component.translatable("zalribex.configuration.server"), serverBtn, y));
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.export"),
            Component.translatable("zalribex.configuration.export.button"),
            Component.translatable("zalribex.config.button.export_vanilla_options.tooltip"),
            btn -> handleExportVanillaOptions()
        );
        y += ROW_HEIGHT;

        addButtonRow(
            x, y,
            Component.translatable("zalribex.configuration.import"),
            Component.translatable("zalribex.configuration.import.button"),
            Component.translatable("zalribex.config.button.import_vanilla_options.tooltip"),
            btn -> handleImportVanillaOptions()
        );
        // This is the bottom edge of the last row. Rows at 48, 72, 96 and 120 give 144.
        int lastRowY = y + ROW_HEIGHT;

        // Calculate content height for scrolling - only scroll if content exceeds visible area
        int visibleHeight = this.height - TOP_BAR_HEIGHT - BOTTOM_BAR_HEIGHT;
        // Example: at height 150 the visible area is 86px, giving a maximum offset of 144 - 32 -
        // 86 = 26. At height 200 the result is negative and clamps to 0, which disables scrolling.
        this.maxScrollOffset = Math.max(0, lastRowY - TOP_BAR_HEIGHT - visibleHeight);
        
        // Reset scroll offset to ensure controls are visible when screen opens
        this.scrollOffset = 0;
        
        // Initialize control positions with current scroll offset
        relayout();

        // The back button sits 6px into the bottom bar and is not in controls, so scrolling never
        // moves it.
        int bottomY = this.height - BOTTOM_BAR_HEIGHT + 6;
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.zalribex.back"),
                button -> onClose()
        ).bounds(this.width / 2 - 100, bottomY, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, TOP_BAR_HEIGHT, 0xFFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height, 0xFFFFFF);
        graphics.fill(0, TOP_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT, 0x66000000);

        graphics.fill(0, TOP_BAR_HEIGHT, this.width, TOP_BAR_HEIGHT - 1, 0xFF000000);
        graphics.fill(0, TOP_BAR_HEIGHT - 1, this.width, TOP_BAR_HEIGHT - 2, 0x20FFFFFF);

        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT + 1, 0x20FFFFFF);
        graphics.fill(0, this.height - BOTTOM_BAR_HEIGHT, this.width, this.height - BOTTOM_BAR_HEIGHT - 1, 0xFF000000);

        // Widgets are drawn before the title and labels so the text ends up on top.
        for (Renderable renderable : this.renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        graphics.centeredText(this.font, this.getTitle(), this.width / 2, 12, 0xFFFFFFFF);

        int labelX = contentLeft();
        for (LabeledControl control : controls) {
            // A label is drawn only while its button is visible, so rows outside the bars leave no
            // text behind.
            if (control.widget.visible) {
                // The +6 offset lines the label text up with the middle of the 20px button.
                graphics.text(this.font, control.label, labelX, control.currentY + 6, 0xFFFFFFFF);
            }
        }

        if (!status.getString().isEmpty()) {
            graphics.centeredText(this.font, status, this.width / 2, this.height / 2 + 20, 0xFFA0A0A0);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.maxScrollOffset > 0) {
            int scrollAmount = 10;
            // Scrolling up (positive scrollY) lowers the offset by 10px per notch, clamped to
            // 0..maxScrollOffset. The int cast truncates, so a fine trackpad delta of 0.05 moves
            // 0px.
            this.scrollOffset = Mth.clamp(this.scrollOffset - (int) (scrollY * scrollAmount), 0, this.maxScrollOffset);
            relayout();
            // Returning true consumes the event.
            return true;
        }
        // With nothing to scroll, the default handling takes over.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is routed through onClose so that it always returns to parent.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // ClientConfigScreenHandler can create this screen with a null parent. In that case this
        // calls setScreen(null), which leaves the menus.
        Minecraft.getInstance().setScreen(parent);
    }

    private void addButtonRow(
        int labelX,
        int y,
        Component label,
        Component buttonLabel,
        Component tooltip,
        Button.OnPress onPress
    ) {
        // The button starts at labelX + 210, which leaves a 200px label column and a 10px gap to
        // its left.
        Button button = addRenderableWidget(Button.builder(buttonLabel, onPress)
            .bounds(labelX + LABEL_WIDTH + COLUMN_SPACING, y, BUTTON_WIDTH, 20)
            .tooltip(Tooltip.create(tooltip))
            .build());
        controls.add(new LabeledControl(label, button, y));
    }

    /**
     * Shifts every row by the scroll offset and hides any row whose 20px button would not fit
     * fully between the bars. Example: at height 240, rows are visible only for y from 32 to 188.
     */
    private void relayout() {
        for (LabeledControl control : controls) {
            int newY = control.baseY - this.scrollOffset;
            control.widget.setY(newY);
            control.currentY = newY;
            control.widget.visible = newY >= TOP_BAR_HEIGHT && newY <= this.height - BOTTOM_BAR_HEIGHT - 20;
        }
    }

    private int contentLeft() {
        // Centres the 330px block of label, gap and button. At width 427 the left edge is 48;
        // below a width of 330 it goes negative.
        return (this.width - (LABEL_WIDTH + COLUMN_SPACING + BUTTON_WIDTH)) / 2;
    }

    /**
     * baseY is the unscrolled position fixed in init. currentY is the scrolled position used to
     * draw the label.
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

    /**
     * Handles export of current vanilla client options to a separate JSON file.
     * Shows the result in the status line and pushes chat messages to the player for feedback.
     */
    private void handleExportVanillaOptions() {
        var mc = Minecraft.getInstance();

        // The export runs synchronously on the client thread, inside the click.
        boolean success = BetterConfigLoader.exportVanillaProfile();
        status = Component.translatable(success ? "zalribex.config.message.export_success" : "zalribex.config.message.export_failed",
            BetterConfigLoader.getProfilePath().toAbsolutePath().toString());

        if (success) {
            // Feedback is sent to chat too, so with no player (outside a world) the result only
            // shows up in the status line.
            if (mc.player != null) {
                Path profilePath = BetterConfigLoader.getProfilePath();
                mc.player.sendSystemMessage(Component.translatable(
                    "zalribex.config.message.export_success",
                    profilePath.toAbsolutePath().toString()
                ));
            }
        } else {
            if (mc.player != null) {
                mc.player.sendSystemMessage(Component.translatable("zalribex.config.message.export_failed"));
            }
        }
    }

    /**
     * Handles import of vanilla client options from a separate JSON file.
     * Shows confirmation screen before overwriting current settings.
     * Shows the result in the status line and pushes chat messages to the player for feedback.
     */
    private void handleImportVanillaOptions() {
        var mc = Minecraft.getInstance();

        Component title = Component.translatable("zalribex.config.dialog.import_title");
        Path profilePath = BetterConfigLoader.getProfilePath();
        Component message = Component.translatable(
            "zalribex.config.dialog.import_message",
            profilePath.toAbsolutePath().toString()
        );

        // Nothing is read or overwritten until the callback receives true. Cancelling sends no
        // message.
        ConfirmScreen confirmScreen = new ConfirmScreen(
            this,
            title,
            message,
            (confirmed) -> {
                if (confirmed) {
                    // User confirmed - proceed with import
                    boolean success = BetterConfigLoader.importVanillaProfile();
                    status = Component.translatable(success ? "zalribex.config.message.import_success" : "zalribex.config.message.import_failed");

                    if (success) {
                        if (mc.player != null) {
                            mc.player.sendSystemMessage(Component.translatable("zalribex.config.message.import_success"));
                        }
                    } else {
                        if (mc.player != null) {
                            mc.player.sendSystemMessage(Component.translatable("zalribex.config.message.import_failed"));
                        }
                    }
                }
            }
        );

        mc.setScreen(confirmScreen);
    }
}
