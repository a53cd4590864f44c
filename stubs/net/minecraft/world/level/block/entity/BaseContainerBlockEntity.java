// Stand-in for the host class net.minecraft.world.level.block.entity.BaseContainerBlockEntity (not Minecraft's code): a block entity holding items.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new SimpleContainer(size);
    }

    @Override public int getContainerSize() { return items.getContainerSize(); }
    @Override public ItemStack getItem(int slot) { return items.getItem(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); setChanged(); }
    @Override public ItemStack removeItem(int slot, int count) { setChanged(); return items.removeItem(slot, count); }
    /**
     * Only checks that this block entity is still in place; the game also requires the player to
     * be within reach.
     */
    @Override public boolean stillValid(Player player) { return getLevel() != null && getLevel().getBlockEntity(getBlockPos()) == this; }
}
