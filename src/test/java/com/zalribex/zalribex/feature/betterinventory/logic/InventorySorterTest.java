package com.zalribex.zalribex.feature.betterinventory.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The sort order: merge to full stacks, item kinds by total (ties by name), full stacks first; other components stay apart. */
class InventorySorterTest {
    @Test
    void sortsKindsByTotalThenStacksByCount() {
        SimpleContainer box = new SimpleContainer(8);
        ItemStack marked = new ItemStack(Items.DIRT, 5);
        marked.set(DataComponents.DAMAGE, 1);
        ItemStack[] in = {new ItemStack(Items.SAND, 10), new ItemStack(Items.DIRT, 40), ItemStack.EMPTY, new ItemStack(Items.GRAVEL, 10),
                new ItemStack(Items.DIRT, 30), marked, new ItemStack(Items.STONE, 50), ItemStack.EMPTY};
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < in.length; i++) {
            box.setItem(i, in[i]);
            slots.add(new Slot(box, i, 0, 0));
        }

        InventorySorter.sortSlots(slots, null);

        // dirt 70 (64 + 6) before stone 50 before gravel and sand (10 each, by name), then the marked dirt alone.
        Object[][] want = {{Items.DIRT, 64}, {Items.DIRT, 6}, {Items.STONE, 50}, {Items.GRAVEL, 10}, {Items.SAND, 10}, {Items.DIRT, 5}};
        for (int i = 0; i < want.length; i++) {
            ItemStack s = box.getItem(i);
            assertTrue(s.is((net.minecraft.world.item.Item) want[i][0]) && s.getCount() == (int) want[i][1], i + ": " + s);
        }
        assertEquals(Integer.valueOf(1), box.getItem(5).get(DataComponents.DAMAGE));
        assertNull(box.getItem(0).get(DataComponents.DAMAGE));
        assertTrue(box.getItem(6).isEmpty() && box.getItem(7).isEmpty());
    }

    /** A slot that refuses a stack (here one for coal only, like a fuel slot) is passed over for it. */
    @Test
    void passesOverSlotsThatRefuseTheStack() {
        SimpleContainer box = new SimpleContainer(3);
        box.setItem(1, new ItemStack(Items.DIRT, 10));
        box.setItem(2, new ItemStack(Items.COAL, 5));
        List<Slot> slots = List.of(new Slot(box, 0, 0, 0) {
            @Override
            public boolean mayPlace(ItemStack stack) { return stack.is(Items.COAL); }
        }, new Slot(box, 1, 0, 0), new Slot(box, 2, 0, 0));

        InventorySorter.sortSlots(slots, null);

        assertTrue(box.getItem(0).isEmpty() && box.getItem(1).is(Items.DIRT) && box.getItem(2).is(Items.COAL));
    }
}
