// Stand-in for the host class net.minecraft.world.CompoundContainer (not Minecraft's code): two containers as one, the
// first one's slots first (the two halves of a double chest).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * canPlaceItem is not delegated here and keeps the default true; the game's class asks the half
 * that holds the slot.
 */
public class CompoundContainer implements Container {
    private final Container first, second;

    public CompoundContainer(Container first, Container second) { this.first = first; this.second = second; }

    private Container of(int slot) { return slot < first.getContainerSize() ? first : second; }
    private int at(int slot) { return slot < first.getContainerSize() ? slot : slot - first.getContainerSize(); }

    @Override public int getContainerSize() { return first.getContainerSize() + second.getContainerSize(); }
    @Override public ItemStack getItem(int slot) { return of(slot).getItem(at(slot)); }
    @Override public void setItem(int slot, ItemStack stack) { of(slot).setItem(at(slot), stack); }
    @Override public ItemStack removeItem(int slot, int count) { return of(slot).removeItem(at(slot), count); }
    @Override public void setChanged() { first.setChanged(); second.setChanged(); }
    @Override public int getMaxStackSize() { return first.getMaxStackSize(); }
    @Override public boolean stillValid(Player player) { return first.stillValid(player) && second.stillValid(player); }
}
