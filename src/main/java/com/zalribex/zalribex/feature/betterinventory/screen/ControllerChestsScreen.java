package com.zalribex.zalribex.feature.betterinventory.screen;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsScrollPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsSearchPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerQuickDepositPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerShiftReleasedPacket;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * Screen for Controller Chests GUI.
 * Displays a large chest area (72 slots visible, scrollable for more), search field, quick deposit button, and player inventory.
 */
public class ControllerChestsScreen extends AbstractContainerScreen<ControllerChestsMenu> {

    /**
     * Texture is drawn 1:1, so its size must match IMAGE_WIDTH by IMAGE_HEIGHT or the blit below
     * stretches it.
     */
    private static final Identifier BG_TEXTURE = ZalriBexMod.id("textures/gui/controllers_chests.png");

    // Background texture dimensions
    private static final int IMAGE_WIDTH = 249; // Texture is 249 wide (0-248)
    private static final int IMAGE_HEIGHT = 216;

    // Layout constants
    private static final int TITLE_X = 8;
    private static final int TITLE_Y = 6;

    private static final int SEARCH_X = 124;
    private static final int SEARCH_Y = 6;
    private static final int SEARCH_WIDTH = 100;
    private static final int SEARCH_HEIGHT = 10;

    private static final int QUICK_DEPOSIT_X = 230;
    private static final int QUICK_DEPOSIT_Y = 5;
    private static final int QUICK_DEPOSIT_SIZE = 10;

    private static final int SCROLL_BAR_X = 229; // To the right of the chest area
    private static final int SCROLL_BAR_Y = 18;
    
    // Chest slot area dimensions (12 columns, 6 rows = 72 slots visible)
    private static final int CHEST_SLOTS_START_X = 9;
    private static final int CHEST_SLOTS_START_Y = 18;
    private static final int CHEST_SLOTS_COLS = 12;
    private static final int CHEST_SLOTS_ROWS = 6;
    private static final int MAX_VISIBLE_CHEST_SLOTS = CHEST_SLOTS_COLS * CHEST_SLOTS_ROWS; // 72
    private static final int SLOT_SIZE = 18;
    private static final int CHEST_SLOTS_END_Y = CHEST_SLOTS_START_Y + CHEST_SLOTS_ROWS * SLOT_SIZE; // 126

    private EditBox searchBox;
    private Button quickDepositButton;

    public ControllerChestsScreen(ControllerChestsMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = IMAGE_WIDTH;
        this.imageHeight = IMAGE_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();

        int searchX = this.leftPos + SEARCH_X;
        int searchY = this.topPos + SEARCH_Y;
        this.searchBox = new EditBox(this.font, searchX, searchY, SEARCH_WIDTH, SEARCH_HEIGHT,
            Component.translatable("gui.zalribex.controller_chests.search"));
        // Caps the search text that each packet can carry.
        this.searchBox.setMaxLength(256);
        // The value is set before the responder is attached, so this initial clear sends no search
        // packet.
        this.searchBox.setValue("");
        // Send every search text change to the server
        this.searchBox.setResponder(text -> onSearchChanged(text));
        this.searchBox.setBordered(false);
        this.addRenderableWidget(this.searchBox);

        // Quick deposit button, to the right of the search box
        int buttonX = this.leftPos + QUICK_DEPOSIT_X;
        int buttonY = this.topPos + QUICK_DEPOSIT_Y;
        this.quickDepositButton = Button.builder(Component.literal(">>"), button -> onQuickDeposit())
            .bounds(buttonX, buttonY, QUICK_DEPOSIT_SIZE, QUICK_DEPOSIT_SIZE)
            .build();
        this.addRenderableWidget(this.quickDepositButton);
    }

    /**
     * Called when search text changes
     */
    private void onSearchChanged(String text) {
        if (this.minecraft == null || this.minecraft.getConnection() == null) {
            return;
        }

        // A missing controller position still sends the search, using BlockPos.ZERO in its place.
        BlockPos controllerPos = this.menu.getControllerPos();
        if (controllerPos == null) {
            controllerPos = BlockPos.ZERO;
        }
        ControllerChestsSearchPacket packet = new ControllerChestsSearchPacket(controllerPos, text);
        this.minecraft.getConnection().send(new ServerboundCustomPayloadPacket(packet));
    }

    /**
     * Called when quick deposit button is clicked
     */
    private void onQuickDeposit() {
        if (this.minecraft == null || this.minecraft.getConnection() == null) {
            return;
        }

        // Unlike search, quick deposit sends nothing when the controller position is unknown.
        BlockPos controllerPos = this.menu.getControllerPos();
        if (controllerPos == null) {
            return; // Don't send packet with invalid position
        }
        
        ControllerQuickDepositPacket packet = new ControllerQuickDepositPacket(controllerPos);
        this.minecraft.getConnection().send(new ServerboundCustomPayloadPacket(packet));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box has focus it takes every key but Escape, so letters and
        // digits type there instead of closing the screen or swapping hotbar slots.
        if (this.searchBox.isFocused() && event.key() != GLFW.GLFW_KEY_ESCAPE) {
            this.searchBox.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // The shift-release packet is sent whatever super returned.
        boolean result = super.keyReleased(event);
        // Detect shift key release (left or right shift)
        if (event.key() == GLFW.GLFW_KEY_LEFT_SHIFT || event.key() == GLFW.GLFW_KEY_RIGHT_SHIFT) {
            // Send immediate shift release packet to server
            if (this.minecraft != null && this.minecraft.getConnection() != null) {
                ControllerShiftReleasedPacket packet = new ControllerShiftReleasedPacket();
                this.minecraft.getConnection().send(new ServerboundCustomPayloadPacket(packet));
            }
        }
        return result;
    }

    /**
     * Title coordinates are not offset by leftPos/topPos here, unlike the widget positions built
     * in init.
     */
    @Override
    protected void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Draw "Controller Chests" title/label
        guiGraphics.text(this.font, Component.translatable("gui.zalribex.controller_chests.title"),
            TITLE_X, TITLE_Y, 0xFFFFFFFF, false);
    }

    @Override
    protected void extractBackground(GuiGraphicsExtractor guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Draw background texture at origin 0,0
        guiGraphics.blit(
            RenderPipelines.GUI_TEXTURED,
            BG_TEXTURE,
            this.leftPos,
            this.topPos,
            0, 0,
            IMAGE_WIDTH,
            IMAGE_HEIGHT,
            IMAGE_WIDTH,
            IMAGE_HEIGHT
        );
        
        // Draw scroll bar if needed
        int scrollBarHeight = CHEST_SLOTS_ROWS * SLOT_SIZE; // 108 pixels
        int scrollBarX = this.leftPos + SCROLL_BAR_X;
        int scrollBarY = this.topPos + SCROLL_BAR_Y;
        
        int visibleItems = this.menu.getVisibleItemsSize();
        // The track and thumb appear only when the items do not fit in the 72 visible slots.
        if (visibleItems > MAX_VISIBLE_CHEST_SLOTS) {
            // Calculate scroll bar thumb size and position based on visible rows
            int totalRows = (visibleItems + CHEST_SLOTS_COLS - 1) / CHEST_SLOTS_COLS;
            int visibleRows = CHEST_SLOTS_ROWS;
            int maxOffset = Math.max(0, visibleItems - MAX_VISIBLE_CHEST_SLOTS);
            int scrollOffsetItems = this.menu.getScrollOffsetItems();
            
            // Calculate thumb height based on visible rows
            int thumbHeight = Math.max(4, scrollBarHeight * visibleRows / totalRows);
            // Scroll progress is measured in whole rows
            int maxScrollRows = Math.max(1, (maxOffset + CHEST_SLOTS_COLS - 1) / CHEST_SLOTS_COLS);
            int currentRow = scrollOffsetItems / CHEST_SLOTS_COLS;
            float scrollProgress = maxScrollRows > 0 ? (float) currentRow / maxScrollRows : 0.0f;
            // The clamp keeps the thumb inside the track even if the menu reports an offset past
            // the end.
            scrollProgress = Math.max(0.0f, Math.min(1.0f, scrollProgress));
            int thumbY = scrollBarY + (int) ((scrollBarHeight - thumbHeight) * scrollProgress);
            
            // Draw scroll bar background
            guiGraphics.fill(scrollBarX, scrollBarY, scrollBarX + 12, scrollBarY + scrollBarHeight, 0xFF404040);
            
            // Draw scroll bar thumb
            guiGraphics.fill(scrollBarX + 1, thumbY, scrollBarX + 11, thumbY + thumbHeight, 0xFFC0C0C0);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractSlot(GuiGraphicsExtractor guiGraphics, Slot slot, int mouseX, int mouseY) {
        // Don't render stack size for chest slots (slot indices 0-71)
        // We'll render the total count instead
        int slotIndex = this.menu.slots.indexOf(slot);

        ItemStack stack = slot.getItem();
        int slotX = slot.x;
        int slotY = slot.y;

        // Empty chest slots draw nothing at all, not even the default slot rendering.
        if (slotIndex >= 0 && slotIndex < MAX_VISIBLE_CHEST_SLOTS) {
            // Custom rendering for chest slots - show total count instead of stack size
            if (!stack.isEmpty()) {
                // The count shown is the menu's total for this slot, not the stack size.
                int totalAmount = this.menu.getTotalAmount(slotIndex);

                // Draw the item
                guiGraphics.item(stack, slotX, slotY);

                // Draw total count in bottom right with scaled text
                String amountText = ControllerChestsMenu.formatLargeNumber(totalAmount);
                float textScale = 0.8f; // Scale down to 80% for better fit
                int textWidth = this.font.width(amountText);
                int textHeight = this.font.lineHeight;
                // Example: a 20 px wide string scales to 16 px, giving textX = slotX + 18 - 16 - 1
                // = slotX + 1.
                int scaledWidth = (int) (textWidth * textScale);
                int scaledHeight = (int) (textHeight * textScale);
                // Position exactly in bottom right corner of slot (18x18), adjusted more to the left
                int textX = slotX + 18 - scaledWidth - 1; // Right edge with 1px margin minus scaled width
                int textY = slotY + 18 - scaledHeight - 1; // Bottom edge with 1px margin minus scaled height

                // Draw shadow first (using dark color)
                guiGraphics.pose().pushMatrix();
                guiGraphics.pose().translate(0, 0);
                guiGraphics.pose().scale(textScale, textScale);
                // Positions are divided by the scale because the pose multiplies them by 0.8 when
                // drawing. A textX of 100 becomes 125 here and lands back at 100 on screen.
                int scaledTextX = (int) (textX / textScale);
                int scaledTextY = (int) (textY / textScale);
                // The +1 shadow offset is in scaled space, so it appears as 0.8 px.
                guiGraphics.text(this.font, amountText, scaledTextX + 1, scaledTextY + 1, 0xFF000000, false);
                // Draw text on top
                guiGraphics.text(this.font, amountText, scaledTextX, scaledTextY, 0xFFFFFFFF, false);
                // Popping restores the unscaled pose so the 0.8 scale does not leak into later
                // slots.
                guiGraphics.pose().popMatrix();
            }
        } else {
            // For non-chest slots (player inventory), use default rendering
            super.extractSlot(guiGraphics, slot, mouseX, mouseY);
        }
    }

    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Check if mouse is over chest area or scroll bar
        int chestAreaX = this.leftPos + CHEST_SLOTS_START_X;
        int chestAreaY = this.topPos + CHEST_SLOTS_START_Y;
        int chestAreaWidth = CHEST_SLOTS_COLS * SLOT_SIZE; // 216 pixels
        int chestAreaHeight = CHEST_SLOTS_ROWS * SLOT_SIZE; // 108 pixels
        
        int scrollBarX = this.leftPos + SCROLL_BAR_X;
        int scrollBarY = this.topPos + SCROLL_BAR_Y;
        int scrollBarWidth = 12;
        int scrollBarHeight = CHEST_SLOTS_ROWS * SLOT_SIZE; // 108 pixels
        
        // The bounds are half-open, so the pixel just past the last row or column is outside.
        boolean inChestArea = mouseX >= chestAreaX && mouseX < chestAreaX + chestAreaWidth &&
                              mouseY >= chestAreaY && mouseY < chestAreaY + chestAreaHeight;
        boolean inScrollBarArea = mouseX >= scrollBarX && mouseX < scrollBarX + scrollBarWidth &&
                                  mouseY >= scrollBarY && mouseY < scrollBarY + scrollBarHeight;
        
        if (inChestArea || inScrollBarArea) {
            int visibleItems = this.menu.getVisibleItemsSize();
            // Scroll is consumed only when there is more to show. Otherwise it falls through to
            // super.
            if (visibleItems > MAX_VISIBLE_CHEST_SLOTS) {
                int currentOffset = this.menu.getScrollOffsetItems();
                int maxOffset = (visibleItems - MAX_VISIBLE_CHEST_SLOTS + CHEST_SLOTS_COLS - 1) / CHEST_SLOTS_COLS * CHEST_SLOTS_COLS;
                
                // Scroll by 1 row (12 items) at a time
                int scrollStep = CHEST_SLOTS_COLS; // 12 items = 1 row
                // Offsets stay multiples of 12. With 100 items maxOffset is 36 (rounded up to a
                // whole row), so scrolling down from 24 reaches 36 and shows the last items.
                int newOffset = currentOffset;
                
                if (scrollY > 0) {
                    // Scroll up
                    newOffset = Math.max(0, currentOffset - scrollStep);
                } else if (scrollY < 0) {
                    // Scroll down
                    newOffset = Math.min(maxOffset, currentOffset + scrollStep);
                }
                
                // Snap down to a row boundary
                newOffset = (newOffset / scrollStep) * scrollStep;
                
                // Send scroll packet to server
                if (this.minecraft != null && this.minecraft.getConnection() != null) {
                    // No offset changes locally; the new offset travels only in the packet.
                    // Nothing is sent when the position is unknown.
                    BlockPos controllerPos = this.menu.getControllerPos();
                    if (controllerPos != null) {
                        ControllerChestsScrollPacket packet = new ControllerChestsScrollPacket(controllerPos, newOffset);
                        this.minecraft.getConnection().send(new ServerboundCustomPayloadPacket(packet));
                    }
                }
                // The event counts as handled even if no packet could be sent.
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        return false; // Don't pause the game while this screen is open
    }
}
