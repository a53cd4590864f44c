// Stand-in for the host class net.minecraft.world.entity.player.Inventory (not Minecraft's code): 41 slots
// (0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final SimpleContainer slots = new SimpleContainer(41);
    private int selected;

    public Inventory(Player player) { this.player = player; }

    @Override public int getContainerSize() { return 41; }
    @Override public ItemStack getItem(int slot) { return slots.getItem(slot); }
    @Override public void setItem(int slot, ItemStack stack) { slots.setItem(slot, stack); }
    @Override public ItemStack removeItem(int slot, int count) { return slots.removeItem(slot, count); }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return getItem(selected); }

    /** Merges into matching stacks of slots 0-35, then fills empty ones; returns whether anything was taken. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack cur = getItem(i);
                if (pass == 0 && !cur.isEmpty() && ItemStack.isSameItemSameComponents(cur, stack)) {
                    int n = Math.min(stack.getCount(), Math.min(cur.getMaxStackSize(), getMaxStackSize()) - cur.getCount());
                    if (n > 0) { cur.grow(n); stack.shrink(n); }
                } else if (pass == 1 && cur.isEmpty()) {
                    setItem(i, stack.copy());
                    stack.setCount(0);
                }
            }
        }
        return stack.getCount() < before;
    }

    /** Adds the stack; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack.copy()));
            stack.setCount(0);
        }
    }
}
