// Stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu (not Minecraft's code): the slots of an
// open container, the stack on the cursor, clicks as the game handles them, and copying changes to the client's copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }

    /** The player's main slots 9-35 in three rows, then the hotbar 0-8 below them. */
    protected void addPlayerSlots(Inventory inv, int left, int top) {
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c + r * 9 + 9, left + c * 18, top + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, left + c * 18, top + 58));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /** Host: the client's copy of this server menu, which broadcastChanges keeps up to date. */
    public void setRemote(AbstractContainerMenu clientMenu) { remote = clientMenu; }

    public void removed(Player player) {
        if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : !b.isEmpty() && a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /** Copies every slot that differs, and the cursor stack, to the client's menu. */
    public void broadcastChanges() {
        if (remote == null) return;
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            Slot s = slots.get(i), r = remote.slots.get(i);
            if (r.container != s.container && !same(r.getItem(), s.getItem())) r.container.setItem(r.getContainerSlot(), s.getItem().copy());
        }
        if (!same(remote.carried, carried)) remote.carried = carried.copy();
    }

    /** Moves as much of the stack as fits into slots [start, end): first onto equal stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack cur = slot.getItem();
                if (pass == 0 && !cur.isEmpty() && stack.getMaxStackSize() > 1 && ItemStack.isSameItemSameComponents(cur, stack)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(cur) - cur.getCount());
                    if (n > 0) { cur.grow(n); stack.shrink(n); slot.setChanged(); moved = true; }
                } else if (pass == 1 && cur.isEmpty() && slot.mayPlace(stack)) {
                    // The game stops after filling one empty slot; this keeps filling empty slots
                    // while any of the stack is left.
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** A click on a slot: pick up / put down (button 0 all, 1 half or one), shift-click, double-click to gather. */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Ids outside the slots are ignored, whereas a click outside the window makes the game
        // drop the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack in = slot.getItem();
        // Other input kinds do nothing here; the game also handles swapping, cloning, throwing and
        // dragging.
        switch (input) {
            case PICKUP -> {
                if (carried.isEmpty()) {
                    if (!in.isEmpty() && slot.mayPickup(player)) carried = slot.remove(button == 0 ? in.getCount() : (in.getCount() + 1) / 2);
                } else if (slot.mayPlace(carried)) {
                    if (in.isEmpty()) slot.set(carried.split(Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried))));
                    else if (ItemStack.isSameItemSameComponents(in, carried)) {
                        int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - in.getCount());
                        if (n > 0) { in.grow(n); carried.shrink(n); slot.setChanged(); }
                    } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack c = carried; carried = in; slot.set(c);
                    }
                } else if (ItemStack.isSameItemSameComponents(in, carried) && slot.mayPickup(player)) {
                    int n = Math.min(in.getCount(), carried.getMaxStackSize() - carried.getCount());
                    if (n > 0) carried.grow(slot.remove(n).getCount());
                }
            }
            case QUICK_MOVE -> {
                // The game repeats quickMoveStack while it returns a stack of the item still in
                // the slot; here it runs once.
                if (slot.mayPickup(player)) quickMoveStack(player, slotId);
            }
            case PICKUP_ALL -> {
                // Always walks first to last; the game walks backward for button 1 and gathers
                // only if the clicked slot is empty or refuses pickup.
                for (int pass = 0; pass < 2 && !carried.isEmpty(); pass++) {
                    for (Slot s : slots) {
                        ItemStack st = s.getItem();
                        if (carried.getCount() >= carried.getMaxStackSize()) break;
                        if (s == slot || st.isEmpty() || !s.mayPickup(player) || !ItemStack.isSameItemSameComponents(st, carried)) continue;
                        if (pass == 0 && st.getCount() == st.getMaxStackSize()) continue;
                        carried.grow(s.remove(Math.min(st.getCount(), carried.getMaxStackSize() - carried.getCount())).getCount());
                    }
                }
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }
}
