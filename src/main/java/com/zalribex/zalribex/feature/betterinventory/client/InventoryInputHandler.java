/*
 * Turns mouse input into Better Inventory actions on the client and adds small overlay buttons to
 * storage and crafting screens. register() hooks seven handlers onto the NeoForge event bus. In
 * container screens other than the player inventory and creative screens, presses, drags, releases
 * and scrolls become custom payloads sent to the server. In the world, a shift+left double-click
 * on a targeted block requests a quick deposit or, for an enabled crafting table controller, an
 * item distribution. Drag progress and three double-click trackers live in static fields shared by
 * the handlers: a shift-click begins a drag, drag events extend it and the left release ends it.
 * When a container screen initializes, its block position is found and either a tag button or four
 * controller buttons are added, with their labels drawn in the container foreground pass.
 */
package com.zalribex.zalribex.feature.betterinventory.client;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;
import com.zalribex.zalribex.feature.betterinventory.network.BulkTransferPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerDistributePacket;
import com.zalribex.zalribex.feature.betterinventory.network.MatchedItemTransferPacket;
import com.zalribex.zalribex.feature.betterinventory.network.OpenControllerChestsPacket;
import com.zalribex.zalribex.feature.betterinventory.network.QuickDepositPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestChestTagPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestControllerStatePacket;
import com.zalribex.zalribex.feature.betterinventory.network.SingleItemTransferPacket;
import com.zalribex.zalribex.feature.betterinventory.network.SortInventoryPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ToggleControllerPacket;
import com.zalribex.zalribex.feature.betterinventory.screen.BetterInventoryTutorialScreen;
import com.zalribex.zalribex.feature.betterinventory.screen.ChestTagListScreen;
import com.zalribex.zalribex.feature.betterinventory.screen.ControllerAuthorizationsScreen;
import com.zalribex.zalribex.feature.betterinventory.screen.ControllerChestsScreen;
import com.zalribex.zalribex.feature.betterinventory.screen.CustomTagEditScreen;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Util;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * Holds only static state and static handlers, so the drag and double-click fields are shared by
 * every screen the client opens.
 */
public final class InventoryInputHandler {

    private InventoryInputHandler() {
    }

    // Drag transfer state
    private static boolean dragTransferActive = false;
    /**
     * Menu containerId captured when a drag begins; it stays -1 until the first drag, and
     * handleDragOverSlot ignores slots while it is negative. Each drag event compares it with the
     * current menu to end a drag whose menu was replaced.
     */
    private static int dragContainerId = -1;
    /**
     * Indices already transferred in the current drag, so sweeping back over a slot does not send
     * it twice; cleared when a drag starts, ends or is cut short by a double-click.
     */
    private static final List<Integer> dragSlots = new ArrayList<>();
    /**
     * Container of the first slot the drag touched; slots from any other container are then
     * ignored, so a drag that starts on player slots cannot also include chest slots.
     */
    private static Container dragSourceContainer = null;

    // Double-click detection for chest containers
    private static long lastChestClickTime = 0L;
    /**
     * Position and dimension of the previous shift+left-click on a block with no screen open,
     * compared with the next such click to detect a double-click.
     */
    private static BlockPosCache lastChestClickPos = null;

    // Double-click detection for inventory screen
    private static long lastInventoryClickTime = 0L;
    /**
     * Slot index and menu id of the previous shift+left-click in a container screen; a
     * double-click needs both to match, so the same index in a newly opened menu does not count.
     */
    private static int lastInventoryClickSlot = -1;
    private static int lastInventoryClickContainerId = -1;

    // Double-click detection for crafting table controller distribution
    private static long lastControllerClickTime = 0L;
    /**
     * Tracker for crafting table clicks, kept apart from the chest tracker so the two double-click
     * tests run independently on the same click.
     */
    private static BlockPosCache lastControllerClickPos = null;

    /**
     * Pairs a position with its dimension so equal coordinates in different dimensions never count
     * as the same click target.
     */
    private record BlockPosCache(BlockPos pos, ResourceKey<Level> dimension) {
        boolean samePosition(BlockPosCache other) {
            return other != null && dimension.equals(other.dimension) && pos.equals(other.pos);
        }
    }

    /**
     * addListener infers each event type from the handler's parameter type; none of the handlers
     * run until this has been called.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(InventoryInputHandler::onScreenMousePressed);
        NeoForge.EVENT_BUS.addListener(InventoryInputHandler::onScreenMouseDragged);
        NeoForge.EVENT_BUS.addListener(InventoryInputHandler::onScreenMouseReleased);
        NeoForge.EVENT_BUS.addListener(InventoryInputHandler::onScreenMouseScrolled);
        NeoForge.EVENT_BUS.addListener(InventoryInputHandler::onWorldMouseButton);
        NeoForge.EVENT_BUS.addListener(InventoryInputHandler::onScreenInit);
        NeoForge.EVENT_BUS.addListener(InventoryInputHandler::onContainerForeground);
    }

    /**
     * Reads the server-side switch; if reading it throws IllegalStateException, the feature is
     * treated as off instead of letting the exception escape an input or render handler.
     */
    private static boolean isFeatureEnabled() {
        try {
            return ZalriBexConfig.SERVER.enableBetterInventory.get();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Polls the GLFW window directly, so handlers whose events carry no modifier state can still
     * test Shift; with no current context (handle 0) it reports not pressed. Either Shift key
     * counts.
     */
    private static boolean isShiftDown() {
        long window = GLFW.glfwGetCurrentContext();
        if (window == 0L) {
            return false;
        }
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    /**
     * Same polling as isShiftDown, for the left or right Control key.
     */
    private static boolean isControlDown() {
        long window = GLFW.glfwGetCurrentContext();
        if (window == 0L) {
            return false;
        }
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
    }

    /**
     * Runs before the screen sees the press. A left click while CustomTagEditScreen is open is
     * first offered to that screen's parent container: clicking a filled slot there adds its stack
     * to the tag being edited. Otherwise, in eligible container screens, middle clicks go to
     * handleMiddleClick and shift+left clicks either complete a double-click or start a drag
     * transfer.
     */
    private static void onScreenMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!isFeatureEnabled()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();

        // Handle tag edit screen item addition via left click on the parent screen
        if (mc.screen instanceof CustomTagEditScreen tagEditScreen
                && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {

            // Try parent screen first
            if (tagEditScreen.parent instanceof AbstractContainerScreen<?> containerScreen) {
                // The click counts only inside the parent's GUI rectangle, left and top edges
                // inclusive, right and bottom exclusive; with guiLeft 100 and xSize 176, x from
                // 100 up to but not including 276 qualifies.
                double mouseX = event.getMouseX();
                double mouseY = event.getMouseY();
                int guiLeft = containerScreen.getGuiLeft();
                int guiTop = containerScreen.getGuiTop();
                int xSize = containerScreen.getXSize();
                int ySize = containerScreen.getYSize();

                // Check if mouse is over the parent screen
                if (mouseX >= guiLeft && mouseX < guiLeft + xSize &&
                    mouseY >= guiTop && mouseY < guiTop + ySize) {
                    Slot slot = containerScreen.getSlotUnderMouse();
                    if (slot != null && slot.hasItem()) {
                        ItemStack stack = slot.getItem();
                        if (!stack.isEmpty()) {
                            tagEditScreen.addItemFromStack(stack);
                            // Cancelling keeps the edit screen and later listeners from also
                            // acting on this click.
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }

            // Handle InventoryScreen parent
            if (tagEditScreen.parent instanceof InventoryScreen inventoryScreen) {
                double mouseX = event.getMouseX();
                double mouseY = event.getMouseY();
                int guiLeft = inventoryScreen.getGuiLeft();
                int guiTop = inventoryScreen.getGuiTop();
                int xSize = inventoryScreen.getXSize();
                int ySize = inventoryScreen.getYSize();

                // Check if mouse is over the inventory screen
                if (mouseX >= guiLeft && mouseX < guiLeft + xSize &&
                    mouseY >= guiTop && mouseY < guiTop + ySize) {
                    Slot slot = inventoryScreen.getSlotUnderMouse();
                    if (slot != null && slot.hasItem()) {
                        ItemStack stack = slot.getItem();
                        if (!stack.isEmpty()) {
                            tagEditScreen.addItemFromStack(stack);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }
        }

        // From here the event's own screen must be a container screen; the vanilla player
        // inventory and creative screens are skipped so their clicks keep default behavior.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) {
            return;
        }
        // Every action below sends a packet, so nothing is done without a player and a connection.
        if (mc.player == null || mc.getConnection() == null) {
            return;
        }

        int button = event.getButton();

        // Middle click for sorting
        if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            // Disable middle-click sorting for ControllerChestsScreen
            if (screen instanceof ControllerChestsScreen) {
                // Returning without cancelling leaves middle clicks in the controller chests
                // screen to default handling.
                return;
            }
            // handleMiddleClick decides whether to cancel; it does so only when it sends a packet.
            handleMiddleClick(screen, event);
            return;
        }

        // Left click + shift for transfer
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isShiftDown()) {
            // May be null when the click lands outside any slot; in ordinary screens a drag still
            // starts so later drag events can pick up slots.
            Slot slot = screen.getSlotUnderMouse();

            // Prevent shift-click output on crafting table result slot
            if (slot != null && slot.index == 0 && screen.getMenu() instanceof CraftingMenu) {
                // Index 0 of a CraftingMenu is its result slot; a shift-click there is neither
                // tested as a double-click nor starts a drag, and the event is not cancelled.
                return; // Block shift-click on crafting result slot
            }

            // Special handling for ControllerChestsScreen
            if (screen instanceof ControllerChestsScreen) {
                // Try double-click first
                if (slot != null && handleShiftDoubleClick(screen, slot)) {
                    // The double-click test runs before the drag setup, so the second click of a
                    // pair sends one matched transfer instead of starting another drag.
                    event.setCanceled(true);
                    return;
                }

                // Only allow shift-clicking player inventory slots (index 72+), not custom controller slots
                if (slot != null && slot.index >= ControllerChestsMenu.MAX_VISIBLE_CHEST_SLOTS) {
                    // Indices below MAX_VISIBLE_CHEST_SLOTS belong to the controller's own slot
                    // view; only a slot at or above it starts a drag, and the source container is
                    // fixed to that slot's container right away.
                    dragTransferActive = true;
                    dragContainerId = screen.getMenu().containerId;
                    dragSlots.clear();
                    dragSourceContainer = slot.container;

                    handleDragOverSlot(slot);
                    event.setCanceled(true);
                }
                // A shift-click on a controller slot or on no slot reaches this return uncancelled
                // and falls to default handling.
                return;
            }

            // Try double-click (for both player inventory and chest)
            if (slot != null && handleShiftDoubleClick(screen, slot)) {
                event.setCanceled(true);
                return;
            }

            // Start drag transfer
            dragTransferActive = true;
            // A fresh drag always resets the visited list; the source container stays null until
            // handleDragOverSlot sees the first slot.
            dragContainerId = screen.getMenu().containerId;
            dragSlots.clear();
            dragSourceContainer = null; // Will be set on first slot

            if (slot != null) {
                handleDragOverSlot(slot);
            }
            // Cancelled even when no slot was under the cursor, so the default shift-click never
            // runs in these screens.
            event.setCanceled(true); // Prevent default click behavior
        }
    }

    /**
     * Handles shift+left-click for double-click detection.
     * Detects double-clicks on slots and performs matched item transfer.
     *
     * @param screen The container screen where the click occurred
     * @param slot The slot that was clicked
     * @return true if this is a double-click and handled, false otherwise
     */
    private static boolean handleShiftDoubleClick(AbstractContainerScreen<?> screen, Slot slot) {
        int containerId = screen.getMenu().containerId;
        int slotIndex = slot.index;
        // Millisecond clock used only for differences. With a 250 ms timeout, a click on slot 3 at
        // 1000 followed by one on slot 3 of the same menu at 1200 gives 200 <= 250, a
        // double-click; a further click at 1300 is compared with 1200 and counts again.
        long now = Util.getMillis();
        long doubleClickTimeout = ZalriBexConfig.CLIENT.betterInventoryDoubleClickTimeout.get();

        // Check if this is a double-click (same slot, within timeout, shift still pressed)
        boolean isDoubleClick = (slotIndex == lastInventoryClickSlot)
                && (containerId == lastInventoryClickContainerId)
                && (now - lastInventoryClickTime <= doubleClickTimeout)
                && isShiftDown();

        // Always update tracking state
        lastInventoryClickTime = now;
        lastInventoryClickSlot = slotIndex;
        lastInventoryClickContainerId = containerId;

        // Tracking was already updated above, so a quick third click forms a new pair with the
        // second one.
        if (isDoubleClick) {
            // Send matched item transfer packet
            sendToServer(new MatchedItemTransferPacket(containerId, slotIndex));

            // Clear drag state so no further drag transfers follow this double-click
            dragTransferActive = false;
            // The first click of the pair began a drag and transferred its slot; ending the drag
            // here keeps mouse movement after the second click from moving more slots.
            dragSlots.clear();
            dragSourceContainer = null;

            return true;
        }

        return false;
    }

    /**
     * With Ctrl held over a filled slot, collects the matching slots on the clicked side and sends
     * them in one BulkTransferPacket. In any other case, including Ctrl over an empty slot, it
     * asks the server to sort the side under the cursor. With no slot under the cursor the click
     * is left to default handling.
     */
    private static void handleMiddleClick(AbstractContainerScreen<?> screen, ScreenEvent.MouseButtonPressed.Pre event) {
        Slot slot = screen.getSlotUnderMouse();
        if (slot == null) {
            return;
        }

        int containerId = screen.getMenu().containerId;

        // Ctrl+Middle click transfers all matching items
        if (isControlDown() && slot.hasItem()) {
            // Every slot on the clicked side (player inventory or container) holding the same item
            // with the same components is collected, including the clicked slot itself.
            List<Integer> slotsToTransfer = new ArrayList<>();
            // Side is decided only by whether a slot's container is the player Inventory, so all
            // non-player containers in the menu form one side. Ctrl+middle on cobblestone in a
            // chest slot gathers each chest slot holding identical cobblestone and skips the
            // player's slots.
            ItemStack baseStack = slot.getItem();

            for (Slot s : screen.getMenu().slots) {
                if (!s.hasItem() || (s.container instanceof Inventory) != (slot.container instanceof Inventory)) {
                    continue;
                }
                if (!ItemStack.isSameItemSameComponents(baseStack, s.getItem())) {
                    continue;
                }
                slotsToTransfer.add(s.index);
            }

            if (!slotsToTransfer.isEmpty()) {
                // Indices keep menu slot order, since the loop walks the menu's slots from first
                // to last.
                int[] indices = slotsToTransfer.stream().mapToInt(Integer::intValue).toArray();
                sendToServer(new BulkTransferPacket(containerId, indices));
                event.setCanceled(true);
            }
            return;
        }

        // Plain Middle click sorts inventory
        boolean isPlayerSlot = slot.container instanceof Inventory;
        // The flag tells the server which side to sort: true for the player's inventory, false for
        // the container.
        sendToServer(new SortInventoryPacket(containerId, isPlayerSlot));
        event.setCanceled(true);
    }

    /**
     * Extends a drag begun by onScreenMousePressed; it checks only dragTransferActive, not the
     * feature switch. Over vanilla inventory screens it returns without touching the drag state.
     */
    private static void onScreenMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!dragTransferActive) {
            return;
        }
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) {
            return;
        }

        // Check container ID hasn't changed
        if (screen.getMenu().containerId != dragContainerId) {
            // A different containerId means another menu replaced the one the drag started in, so
            // the drag is dropped instead of sending indices that belong to the old menu.
            dragTransferActive = false;
            dragSlots.clear();
            dragSourceContainer = null;
            return;
        }

        // Special handling for ControllerChestsScreen
        if (screen instanceof ControllerChestsScreen) {
            // In the controller chests screen only player-side slots are taken, the same rule used
            // when the drag starts.
            Slot slot = screen.getSlotUnderMouse();
            // Only allow dragging over player inventory slots (index 72+)
            if (slot != null && slot.index >= ControllerChestsMenu.MAX_VISIBLE_CHEST_SLOTS) {
                handleDragOverSlot(slot);
            }
            return;
        }

        Slot slot = screen.getSlotUnderMouse();
        if (slot != null) {
            // handleDragOverSlot filters repeats and slots from other containers, so this may run
            // on every drag event over the same slot.
            handleDragOverSlot(slot);
        }
    }

    /**
     * Ends the drag. Releases over non-container or vanilla inventory screens always reset the
     * state; in other container screens only the left button ends it, and that release is
     * cancelled just as the press that started the drag was.
     */
    private static void onScreenMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (!dragTransferActive) {
            return;
        }
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            dragTransferActive = false;
            dragSlots.clear();
            dragSourceContainer = null;
            return;
        }
        if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) {
            dragTransferActive = false;
            dragSlots.clear();
            dragSourceContainer = null;
            return;
        }

        // Releasing another button keeps the drag going.
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }

        dragTransferActive = false;
        dragSlots.clear();
        dragSourceContainer = null;
        event.setCanceled(true); // Prevent default release behavior
    }

    /**
     * Each scroll event over a slot in an eligible screen sends one SingleItemTransferPacket
     * carrying only the direction, so a delta of 2.0 sends the same packet as 1.0.
     */
    private static void onScreenMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        if (!isFeatureEnabled()) {
            return;
        }
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) {
            return;
        }

        // Disable wheeling for ControllerChestsScreen
        if (screen instanceof ControllerChestsScreen) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) {
            return;
        }

        Slot slot = screen.getSlotUnderMouse();
        if (slot == null) {
            return;
        }

        double scrollDelta = event.getScrollDeltaY();
        // A purely horizontal scroll has a vertical delta of 0 and is left to default handling.
        if (scrollDelta == 0) {
            return;
        }

        // Wheel up (positive delta) sets the flag true; what each direction moves is decided by
        // the server.
        boolean scrollUp = scrollDelta > 0;
        int containerId = screen.getMenu().containerId;
        int slotIndex = slot.index;

        sendToServer(new SingleItemTransferPacket(containerId, slotIndex, scrollUp));
        event.setCanceled(true); // Prevent default scroll behavior
    }

    /**
     * Records one slot of an active drag and immediately sends it as a one-element
     * BulkTransferPacket, so items move while the mouse is still sweeping. Sweeping over slots 5,
     * 6, 5, 7 sends 5, 6 and 7, one packet each.
     */
    private static void handleDragOverSlot(Slot slot) {
        // A negative id means no drag has recorded a menu yet.
        if (dragContainerId < 0) {
            return;
        }

        // Set source container on first slot
        if (dragSourceContainer == null) {
            // The first slot accepted fixes the container for the rest of the drag.
            dragSourceContainer = slot.container;
        } else {
            // Only allow dragging on slots from the same container
            if (slot.container != dragSourceContainer) {
                return;
            }
        }

        if (dragSlots.contains(slot.index)) {
            return;
        }
        // Recorded before sending, so later events over the same slot are dropped even if
        // sendToServer had no connection.
        dragSlots.add(slot.index);

        // Send individual slot transfer
        sendToServer(new BulkTransferPacket(dragContainerId, new int[]{slot.index}));
    }

    /**
     * Handles shift+left presses in the world with no screen open, aimed at a block. The crafting
     * table test runs first with its own tracker; a double-click there on an enabled controller
     * sends ControllerDistributePacket and stops. Otherwise the same click also feeds the chest
     * tracker, so a double-click on any targeted block, including a table whose controller is off,
     * sends QuickDepositPacket. The event is never cancelled, so default left-click handling still
     * runs.
     */
    private static void onWorldMouseButton(InputEvent.MouseButton.Pre event) {
        if (!isFeatureEnabled()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) {
            return;
        }
        // Don't interfere with screens
        if (mc.screen != null) {
            return;
        }
        // Only care about button press
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }
        // Shift + left-click for chest quick deposit
        if (!isShiftDown()) {
            return;
        }
        // Check if targeting a block
        HitResult hitResult = mc.hitResult;
        // hitResult may be null, a miss or an entity hit; only block hits continue.
        if (!(hitResult instanceof BlockHitResult blockHit)) {
            return;
        }
        BlockPos pos = blockHit.getBlockPos();

        // Check if it's a crafting table or crafting controller (both use same block ID)
        if (isCraftingTableBlock(mc.level, pos)) {
            // Read before the timing test, so the decision uses the client's current view of the
            // controller state.
            boolean controllerEnabled = ControllerAttachment.isControllerEnabled(mc.level, pos);

            // Check for double-click
            BlockPosCache current = new BlockPosCache(pos, mc.level.dimension());
            long now = Util.getMillis();
            long doubleClickTimeout = ZalriBexConfig.CLIENT.betterInventoryDoubleClickTimeout.get();

            // With a 250 ms timeout, clicks on the same table at 1000 and 1180 give 180 <= 250, a
            // double-click; the same coordinates in another dimension do not match.
            boolean isDoubleClick = lastControllerClickPos != null
                    && lastControllerClickPos.samePosition(current)
                    && now - lastControllerClickTime <= doubleClickTimeout;

            // Updated on every click, so each click is compared only with the one just before it.
            lastControllerClickTime = now;
            lastControllerClickPos = current;

            if (isDoubleClick && controllerEnabled) {
                // Double-click on controller = distribute items
                sendToServer(new ControllerDistributePacket(pos));
                return;
            }
            // If controller is disabled or first click on table, fall through to normal behavior
        }

        // Check for double-click
        BlockPosCache current = new BlockPosCache(pos, mc.level.dimension());
        // Reached by clicks on other blocks and by table clicks not consumed above, so a table
        // click updates both trackers.
        long now = Util.getMillis();
        long doubleClickTimeout = ZalriBexConfig.CLIENT.betterInventoryDoubleClickTimeout.get();

        boolean isDoubleClick = lastChestClickPos != null
                && lastChestClickPos.samePosition(current)
                && now - lastChestClickTime <= doubleClickTimeout;

        lastChestClickTime = now;
        lastChestClickPos = current;

        // A single click only primes the tracker and sends nothing.
        if (!isDoubleClick) {
            return;
        }
        // Double-click = quick deposit
        sendToServer(new QuickDepositPacket(pos));
    }

    /**
     * Draws the labels of this class's buttons after the container's own foreground. Buttons hold
     * screen coordinates, and each renderForeground subtracts guiLeft and guiTop to draw in this
     * pass, whose origin is the GUI's top-left corner. Renderables of other types are ignored.
     */
    private static void onContainerForeground(ContainerScreenEvent.Render.Foreground event) {
        if (!isFeatureEnabled()) {
            return;
        }
        if (event.getContainerScreen() instanceof AbstractContainerScreen<?> screen) {
            GuiGraphicsExtractor g = event.getGuiGraphics();
            int guiLeft = screen.getGuiLeft();
            int guiTop = screen.getGuiTop();

            for (Renderable w : screen.renderables) {
                if (w instanceof TagButton tb) {
                    tb.renderForeground(g, guiLeft, guiTop);
                } else if (w instanceof ControllerButton cb) {
                    cb.renderForeground(g, guiLeft, guiTop);
                } else if (w instanceof ControllerChestsButton cb) {
                    cb.renderForeground(g, guiLeft, guiTop);
                } else if (w instanceof ControllerAuthorizationsButton ca) {
                    ca.renderForeground(g, guiLeft, guiTop);
                } else if (w instanceof TutorialButton tb) {
                    tb.renderForeground(g, guiLeft, guiTop);
                }
            }
        }
    }

    /**
     * After a container screen initializes, finds the block it belongs to and adds buttons: four
     * for a crafting table, one tag button for any other found position. It also asks the server
     * for the matching state, so tooltips and visibility can catch up once data arrives.
     */
    private static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!isFeatureEnabled()) {
            return;
        }
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) {
            return;
        }
        // Disable buttons for ControllerChestsScreen
        if (screen instanceof ControllerChestsScreen) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // Non-null only for chests, barrels and shulker boxes.
        BlockPos pos = findBlockEntityPos(screen);

        // If no block entity found, check if we directly looked at a crafting table
        if (pos == null && mc.hitResult instanceof BlockHitResult blockHit) {
            // A crafting table has no block entity, so its position comes from the block under the
            // crosshair while the screen initializes.
            BlockPos hitPos = blockHit.getBlockPos();
            if (mc.level != null && isCraftingTableBlock(mc.level, hitPos)) {
                pos = hitPos;
            }
        }

        // Screens whose block cannot be found get no buttons.
        if (pos == null) {
            return;
        }

        boolean isCraftingTable = mc.level != null && isCraftingTableBlock(mc.level, pos);

        // The controller buttons re-query ControllerAttachment every frame, so state arriving
        // after this request shows without rebuilding them.
        if (isCraftingTable) {
            // Request controller state for crafting table
            sendToServer(new RequestControllerStatePacket(pos));

            // Create controller button for crafting table
            // Button layout: Controller[rightmost] [ControllerChests] [Authorizations] Tutorial[leftmost]
            int buttonSize = 12;
            int padding = 2;
            int buttonSpacing = 2;
            // With buttonSize 12 and padding 2 this is guiLeft + xSize - 20. For guiLeft 100 and
            // xSize 176 the buttons sit at x 256 (controller), 242 (chests), 228 (authorizations)
            // and 214 (tutorial), all at guiTop + 4, each 12 pixels wide with 2 pixels between.
            int startX = screen.getGuiLeft() + screen.getXSize() - buttonSize - padding - 6; // Rightmost position
            int y = screen.getGuiTop() + padding + 2;

            // Controller button (rightmost - first position)
            int controllerX = startX;
            // Added through the event so the screen keeps it among its renderables, where
            // onContainerForeground finds it.
            ControllerButton controllerButton = new ControllerButton(controllerX, y, buttonSize, buttonSize, pos, screen);
            event.addListener(controllerButton);

            // Controller chests button (second from right)
            int chestsX = controllerX - buttonSize - buttonSpacing;
            ControllerChestsButton chestsButton = new ControllerChestsButton(chestsX, y, buttonSize, buttonSize, pos, screen);
            event.addListener(chestsButton);

            // Authorization button (third from right)
            int authX = chestsX - buttonSize - buttonSpacing;
            ControllerAuthorizationsButton authButton = new ControllerAuthorizationsButton(authX, y, buttonSize, buttonSize, pos, screen);
            event.addListener(authButton);

            // Tutorial button (fourth from right - leftmost)
            int tutorialX = authX - buttonSize - buttonSpacing;
            TutorialButton tutorialButton = new TutorialButton(tutorialX, y, buttonSize, buttonSize, screen);
            event.addListener(tutorialButton);
        } else {
            // Request tag data for chest
            sendToServer(new RequestChestTagPacket(pos));

            // Create tag button for chest
            int buttonSize = 12;
            int padding = 2;
            // Same rightmost position the controller button takes on crafting tables.
            int x = screen.getGuiLeft() + screen.getXSize() - buttonSize - padding - 6;
            int y = screen.getGuiTop() + padding + 2;
            TagButton button = new TagButton(x, y, buttonSize, buttonSize, pos, screen);
            event.addListener(button);
        }
    }

    /**
     * Checks if the block at the given position is a crafting table.
     *
     * @param level The level containing the block
     * @param pos The block position to check
     * @return true if the block's description id contains "crafting_table"
     */
    private static boolean isCraftingTableBlock(Level level, BlockPos pos) {
        // Matches by substring of the block's description id, so any block whose id contains
        // "crafting_table" qualifies; a null level or position gives false.
        if (level == null || pos == null) {
            return false;
        }
        String blockId = level.getBlockState(pos).getBlock().getDescriptionId();
        return blockId.contains("crafting_table");
    }

    /**
     * Generates tooltip text for the tag button based on the block entity's current tag.
     *
     * @param blockPos The block position
     * @return Component containing the tooltip text
     */
    private static Component getTagTooltipText(BlockPos blockPos) {
        // Builds the tag tooltip from client-side data: the filter tag attached to the block
        // entity and that tag's item list from TagManager. A missing level, block entity or tag
        // yields "No tag"; a tag with no items gets its name and a note.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return Component.literal("No tag");
        }

        var be = mc.level.getBlockEntity(blockPos);
        if (be == null) {
            return Component.literal("No tag");
        }

        String activeTag = ChestFilterAttachment.getFilterTag(be);
        if (activeTag == null || activeTag.isEmpty()) {
            return Component.literal("No tag");
        }

        // Get tag items
        TagManager tagManager = TagManager.getInstance();
        var items = tagManager.getAllTags().get(activeTag);
        if (items == null || items.isEmpty()) {
            return Component.literal("Tag: " + activeTag + "\nNo items assigned");
        }

        // Format items (limit to first 10 to avoid massive tooltips)
        String itemsText = items.stream()
                .limit(10)
                .map(loc -> {
                    String str = loc.toString();
                    // Strip minecraft: prefix for cleaner display
                    if (str.startsWith("minecraft:")) {
                        // 10 is the length of "minecraft:", so "minecraft:stone" shows as "stone"
                        // while ids from other namespaces keep their prefix.
                        str = str.substring(10);
                    }
                    return str;
                })
                .reduce((a, b) -> a + ", " + b)
                .orElse("");

        // Only the first 10 ids are joined with ", "; for 12 items the text ends with the tenth id
        // followed directly by "... (12 total)".
        if (items.size() > 10) {
            itemsText += "... (" + items.size() + " total)";
        }

        return Component.literal("Tag: " + activeTag + "\nItems: " + itemsText);
    }

    /**
     * Returns the position of the first non-player slot container that is a chest, barrel or
     * shulker box block entity, else the crosshair block if it holds one of those. Any other block
     * entity kind gives null, so its screen gets no buttons.
     */
    private static BlockPos findBlockEntityPos(AbstractContainerScreen<?> screen) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return null;
        }

        for (Slot slot : screen.getMenu().slots) {
            Container container = slot.container;
            if (container instanceof Inventory) {
                continue;
            }
            if (container instanceof BlockEntity be
                    && (be instanceof ChestBlockEntity
                    || be instanceof BarrelBlockEntity
                    || be instanceof ShulkerBoxBlockEntity)) {
                return be.getBlockPos();
            }
        }

        // Fallback for menus whose slot containers are not block entities themselves, such as a
        // double chest, whose slots use a combined container.
        if (mc.hitResult instanceof BlockHitResult blockHit) {
            BlockPos hitPos = blockHit.getBlockPos();
            var be = mc.level.getBlockEntity(hitPos);
            if (be instanceof ChestBlockEntity
                    || be instanceof BarrelBlockEntity
                    || be instanceof ShulkerBoxBlockEntity) {
                return hitPos;
            }
        }

        return null;
    }

    /**
     * Payloads are dropped without error when there is no connection, so callers need not check.
     */
    private static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            mc.getConnection().send(new ServerboundCustomPayloadPacket(payload));
        }
    }

    /**
     * Button widget that opens the ChestTagListScreen.
     */
    private static class TagButton extends AbstractButton {
        /**
         * Chest position whose filter tag the tooltip shows and ChestTagListScreen edits.
         */
        private final BlockPos blockPos;
        /**
         * Screen restored when the tag list closes, and passed to it as its parent.
         */
        private final AbstractContainerScreen<?> parentScreen;

        public TagButton(int x, int y, int width, int height, BlockPos blockPos, AbstractContainerScreen<?> parentScreen) {
            super(x, y, width, height, Component.literal("T"));
            this.blockPos = blockPos;
            this.parentScreen = parentScreen;
            updateTooltip();
        }

        @Override
        public void onPress(InputWithModifiers input) {
            Minecraft mc = Minecraft.getInstance();
            // If clicking to deselect (already on ChestTagListScreen), restore the container screen
            if (mc.screen instanceof ChestTagListScreen tagScreen) {
                tagScreen.saveCurrentSelection();
                mc.setScreen(parentScreen);
            } else {
                // Otherwise, open ChestTagListScreen with parent
                mc.setScreen(new ChestTagListScreen(parentScreen, () -> blockPos));
            }
        }

        @Override
        public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Update tooltip if hovering (with new tag if it was just updated)
            if (isHovered()) {
                updateTooltip();
            }

            // Minimal rendering - just provides interaction area
            // All text is rendered in onContainerForeground for proper layering
        }

        /**
         * Fills a translucent dark square and centers the label. For a 12-pixel button and a
         * 6-pixel-wide label, textX = rx + 3 and textY = ry + (12 - 8) / 2 = ry + 2, with 8 taken
         * as the text height.
         */
        void renderForeground(GuiGraphicsExtractor g, int guiLeft, int guiTop) {
            if (!this.visible) {
                return;
            }

            int rx = this.getX() - guiLeft;
            int ry = this.getY() - guiTop;

            // Semi-transparent background
            g.fill(rx, ry, rx + this.getWidth(), ry + this.getHeight(), 0xCC_404040);

            // Draw button text
            Minecraft mc = Minecraft.getInstance();
            // Inactive buttons draw grey text.
            int textColor = this.active ? 0xFFFFFF : 0xA0A0A0;
            Component message = this.getMessage();
            int textWidth = mc.font.width(message);
            int textX = rx + (this.getWidth() - textWidth) / 2;
            int textY = ry + (this.getHeight() - 8) / 2;
            g.text(mc.font, message, textX, textY, textColor, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }

        private void updateTooltip() {
            Component tooltipText = getTagTooltipText(blockPos);
            this.setTooltip(Tooltip.create(tooltipText));
        }
    }

    /**
     * Button widget that toggles crafting table controller mode.
     * Only visible to players who can toggle the controller.
     */
    private static class ControllerButton extends AbstractButton {
        /**
         * Crafting table position used for permission checks, state reads and the toggle packet.
         */
        private final BlockPos blockPos;
        private final AbstractContainerScreen<?> parentScreen;

        public ControllerButton(int x, int y, int width, int height, BlockPos blockPos,
                               AbstractContainerScreen<?> parentScreen) {
            // Visibility is set at creation and rechecked on every frame afterwards.
            super(x, y, width, height, Component.literal("C"));
            this.blockPos = blockPos;
            this.parentScreen = parentScreen;
            updateTooltip();
            updateVisibility();
        }

        @Override
        public void onPress(InputWithModifiers input) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) {
                return;
            }

            // Check if player can toggle controller
            if (!ControllerAttachment.canToggleController(mc.level, blockPos, mc.player.getUUID())) {
                return;
            }

            // Get current state and toggle it
            boolean currentState = ControllerAttachment.isControllerEnabled(mc.level, blockPos);
            boolean newState = !currentState;

            // Send toggle packet to server
            sendToServer(new ToggleControllerPacket(blockPos, newState));

            // Update local state immediately for responsive UI
            ControllerAttachment.setControllerEnabled(mc.level, blockPos, newState);

            updateTooltip();
        }

        /**
         * Shows and enables the button only for players allowed to toggle; when level or player is
         * missing the previous visibility is kept.
         */
        private void updateVisibility() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) {
                return;
            }

            // Only show if player can toggle controller
            boolean canView = ControllerAttachment.canToggleController(mc.level, blockPos, mc.player.getUUID());
            this.visible = canView;
            this.active = canView;
        }

        @Override
        public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Rechecked each frame so a change in permission shows without reopening the screen.
            updateVisibility();
            if (isHovered()) {
                updateTooltip();
            }
        }

        void renderForeground(GuiGraphicsExtractor g, int guiLeft, int guiTop) {
            // Rechecked here too, so a hidden button draws nothing in the foreground pass.
            updateVisibility();
            if (!this.visible) {
                return;
            }

            int rx = this.getX() - guiLeft;
            int ry = this.getY() - guiTop;

            g.fill(rx, ry, rx + this.getWidth(), ry + this.getHeight(), 0xCC_404040);

            // Green overlay when the controller is ON
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                boolean enabled = ControllerAttachment.isControllerEnabled(mc.level, blockPos);
                if (enabled) {
                    // A translucent green layer over the dark fill marks an enabled controller; a
                    // disabled one shows the dark fill only.
                    g.fill(rx, ry, rx + this.getWidth(), ry + this.getHeight(), 0x55_00FF00);
                }
            }

            int textColor = this.active ? 0xFFFFFF : 0xA0A0A0;
            Component message = this.getMessage();
            int textWidth = mc.font.width(message);
            int textX = rx + (this.getWidth() - textWidth) / 2;
            int textY = ry + (this.getHeight() - 8) / 2;
            g.text(mc.font, message, textX, textY, textColor, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }

        private void updateTooltip() {
            Component tooltipText = getControllerTooltipText(blockPos);
            this.setTooltip(Tooltip.create(tooltipText));
        }
    }

    /**
     * Button widget that opens the controller authorizations screen.
     * Only visible to players who can manage authorizations.
     */
    private static class ControllerAuthorizationsButton extends AbstractButton {
        /**
         * Position handed to the authorizations screen and used for permission checks.
         */
        private final BlockPos blockPos;
        private final AbstractContainerScreen<?> parentScreen;

        public ControllerAuthorizationsButton(int x, int y, int width, int height, BlockPos blockPos,
                               AbstractContainerScreen<?> parentScreen) {
            super(x, y, width, height, Component.literal("A"));
            this.blockPos = blockPos;
            this.parentScreen = parentScreen;
            updateTooltip();
            updateVisibility();
        }

        @Override
        public void onPress(InputWithModifiers input) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) {
                return;
            }

            // Check if player can manage authorizations
            if (!ControllerAttachment.canManageAuthorizations(mc.level, blockPos, mc.player.getUUID())) {
                return;
            }

            // Open authorization screen
            mc.setScreen(new ControllerAuthorizationsScreen(parentScreen, blockPos));
        }

        @Override
        public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            updateVisibility();
            if (isHovered()) {
                updateTooltip();
            }
        }

        void renderForeground(GuiGraphicsExtractor g, int guiLeft, int guiTop) {
            updateVisibility();
            if (!this.visible) {
                return;
            }

            int rx = this.getX() - guiLeft;
            int ry = this.getY() - guiTop;

            g.fill(rx, ry, rx + this.getWidth(), ry + this.getHeight(), 0xCC_404040);

            Minecraft mc = Minecraft.getInstance();
            int textColor = this.active ? 0xFFFFFF : 0xA0A0A0;
            Component message = this.getMessage();
            int textWidth = mc.font.width(message);
            int textX = rx + (this.getWidth() - textWidth) / 2;
            int textY = ry + (this.getHeight() - 8) / 2;
            g.text(mc.font, message, textX, textY, textColor, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }

        private void updateTooltip() {
            this.setTooltip(Tooltip.create(Component.translatable("gui.zalribex.controller_authorizations.open_button")));
        }

        /**
         * Same visibility rule as the controller button, using canManageAuthorizations; a missing
         * level or player keeps the previous visibility.
         */
        private void updateVisibility() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) {
                return;
            }

            // Only show if player can manage authorizations
            boolean canView = ControllerAttachment.canManageAuthorizations(mc.level, blockPos, mc.player.getUUID());
            this.visible = canView;
            this.active = canView;
        }
    }

    /**
     * Button widget that opens the controller chests screen.
     * Only visible to players who can use the controller chests.
     */
    private static class ControllerChestsButton extends AbstractButton {
        private final BlockPos blockPos;
        private final AbstractContainerScreen<?> parentScreen;

        public ControllerChestsButton(int x, int y, int width, int height, BlockPos blockPos,
                               AbstractContainerScreen<?> parentScreen) {
            super(x, y, width, height, Component.literal("B"));
            this.blockPos = blockPos;
            this.parentScreen = parentScreen;
            updateTooltip();
            updateVisibility();
        }

        @Override
        public void onPress(InputWithModifiers input) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) {
                return;
            }

            // Check if player can use controller chests
            if (!ControllerAttachment.canUseControllerChests(mc.level, blockPos, mc.player.getUUID())) {
                return;
            }

            // Ask the server to open the controller chests screen
            sendToServer(new OpenControllerChestsPacket(blockPos));
        }

        @Override
        public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            updateVisibility();
            if (isHovered()) {
                updateTooltip();
            }
        }

        void renderForeground(GuiGraphicsExtractor g, int guiLeft, int guiTop) {
            updateVisibility();
            if (!this.visible) {
                return;
            }

            int rx = this.getX() - guiLeft;
            int ry = this.getY() - guiTop;

            g.fill(rx, ry, rx + this.getWidth(), ry + this.getHeight(), 0xCC_404040);

            Minecraft mc = Minecraft.getInstance();
            int textColor = this.active ? 0xFFFFFF : 0xA0A0A0;
            Component message = this.getMessage();
            int textWidth = mc.font.width(message);
            int textX = rx + (this.getWidth() - textWidth) / 2;
            int textY = ry + (this.getHeight() - 8) / 2;
            g.text(mc.font, message, textX, textY, textColor, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }

        private void updateTooltip() {
            this.setTooltip(Tooltip.create(Component.translatable("gui.zalribex.controller_chests.open_button")));
        }

        /**
         * Same visibility rule as the other controller buttons, using canUseControllerChests.
         */
        private void updateVisibility() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) {
                return;
            }

            // Only show if player can use controller chests
            boolean canView = ControllerAttachment.canUseControllerChests(mc.level, blockPos, mc.player.getUUID());
            this.visible = canView;
            this.active = canView;
        }
    }

    /**
     * Button widget that opens the Better Inventory tutorial screen.
     */
    private static class TutorialButton extends AbstractButton {
        private final AbstractContainerScreen<?> parentScreen;

        /**
         * Has no permission check, so it stays visible and active after creation.
         */
        public TutorialButton(int x, int y, int width, int height, AbstractContainerScreen<?> parentScreen) {
            super(x, y, width, height, Component.literal("?"));
            this.parentScreen = parentScreen;
            updateTooltip();
        }

        @Override
        public void onPress(InputWithModifiers input) {
            Minecraft mc = Minecraft.getInstance();
            // Open tutorial screen, passing the current screen to return to
            mc.setScreen(new BetterInventoryTutorialScreen(parentScreen));
        }

        @Override
        public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            if (isHovered()) {
                updateTooltip();
            }
        }

        void renderForeground(GuiGraphicsExtractor g, int guiLeft, int guiTop) {
            // Same drawing as the tag button; visibility is not rechecked because nothing here
            // changes it.
            if (!this.visible) {
                return;
            }

            int rx = this.getX() - guiLeft;
            int ry = this.getY() - guiTop;

            // Semi-transparent background
            g.fill(rx, ry, rx + this.getWidth(), ry + this.getHeight(), 0xCC_404040);

            // Draw button text
            Minecraft mc = Minecraft.getInstance();
            int textColor = this.active ? 0xFFFFFF : 0xA0A0A0;
            Component message = this.getMessage();
            int textWidth = mc.font.width(message);
            int textX = rx + (this.getWidth() - textWidth) / 2;
            int textY = ry + (this.getHeight() - 8) / 2;
            g.text(mc.font, message, textX, textY, textColor, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }

        private void updateTooltip() {
            this.setTooltip(Tooltip.create(Component.translatable("gui.zalribex.better_inventory.tutorial.button")));
        }
    }

    /**
     * Gets tooltip text for the controller button.
     */
    private static Component getControllerTooltipText(BlockPos blockPos) {
        // Reads client-side controller state; without a level the tooltip shows OFF. The second
        // line describes the shift+left double-click that onWorldMouseButton turns into a
        // distribution request.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return Component.literal("Controller: OFF");
        }

        boolean enabled = ControllerAttachment.isControllerEnabled(mc.level, blockPos);
        return Component.literal("Controller: " + (enabled ? "ON" : "OFF")
                + "\nShift+Double-click to distribute items");
    }
}
