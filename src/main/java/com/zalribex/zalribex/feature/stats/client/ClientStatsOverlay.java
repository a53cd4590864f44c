/*
 * Draws a client stats overlay (frame rate, latency, block coordinates, biome id, nearby entity
 * count and JVM heap use) as translucent boxes with white text, both over the in-game HUD and over
 * screens that do not pause the game. On each render it builds the enabled entries from config,
 * places each box from a normalized centre anchor stored in config, or from a clamped pixel
 * position when the anchor is negative, and records the drawn rectangles in LAST_BOUNDS. A
 * shift+left click inside a recorded rectangle sends that stat's text to chat, so click handling
 * relies on the bounds from the last drawn frame. Saving a position writes both the pixel and
 * normalized forms, and a once-per-session migration fills in missing anchors from the pixel
 * values and saves the config.
 */
package com.zalribex.zalribex.feature.stats.client;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public final class ClientStatsOverlay {
    /**
     * Gap between the text and the box edge on every side; dimensions adds it twice to both the
     * width and the height.
     */
    static final int BOX_PADDING = 3;
    /**
     * ARGB value with alpha 0x90 over black, so the world stays partly visible behind each box.
     */
    private static final int BACKGROUND_COLOR = 0x90000000;
    /**
     * Rectangles from the most recent drawn frame, keyed by stat; onMouseClick tests clicks
     * against them. EnumMap iterates in enum order, so where boxes overlap, the stat declared
     * earliest wins the click.
     */
    private static final Map<OverlayStat, Rect2i> LAST_BOUNDS = new EnumMap<>(OverlayStat.class);
    /**
     * Starts at -1 so that the first entity query differs from the current game time and always
     * samples.
     */
    private static long lastEntitySampleTick = -1L;
    private static int lastEntityCount;
    /**
     * Set on the first migration attempt so that it runs only once; resetOverlayNorms clears it to
     * allow another pass.
     */
    private static boolean migratedLegacyOverlayNorms;

    private ClientStatsOverlay() {
    }

    /**
     * Registers the HUD, screen-render and mouse-click listeners on the NeoForge bus; until this
     * runs, nothing is drawn and clicks are not handled.
     */
    public static void bootstrap() {
        NeoForge.EVENT_BUS.addListener(ClientStatsOverlay::onRenderHud);
        NeoForge.EVENT_BUS.addListener(ClientStatsOverlay::onRenderScreen);
        NeoForge.EVENT_BUS.addListener(ClientStatsOverlay::onMouseClick);
    }

    private static void onRenderHud(RenderGuiEvent.Post event) {
        renderOverlay(event.getGuiGraphics(), null);
    }

    /**
     * Pause screens get no overlay; shouldRender rejects them as well, and this early return skips
     * that work.
     */
    private static void onRenderScreen(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (screen instanceof PauseScreen) {
            return;
        }
        renderOverlay(event.getGuiGraphics(), screen);
    }

    /**
     * Sharing must be enabled in config, and the click must land on a box drawn in the previous
     * frame; only then is the stat's text sent as a chat message.
     */
    private static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!ZalriBexConfig.CLIENT.overlayEnableChatSharing.get()) {
            return;
        }
        // Only a left click with either shift key held counts.
        if (!isShiftDown() || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }
        // Uses the same gate as rendering, so clicks pass through to the screen whenever the
        // overlay would be hidden.
        if (!shouldRender(Minecraft.getInstance(), event.getScreen())) {
            return;
        }
        // Truncated to whole pixels to match the integer Rect2i bounds stored during rendering.
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();
        OverlayStat clicked = LAST_BOUNDS.entrySet().stream()
                .filter(entry -> entry.getValue().contains(mouseX, mouseY))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
        if (clicked == null) {
            return;
        }
        // The message is built at click time and is not the drawn label; for example, ping with no
        // player info returns null here, so clicking an "MS: --" box sends nothing.
        String chatMessage = clicked.chatMessage(Minecraft.getInstance());
        if (chatMessage == null || chatMessage.isBlank()) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || player.connection == null) {
            return;
        }
        player.connection.sendChat(chatMessage);
        // Cancelled only after a message is sent, so the underlying screen does not also react to
        // the click.
        event.setCanceled(true);
    }

    /**
     * Every exit path leaves LAST_BOUNDS matching what is visible: it is emptied when nothing is
     * drawn, and otherwise refilled box by box.
     */
    private static void renderOverlay(GuiGraphicsExtractor graphics, @Nullable Screen activeScreen) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!shouldRender(minecraft, activeScreen)) {
            LAST_BOUNDS.clear();
            return;
        }

        List<OverlayEntry> entries = collectEntries(minecraft);
        if (entries.isEmpty()) {
            LAST_BOUNDS.clear();
            return;
        }

        // Runs only after a frame with a player and at least one entry, so the window's scaled
        // size is known before any anchors are derived.
        migrateLegacyOverlayNormsIfNeeded(minecraft);

        // Cleared before refilling, so a stat that was just disabled loses its clickable area in
        // the same frame.
        LAST_BOUNDS.clear();

        for (OverlayEntry entry : entries) {
            OverlayPosition position = overlayPosition(entry.type(), minecraft, entry.label());
            // Each box is sized from its own current label, so a box widens or narrows as its
            // value's text changes length.
            OverlayDimensions dimensions = dimensions(minecraft, entry.label());
            graphics.fill(position.x(), position.y(), position.x() + dimensions.boxWidth(), position.y() + dimensions.boxHeight(), BACKGROUND_COLOR);
            graphics.text(minecraft.font, entry.label(), position.x() + BOX_PADDING, position.y() + BOX_PADDING, 0xFFFFFFFF);
            LAST_BOUNDS.put(entry.type(), new Rect2i(position.x(), position.y(), dimensions.boxWidth(), dimensions.boxHeight()));
        }
    }

    /**
     * Entries are always checked in the fixed order FPS, ping, coordinates, biome, entities,
     * memory. With no player the list is empty, which makes the caller skip drawing.
     */
    private static List<OverlayEntry> collectEntries(Minecraft minecraft) {
        List<OverlayEntry> entries = new ArrayList<>();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return entries;
        }

        appendEntry(minecraft, entries, OverlayStat.FPS, ZalriBexConfig.CLIENT.overlayShowFps.get());
        appendEntry(minecraft, entries, OverlayStat.PING, ZalriBexConfig.CLIENT.overlayShowPing.get());
        appendEntry(minecraft, entries, OverlayStat.COORDINATES, ZalriBexConfig.CLIENT.overlayShowCoordinates.get());
        appendEntry(minecraft, entries, OverlayStat.BIOME, ZalriBexConfig.CLIENT.overlayShowBiome.get());
        appendEntry(minecraft, entries, OverlayStat.ENTITIES, ZalriBexConfig.CLIENT.overlayShowEntities.get());
        appendEntry(minecraft, entries, OverlayStat.MEMORY, ZalriBexConfig.CLIENT.overlayShowMemory.get());

        return entries;
    }

    private static void appendEntry(Minecraft minecraft, List<OverlayEntry> entries, OverlayStat type, boolean enabled) {
        if (!enabled) {
            return;
        }
        Component label = labelFor(minecraft, type);
        if (label != null) {
            entries.add(new OverlayEntry(type, label));
        }
    }

    /**
     * The HUD pass gives no screen, so it falls back to minecraft.screen. The layout-screen check
     * uses only the screen passed in by the event, so the overlay is suppressed only on that
     * event's pass.
     */
    private static boolean shouldRender(Minecraft minecraft, @Nullable Screen activeScreen) {
        if (!ZalriBexConfig.CLIENT.showFeatureStatusOverlay.get() || minecraft.options.hideGui) {
            return false;
        }
        if (minecraft.player == null) {
            return false;
        }

        Screen blockingScreen = activeScreen != null ? activeScreen : minecraft.screen;
        if (minecraft.isPaused()) {
            return false;
        }
        if (blockingScreen instanceof PauseScreen) {
            return false;
        }
        if (blockingScreen != null && blockingScreen.isPauseScreen()) {
            return false;
        }
        if (activeScreen instanceof OverlayLayoutScreen) {
            return false;
        }
        return true;
    }

    /**
     * Each stat has its own branch, and any data that cannot be read is shown as "--". This keeps
     * every stat drawn with a stable box instead of letting it disappear.
     */
    static Component labelFor(Minecraft minecraft, OverlayStat type) {
        LocalPlayer player = minecraft.player;
        return switch (type) {
            case FPS -> Component.literal("FPS: " + minecraft.getFps());
            case PING -> {
                if (player == null || minecraft.getConnection() == null) {
                    yield Component.literal("MS: --");
                }
                PlayerInfo info = minecraft.getConnection().getPlayerInfo(player.getUUID());
                yield info != null
                        ? Component.literal("MS: " + info.getLatency())
                        : Component.literal("MS: --");
            }
            case COORDINATES -> player != null
                    ? formatCoordinates(player.blockPosition())
                    : Component.literal("XYZ: --");
            case BIOME -> player != null
                    ? Component.literal("Biome: " + biomeName(player))
                    : Component.literal("Biome: --");
            case ENTITIES -> player != null
                    ? Component.literal("Ents: " + sampleEntityCount(player))
                    : Component.literal("Ents: --");
            case MEMORY -> Component.literal("Mem: " + memoryUsage());
        };
    }

    /**
     * Stores the corner in pixels and also the box centre as a fraction of the layout area. For
     * example, x 100 with a box width of 40 in a 400-wide layout gives ncx (100 + 20) / 400 = 0.3.
     * Math.max(1, …) avoids division by zero. Values are only set here, not saved to disk.
     */
    static void saveOverlayPosition(OverlayStat stat, OverlayPosition position, int layoutWidth, int layoutHeight, Minecraft minecraft) {
        // Measured from the label as it reads now, so the stored centre matches the box width at
        // the moment of saving.
        OverlayDimensions dim = dimensions(minecraft, labelFor(minecraft, stat));
        double ncx = (position.x() + dim.boxWidth() / 2.0) / Math.max(1, layoutWidth);
        double ncy = (position.y() + dim.boxHeight() / 2.0) / Math.max(1, layoutHeight);
        switch (stat) {
            case FPS -> {
                ZalriBexConfig.CLIENT.overlayPosFpsX.set(position.x());
                ZalriBexConfig.CLIENT.overlayPosFpsY.set(position.y());
                ZalriBexConfig.CLIENT.overlayNormFpsCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormFpsCenterY.set(ncy);
            }
            case PING -> {
                ZalriBexConfig.CLIENT.overlayPosPingX.set(position.x());
                ZalriBexConfig.CLIENT.overlayPosPingY.set(position.y());
                ZalriBexConfig.CLIENT.overlayNormPingCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormPingCenterY.set(ncy);
            }
            case COORDINATES -> {
                ZalriBexConfig.CLIENT.overlayPosCoordinatesX.set(position.x());
                ZalriBexConfig.CLIENT.overlayPosCoordinatesY.set(position.y());
                ZalriBexConfig.CLIENT.overlayNormCoordinatesCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormCoordinatesCenterY.set(ncy);
            }
            case BIOME -> {
                ZalriBexConfig.CLIENT.overlayPosBiomeX.set(position.x());
                ZalriBexConfig.CLIENT.overlayPosBiomeY.set(position.y());
                ZalriBexConfig.CLIENT.overlayNormBiomeCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormBiomeCenterY.set(ncy);
            }
            case ENTITIES -> {
                ZalriBexConfig.CLIENT.overlayPosEntitiesX.set(position.x());
                ZalriBexConfig.CLIENT.overlayPosEntitiesY.set(position.y());
                ZalriBexConfig.CLIENT.overlayNormEntitiesCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormEntitiesCenterY.set(ncy);
            }
            case MEMORY -> {
                ZalriBexConfig.CLIENT.overlayPosMemoryX.set(position.x());
                ZalriBexConfig.CLIENT.overlayPosMemoryY.set(position.y());
                ZalriBexConfig.CLIENT.overlayNormMemoryCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormMemoryCenterY.set(ncy);
            }
        }
    }

    /**
     * Fills missing normalized anchors (negative values) from legacy pixel positions, once per session.
     */
    public static void ensureOverlayNormsMigrated(Minecraft minecraft) {
        migrateLegacyOverlayNormsIfNeeded(minecraft);
    }

    /**
     * Returns the same clamped top-left corner that renderOverlay would use for this stat's
     * current label.
     */
    public static OverlayPosition resolvedPositionForLayout(OverlayStat stat, Minecraft minecraft) {
        Component label = labelFor(minecraft, stat);
        return overlayPosition(stat, minecraft, label);
    }

    /**
     * Pixel positions typed elsewhere win: the anchors are dropped and rebuilt from them.
     */
    static void resetOverlayNorms() {
        // -1 marks an anchor as missing; clearing the flag lets the next migration rebuild every
        // anchor from the pixel positions.
        for (OverlayStat stat : OverlayStat.values()) setNormCenter(stat, -1.0, -1.0);
        migratedLegacyOverlayNorms = false;
    }

    /**
     * The flag is set before the size check, so a zero-sized window ends the attempt for this
     * session unless resetOverlayNorms runs.
     */
    private static void migrateLegacyOverlayNormsIfNeeded(Minecraft minecraft) {
        if (migratedLegacyOverlayNorms) {
            return;
        }
        migratedLegacyOverlayNorms = true;
        int gw = minecraft.getWindow().getGuiScaledWidth();
        int gh = minecraft.getWindow().getGuiScaledHeight();
        if (gw <= 0 || gh <= 0) {
            return;
        }
        boolean wrote = false;
        for (OverlayStat stat : OverlayStat.values()) {
            // An anchor counts as present only when both coordinates are non-negative; one missing
            // half makes both get rewritten.
            if (normCenterX(stat) >= 0 && normCenterY(stat) >= 0) {
                continue;
            }
            Component label = labelFor(minecraft, stat);
            OverlayDimensions dim = dimensions(minecraft, label);
            OverlayPosition legacy = legacyPixelPosition(stat);
            // Converts the legacy corner to a centre fraction. For example, x 10 with a box width
            // of 40 on a 400-wide GUI gives (10 + 20) / 400 = 0.075.
            double ncx = (legacy.x() + dim.boxWidth() / 2.0) / gw;
            double ncy = (legacy.y() + dim.boxHeight() / 2.0) / gh;
            setNormCenter(stat, ncx, ncy);
            wrote = true;
        }
        if (wrote) {
            // Writes to disk only when at least one anchor was filled, which avoids a save on each
            // session start.
            ZalriBexConfig.CLIENT_SPEC.save();
        }
    }

    /**
     * Maps each stat to its own config entry; a new enum constant needs a case here, in
     * normCenterY, in setNormCenter, in legacyPixelPosition and in saveOverlayPosition.
     */
    private static double normCenterX(OverlayStat stat) {
        return switch (stat) {
            case FPS -> ZalriBexConfig.CLIENT.overlayNormFpsCenterX.get();
            case PING -> ZalriBexConfig.CLIENT.overlayNormPingCenterX.get();
            case COORDINATES -> ZalriBexConfig.CLIENT.overlayNormCoordinatesCenterX.get();
            case BIOME -> ZalriBexConfig.CLIENT.overlayNormBiomeCenterX.get();
            case ENTITIES -> ZalriBexConfig.CLIENT.overlayNormEntitiesCenterX.get();
            case MEMORY -> ZalriBexConfig.CLIENT.overlayNormMemoryCenterX.get();
        };
    }

    private static double normCenterY(OverlayStat stat) {
        return switch (stat) {
            case FPS -> ZalriBexConfig.CLIENT.overlayNormFpsCenterY.get();
            case PING -> ZalriBexConfig.CLIENT.overlayNormPingCenterY.get();
            case COORDINATES -> ZalriBexConfig.CLIENT.overlayNormCoordinatesCenterY.get();
            case BIOME -> ZalriBexConfig.CLIENT.overlayNormBiomeCenterY.get();
            case ENTITIES -> ZalriBexConfig.CLIENT.overlayNormEntitiesCenterY.get();
            case MEMORY -> ZalriBexConfig.CLIENT.overlayNormMemoryCenterY.get();
        };
    }

    private static void setNormCenter(OverlayStat stat, double ncx, double ncy) {
        switch (stat) {
            case FPS -> {
                ZalriBexConfig.CLIENT.overlayNormFpsCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormFpsCenterY.set(ncy);
            }
            case PING -> {
                ZalriBexConfig.CLIENT.overlayNormPingCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormPingCenterY.set(ncy);
            }
            case COORDINATES -> {
                ZalriBexConfig.CLIENT.overlayNormCoordinatesCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormCoordinatesCenterY.set(ncy);
            }
            case BIOME -> {
                ZalriBexConfig.CLIENT.overlayNormBiomeCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormBiomeCenterY.set(ncy);
            }
            case ENTITIES -> {
                ZalriBexConfig.CLIENT.overlayNormEntitiesCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormEntitiesCenterY.set(ncy);
            }
            case MEMORY -> {
                ZalriBexConfig.CLIENT.overlayNormMemoryCenterX.set(ncx);
                ZalriBexConfig.CLIENT.overlayNormMemoryCenterY.set(ncy);
            }
        }
    }

    /**
     * Reads the stored top-left corner in scaled GUI pixels, which acts as the fallback whenever
     * the normalized anchor is missing.
     */
    private static OverlayPosition legacyPixelPosition(OverlayStat stat) {
        return switch (stat) {
            case FPS -> new OverlayPosition(ZalriBexConfig.CLIENT.overlayPosFpsX.get(), ZalriBexConfig.CLIENT.overlayPosFpsY.get());
            case PING -> new OverlayPosition(ZalriBexConfig.CLIENT.overlayPosPingX.get(), ZalriBexConfig.CLIENT.overlayPosPingY.get());
            case COORDINATES -> new OverlayPosition(
                    ZalriBexConfig.CLIENT.overlayPosCoordinatesX.get(), ZalriBexConfig.CLIENT.overlayPosCoordinatesY.get());
            case BIOME -> new OverlayPosition(ZalriBexConfig.CLIENT.overlayPosBiomeX.get(), ZalriBexConfig.CLIENT.overlayPosBiomeY.get());
            case ENTITIES -> new OverlayPosition(
                    ZalriBexConfig.CLIENT.overlayPosEntitiesX.get(), ZalriBexConfig.CLIENT.overlayPosEntitiesY.get());
            case MEMORY -> new OverlayPosition(ZalriBexConfig.CLIENT.overlayPosMemoryX.get(), ZalriBexConfig.CLIENT.overlayPosMemoryY.get());
        };
    }

    private static OverlayPosition overlayPosition(OverlayStat stat, Minecraft minecraft, Component label) {
        int gw = minecraft.getWindow().getGuiScaledWidth();
        int gh = minecraft.getWindow().getGuiScaledHeight();
        OverlayDimensions dim = dimensions(minecraft, label);
        double ncx = normCenterX(stat);
        double ncy = normCenterY(stat);
        // Written as a negation, so NaN, which fails every comparison, also falls back to the
        // pixel position.
        if (!(ncx >= 0 && ncy >= 0)) {
            OverlayPosition legacy = legacyPixelPosition(stat);
            // Clamping keeps the box inside the screen. Math.max(0, …) handles a box wider than
            // the screen by pinning it to the left or top edge instead of giving an inverted
            // range.
            int x = Mth.clamp(legacy.x(), 0, Math.max(0, gw - dim.boxWidth()));
            int y = Mth.clamp(legacy.y(), 0, Math.max(0, gh - dim.boxHeight()));
            return new OverlayPosition(x, y);
        }
        // The normalized values place the box centre, not its corner. For example, with ncx 0.5, a
        // scaled width of 400 and a box width of 50, x = round(200 - 25) = 175. Wider text
        // therefore grows to both sides around a fixed centre. Rounding to the nearest pixel keeps
        // a corner that comes back from the anchor as 199.99999 at 200.
        int x = (int) Math.round(ncx * gw - dim.boxWidth() / 2.0);
        int y = (int) Math.round(ncy * gh - dim.boxHeight() / 2.0);
        // Clamped after the centre is converted, so a stored anchor near an edge still yields a
        // fully visible box on a smaller window.
        x = Mth.clamp(x, 0, Math.max(0, gw - dim.boxWidth()));
        y = Mth.clamp(y, 0, Math.max(0, gh - dim.boxHeight()));
        return new OverlayPosition(x, y);
    }

    /**
     * Text width and line height are each floored at 1. For example, with text 30 wide and a line
     * height of 9, the box is 36 by 15.
     */
    static OverlayDimensions dimensions(Minecraft minecraft, Component label) {
        int lineHeight = Math.max(1, minecraft.font.lineHeight);
        int textWidth = Math.max(1, minecraft.font.width(label));
        int boxWidth = textWidth + BOX_PADDING * 2;
        int boxHeight = lineHeight + BOX_PADDING * 2;
        return new OverlayDimensions(textWidth, boxWidth, boxHeight);
    }

    private static Component formatCoordinates(BlockPos pos) {
        return Component.literal("XYZ: " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
    }

    /**
     * Returns the biome's registry id string for the block the player stands in; lookupOrThrow
     * throws if the level's registries have no biome registry.
     */
    private static String biomeName(LocalPlayer player) {
        Level level = player.level();
        Holder<Biome> biome = level.getBiome(player.blockPosition());
        return level.registryAccess()
                .lookupOrThrow(Registries.BIOME)
                .getKey(biome.value())
                .toString();
    }

    /**
     * Checks either shift key through the game window's key state, not through the event's
     * modifier flags.
     */
    private static boolean isShiftDown() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return false;
        }
        return InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_RSHIFT);
    }

    /**
     * Counts entities in the player's box grown by 128 blocks each way, at most once per game
     * tick. The label and the chat message share the cached count, so both report the same number
     * within a tick, and the query is not repeated each frame.
     */
    private static int sampleEntityCount(LocalPlayer player) {
        Level level = player.level();
        long gameTime = level.getGameTime();
        if (lastEntitySampleTick != gameTime) {
            lastEntitySampleTick = gameTime;
            lastEntityCount = level.getEntities(null, player.getBoundingBox().inflate(128.0D)).size();
        }
        return lastEntityCount;
    }

    private static String memoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Integer division truncates to whole megabytes, and the total is the heap currently
        // reserved by the JVM. For example, 1610612736 bytes in use gives 1536.
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024L * 1024L);
        long totalMb = runtime.totalMemory() / (1024L * 1024L);
        return usedMb + " / " + totalMb + " MB";
    }

    /**
     * Declaration order matters: it fixes which box wins an overlapping click (EnumMap order) and
     * the order of the migration and reset loops.
     */
    enum OverlayStat {
        FPS,
        PING,
        COORDINATES,
        BIOME,
        ENTITIES,
        MEMORY;

        /**
         * Unlike labelFor, this returns null where data is missing rather than a "--" placeholder,
         * and onMouseClick skips a null message without sending.
         */
        @Nullable
        String chatMessage(Minecraft minecraft) {
            return switch (this) {
                case FPS -> "FPS: " + minecraft.getFps();
                case PING -> {
                    LocalPlayer player = minecraft.player;
                    if (player == null || minecraft.getConnection() == null) {
                        yield null;
                    }
                    PlayerInfo info = minecraft.getConnection().getPlayerInfo(player.getUUID());
                    yield info != null ? "MS: " + info.getLatency() : null;
                }
                case COORDINATES -> minecraft.player == null ? null : formatCoordinates(minecraft.player.blockPosition()).getString();
                case BIOME -> minecraft.player == null ? null : "Biome: " + biomeName(minecraft.player);
                case ENTITIES -> minecraft.player == null ? null : "Ents: " + sampleEntityCount(minecraft.player);
                case MEMORY -> "Mem: " + memoryUsage();
            };
        }
    }

    /**
     * Pairs a stat with the label built for the current frame, so rendering measures and draws the
     * same text.
     */
    private record OverlayEntry(OverlayStat type, Component label) {
    }

    /**
     * Top-left corner of a box in scaled GUI pixels.
     */
    record OverlayPosition(int x, int y) {
    }

    /**
     * Both box sizes include BOX_PADDING on each side; textWidth is the measured label width,
     * never below 1.
     */
    record OverlayDimensions(int textWidth, int boxWidth, int boxHeight) {
    }
}
