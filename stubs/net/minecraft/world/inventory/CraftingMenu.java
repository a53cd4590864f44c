// Stand-in for the host class net.minecraft.world.inventory.CraftingMenu (not Minecraft's code): result slot 0, a 3x3 grid
// (1-9), then the player's main and hotbar slots. The stand-in knows no recipes, so the result stays empty.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    private final SimpleContainer grid = new SimpleContainer(10);

    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTING, containerId);
        addSlot(new Slot(grid, 0, 124, 35) { @Override public boolean mayPlace(ItemStack s) { return false; } });
        for (int i = 0; i < 9; i++) addSlot(new Slot(grid, i + 1, 30 + i % 3 * 18, 17 + i / 3 * 18));
        addPlayerSlots(inventory, 8, 84);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), before = stack.copy();
        if (index < 10 ? !moveItemStackTo(stack, 10, slots.size(), true) : !moveItemStackTo(stack, 1, 10, false)) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    /** Items left in the grid go back to the player, as on a real crafting table. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 1; i < 10; i++) player.getInventory().placeItemBackInInventory(grid.removeItem(i, 99));
    }

    @Override
    public boolean stillValid(Player player) { return true; }
}
