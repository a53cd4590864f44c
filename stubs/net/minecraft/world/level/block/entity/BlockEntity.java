// Stand-in for the host class net.minecraft.world.level.block.entity.BlockEntity (not Minecraft's code): data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private BlockState state;
    private Level level;
    private final CompoundTag persistentData = new CompoundTag();

    protected BlockEntity(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }

    /** The block entity a placed block carries, by block id, or null. */
    public static BlockEntity create(BlockPos pos, BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (id.equals("chest") || id.equals("trapped_chest")) return new ChestBlockEntity(pos, state);
        if (id.equals("barrel")) return new BarrelBlockEntity(pos, state);
        if (id.endsWith("shulker_box")) return new ShulkerBoxBlockEntity(pos, state);
        return null;
    }

    public BlockPos getBlockPos() { return pos; }
    public BlockState getBlockState() { return state; }
    public void setBlockState(BlockState state) { this.state = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public CompoundTag getPersistentData() { return persistentData; }
    /** Marks the chunk for saving. */
    public void setChanged() { if (level != null) level.getChunkAt(pos).markUnsaved(); }

    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Stores the block's id instead of the block entity type's id, and writes no container
        // items, unlike the game, which saves the entity's own data.
        tag.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        if (!persistentData.isEmpty()) tag.put("NeoForgeData", persistentData.copy());
        return tag;
    }
}
