// Stand-in for the host class net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (not Minecraft's
// code): a screen over a menu; draws background, widgets, slots and labels (slots and labels relative to
// leftPos/topPos, then posts ContainerScreenEvent.Render.Foreground); tracks the slot under the mouse and sends slot
// clicks to the host's game mode (Shift: QUICK_MOVE, double click: PICKUP_ALL, else PICKUP); a key that the screen's
// widgets leave and the inventory key matches closes it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6, inventoryLabelX = 8, inventoryLabelY = imageHeight - 94;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        // Minecraft's class keeps imageHeight at 166 unless a subclass changes it; only this stub
        // sizes a plain screen from its slots.
        if (getClass() == AbstractContainerScreen.class) { // the host's plain screen: tall enough for the menu's slots
            for (Slot s : menu.slots) imageHeight = Math.max(imageHeight, s.y + 24);
            inventoryLabelY = imageHeight - 94;
        }
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    public int getXSize() { return imageWidth; }

    public int getYSize() { return imageHeight; }

    public Slot getSlotUnderMouse() { return hoveredSlot; }

    private Slot findSlot(double x, double y) {
        for (Slot s : menu.slots) {
            int sx = leftPos + s.x, sy = topPos + s.y;
            if (x >= sx - 1 && x < sx + 17 && y >= sy - 1 && y < sy + 17) return s;
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        extractBackground(graphics, partialTick, mouseX, mouseY);
        for (Renderable r : java.util.List.copyOf(renderables)) r.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // No slot highlight, item tooltip or carried stack is drawn here, unlike Minecraft, which
        // shows all three.
        hoveredSlot = findSlot(mouseX, mouseY);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot s : menu.slots) extractSlot(graphics, s, mouseX, mouseY);
        extractLabels(graphics, mouseX, mouseY);
        NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, graphics, mouseX, mouseY));
        graphics.pose().popMatrix();
    }

    protected void extractBackground(GuiGraphicsExtractor graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return;
        graphics.item(stack, slot.x, slot.y);
        graphics.itemDecorations(font, stack, slot.x, slot.y);
    }

    @Override
    public void mouseMoved(double x, double y) {
        hoveredSlot = findSlot(x, y);
        super.mouseMoved(x, y);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        // A click on no slot just returns false here; Minecraft's screen throws the carried stack
        // on a click outside the panel and also handles middle click and drag splitting.
        Slot slot = hoveredSlot = findSlot(event.x(), event.y());
        if (slot == null || event.button() > 1) return false;
        ContainerInput input = (event.modifiers() & 1) != 0 ? ContainerInput.QUICK_MOVE
            : doubleClick && event.button() == 0 ? ContainerInput.PICKUP_ALL : ContainerInput.PICKUP;
        slotClicked(slot, slot.index, event.button(), input);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // Number keys and the drop key are not handled here, unlike Minecraft's container screen,
        // which uses them for hotbar swaps and dropping items.
        if (!minecraft.options.keyInventory.matches(event)) return false;
        onClose();
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, input, minecraft.player);
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
