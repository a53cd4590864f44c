/*
 * Records on a container block entity which controller position it is linked to, as three integer
 * keys in its persistent data. getControllerPos reads the link back, and setControllerPos writes
 * or removes all three keys together, then marks the entity changed so the data gets saved.
 * hasController and isAssignedTo are built on the read. validateController runs on the server only
 * and clears a link whose target is not an enabled crafting-table controller.
 */
package com.zalribex.zalribex.feature.betterinventory.tags;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Handles persistent storage of which controller a chest is linked to.
 * Prevents a chest from belonging to multiple controllers.
 */
public final class ChestControllerAttachment {

    private static final String NBT_KEY_X = "controller_x";
    private static final String NBT_KEY_Y = "controller_y";
    private static final String NBT_KEY_Z = "controller_z";

    /**
     * Read the controller position from persistent NBT, if present.
     */
    public static BlockPos getControllerPos(BlockEntity be) {
        if (be == null) return null;

        CompoundTag persistentData = be.getPersistentData();
        // All three keys must exist. A partial set, such as x and y without z, counts as no
        // controller, so the zero defaults below never stand in for a missing axis.
        if (!persistentData.contains(NBT_KEY_X)
            || !persistentData.contains(NBT_KEY_Y)
            || !persistentData.contains(NBT_KEY_Z)) {
            return null;
        }

        int x = persistentData.getIntOr(NBT_KEY_X, 0);
        int y = persistentData.getIntOr(NBT_KEY_Y, 0);
        int z = persistentData.getIntOr(NBT_KEY_Z, 0);
        return new BlockPos(x, y, z);
    }

    public static boolean hasController(BlockEntity be) {
        return getControllerPos(be) != null;
    }

    /**
     * Store or clear the controller reference.
     */
    public static void setControllerPos(BlockEntity be, BlockPos controllerPos) {
        if (be == null) return;

        CompoundTag persistentData = be.getPersistentData();
        if (controllerPos == null) {
            persistentData.remove(NBT_KEY_X);
            persistentData.remove(NBT_KEY_Y);
            persistentData.remove(NBT_KEY_Z);
        } else {
            persistentData.putInt(NBT_KEY_X, controllerPos.getX());
            persistentData.putInt(NBT_KEY_Y, controllerPos.getY());
            persistentData.putInt(NBT_KEY_Z, controllerPos.getZ());
        }

        // Marking the entity changed lets the new or cleared link be saved with its chunk.
        be.setChanged();
    }

    public static boolean isAssignedTo(BlockEntity be, BlockPos controllerPos) {
        BlockPos assigned = getControllerPos(be);
        // A null controllerPos always gives false, because equals never matches null.
        return assigned != null && assigned.equals(controllerPos);
    }

    /**
     * Clear controller references if they no longer point to a valid crafting table.
     */
    public static void validateController(BlockEntity be, Level level) {
        if (be == null || level == null || level.isClientSide()) return;

        BlockPos controllerPos = getControllerPos(be);
        if (controllerPos == null) return;
        
        // Only check if chunk is loaded
        if (!level.isLoaded(controllerPos)) return;

        // A link to an unloaded chunk is kept rather than cleared, so it survives while its
        // controller is out of range.
        String blockId = level.getBlockState(controllerPos).getBlock().getDescriptionId();
        // The description id is matched by substring. A link is also dropped when the table is
        // present but its controller is disabled.
        if (!blockId.contains("crafting_table")
            || !ControllerAttachment.isControllerEnabled(level, controllerPos)) {
            setControllerPos(be, null);
        }
    }
}
