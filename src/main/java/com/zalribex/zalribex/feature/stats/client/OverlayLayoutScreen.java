/*
 * Shows each enabled overlay stat as a box on an 8-pixel grid that can be dragged with the left
 * mouse button, snapping to the grid and staying inside the screen. Boxes live in the widget map,
 * which init rebuilds from the config positions, tick keeps in step with the live label text, and
 * persistPositions reads back. Dropping a box writes its position into the config values at once,
 * passing the current screen size. Closing by Back or Escape saves every box again, writes the
 * config file and returns to the parent screen.
 */
package com.zalribex.zalribex.feature.stats.client;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public class OverlayLayoutScreen extends Screen {
    private static final Component TITLE = Component.literal("Better QoL Overlay");
    private static final int BOX_COLOR = 0x90000000;
    private static final int GRID_SIZE = 8;
    private static final int GRID_COLOR = 0x30303030;
    private static final int GRID_CENTER_COLOR = 0x60FF8800;

    private final Screen parent;
    /**
     * The EnumMap holds at most one box per stat and iterates in the enum's declaration order, so
     * saving follows that order too.
     */
    private final Map<ClientStatsOverlay.OverlayStat, DraggableOverlayWidget> widgets = new EnumMap<>(ClientStatsOverlay.OverlayStat.class);

    public OverlayLayoutScreen(Screen parent) {
        super(TITLE);
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again when the window is resized. Clearing drops the old boxes, and positions,
        // dropped ones included, are re-read from config for the new size.
        widgets.clear();

        // Ensure any legacy absolute positions are converted to normalized values
        // so resolvedPositionForLayout returns correct coordinates for this screen size.
        ClientStatsOverlay.ensureOverlayNormsMigrated(minecraft);

        // The button is 200 wide and centred, since its left edge sits 100 left of the middle, and
        // it sits 28 pixels above the bottom. Its action is onClose, so it saves like Escape does.
        addRenderableWidget(
                Button.builder(Component.translatable("gui.zalribex.back"), btn -> onClose())
                        .bounds(width / 2 - 100, height - 28, 200, 20)
                        .tooltip(Tooltip.create(Component.literal("Save overlay positions and go back")))
                        .build()
        );

        // Only enabled stats get a box. A disabled stat has no widget, so persistPositions leaves
        // its stored position untouched.
        for (ClientStatsOverlay.OverlayStat stat : enabledStats()) {
            Component label = ClientStatsOverlay.labelFor(minecraft, stat);
            ClientStatsOverlay.OverlayDimensions dimensions = ClientStatsOverlay.dimensions(minecraft, label);
            // Use resolvedPositionForLayout so the widget starts at the position
            // converted for this screen (absolute coords in layout space)
            ClientStatsOverlay.OverlayPosition position = ClientStatsOverlay.resolvedPositionForLayout(stat, minecraft);
            // The box starts at the size its current label needs and may resize on each tick.
            DraggableOverlayWidget widget = new DraggableOverlayWidget(position.x(), position.y(), dimensions.boxWidth(), dimensions.boxHeight(), stat);
            widgets.put(stat, widget);
            addRenderableWidget(widget);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Live values such as FPS change their text, so each box is refreshed every tick to keep
        // its label and size current.
        for (DraggableOverlayWidget widget : widgets.values()) {
            widget.refreshLabel(minecraft);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The grid is drawn after the default background, so it stays visible beneath the boxes.
        renderGrid(graphics);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is handled here so it also goes through onClose and saves.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Positions are saved before switching screens, while this screen's width and height still
        // describe the layout they were placed in.
        persistPositions();
        minecraft.setScreen(parent);
    }

    private void persistPositions() {
        for (Map.Entry<ClientStatsOverlay.OverlayStat, DraggableOverlayWidget> entry : widgets.entrySet()) {
            // Every box is saved from its current coordinates, including boxes that were never
            // moved.
            ClientStatsOverlay.OverlayPosition position = new ClientStatsOverlay.OverlayPosition(entry.getValue().getX(), entry.getValue().getY());
            ClientStatsOverlay.saveOverlayPosition(entry.getKey(), position, this.width, this.height, minecraft);
        }
        // The config file is written once, after all positions have been stored.
        ZalriBexConfig.CLIENT_SPEC.save();
    }

    private void renderGrid(GuiGraphicsExtractor graphics) {
        for (int x = 0; x < width; x += GRID_SIZE) {
            // Lines fall every 8 pixels, and a line within 4 pixels of the centre is highlighted.
            // With width 427 the centre is 213 and the line at 216 is highlighted. With width 424
            // the centre is 212, and both 208 and 216, exactly 4 away, are highlighted.
            int color = Math.abs(x - (width / 2)) <= 4 ? GRID_CENTER_COLOR : GRID_COLOR;
            graphics.fill(x, 0, x + 1, height, color);
        }

        // Horizontal lines follow the same rule. With height 240 the centre is 120, a grid line,
        // so only that line is highlighted, because 112 and 128 are 8 away.
        for (int y = 0; y < height; y += GRID_SIZE) {
            int color = Math.abs(y - (height / 2)) <= 4 ? GRID_CENTER_COLOR : GRID_COLOR;
            graphics.fill(0, y, width, y + 1, color);
        }
    }

    private List<ClientStatsOverlay.OverlayStat> enabledStats() {
        List<ClientStatsOverlay.OverlayStat> stats = new ArrayList<>();
        // The checks run in a fixed order, which also sets the order in which boxes are added as
        // widgets.
        if (ZalriBexConfig.CLIENT.overlayShowFps.get())
            stats.add(ClientStatsOverlay.OverlayStat.FPS);
        if (ZalriBexConfig.CLIENT.overlayShowPing.get())
            stats.add(ClientStatsOverlay.OverlayStat.PING);
        if (ZalriBexConfig.CLIENT.overlayShowCoordinates.get())
            stats.add(ClientStatsOverlay.OverlayStat.COORDINATES);
        if (ZalriBexConfig.CLIENT.overlayShowBiome.get())
            stats.add(ClientStatsOverlay.OverlayStat.BIOME);
        if (ZalriBexConfig.CLIENT.overlayShowEntities.get())
            stats.add(ClientStatsOverlay.OverlayStat.ENTITIES);
        if (ZalriBexConfig.CLIENT.overlayShowMemory.get())
            stats.add(ClientStatsOverlay.OverlayStat.MEMORY);
        return stats;
    }

    private final class DraggableOverlayWidget extends AbstractWidget {
        private final ClientStatsOverlay.OverlayStat stat;
        private Component cachedLabel;
        /**
         * Set only by a left click inside the box, and cleared on left release.
         */
        private boolean dragging;
        private int dragOffsetX;
        private int dragOffsetY;

        DraggableOverlayWidget(int x, int y, int width, int height, ClientStatsOverlay.OverlayStat stat) {
            // The initial label is fetched here, and cachedLabel mirrors it so refreshLabel has
            // something to compare against.
            super(x, y, width, height, ClientStatsOverlay.labelFor(Minecraft.getInstance(), stat));
            this.stat = stat;
            this.cachedLabel = getMessage();
        }

        void refreshLabel(Minecraft minecraft) {
            Component latest = ClientStatsOverlay.labelFor(minecraft, stat);
            // The message is replaced only when the text differs. The size below is recomputed
            // every tick anyway.
            if (!latest.equals(cachedLabel)) {
                cachedLabel = latest;
                setMessage(latest);
            }
            ClientStatsOverlay.OverlayDimensions dimensions = ClientStatsOverlay.dimensions(minecraft, cachedLabel);
            // These fields feed the hit test, rendering and clamping, so a box whose text grows is
            // kept inside the screen on the next drag.
            this.width = dimensions.boxWidth();
            this.height = dimensions.boxHeight();
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The text is inset by BOX_PADDING from the box's top-left corner.
            graphics.fill(getX(), getY(), getX() + width, getY() + height, BOX_COLOR);
            graphics.text(Minecraft.getInstance().font, cachedLabel, getX() + ClientStatsOverlay.BOX_PADDING, getY() + ClientStatsOverlay.BOX_PADDING, 0xFFFFFFFF);
        }

        @Override
        protected boolean clicked(double mouseX, double mouseY) {
            // Edges are inclusive. A box at x 10 with width 50 accepts mouse x from 10 through 60.
            return mouseX >= getX() && mouseX <= getX() + width
                    && mouseY >= getY() && mouseY <= getY() + height;
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && clicked(event.x(), event.y())) {
                dragging = true;
                // Storing the grab offset keeps the box from jumping under the cursor. A click at
                // (105, 40) on a box at (100, 30) stores (5, 10).
                dragOffsetX = (int) event.x() - getX();
                dragOffsetY = (int) event.y() - getY();
                return true;
            }
            return false;
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
            if (dragging && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                // The mouse minus the offset gives the raw corner, which is then snapped. A mouse
                // at 131 with offset 5 gives 126, and 126 / 8 = 15.75 rounds to 16, so 128.
                int newX = snapToGrid((int) event.x() - dragOffsetX);
                int newY = snapToGrid((int) event.y() - dragOffsetY);
                // Clamping runs after snapping, so a box pushed to an edge can end up off-grid,
                // for example at 2.
                setX(clampX(newX));
                setY(clampY(newY));
                return true;
            }
            return false;
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && dragging) {
                dragging = false;
                // The drop goes into the config values at once, so a resize, whose init re-reads
                // them, keeps it; the file is still written on close.
                ClientStatsOverlay.saveOverlayPosition(stat, new ClientStatsOverlay.OverlayPosition(getX(), getY()),
                        OverlayLayoutScreen.this.width, OverlayLayoutScreen.this.height, minecraft);
                return true;
            }
            return false;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            defaultButtonNarrationText(narrationElementOutput);
        }

        private int clampX(int proposed) {
            // The allowed x runs from 2 to the screen width minus the box width minus 2. With
            // screen 427 and box 60, the maximum is 365. A box of width 0 may go up to the full
            // screen width.
            return Mth.clamp(proposed, 2, width > 0 ? OverlayLayoutScreen.this.width - width - 2 : OverlayLayoutScreen.this.width);
        }

        private int clampY(int proposed) {
            return Mth.clamp(proposed, 2, height > 0 ? OverlayLayoutScreen.this.height - height - 2 : OverlayLayoutScreen.this.height);
        }

        private int snapToGrid(int coordinate) {
            // Math.round rounds halves up. -3 / 8 = -0.375 gives 0, and 4 / 8 = 0.5 gives 1, so 8.
            return Math.round(coordinate / (float) GRID_SIZE) * GRID_SIZE;
        }
    }
}
