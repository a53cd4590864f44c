package com.zalribex.zalribex.feature.betterinventory.tags;

import com.zalribex.zalribex.ZalriBexLogger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Reads and writes the per-container filter tag attachment.
 */
public final class ChestFilterAttachment {

    /**
     * The filter is kept under this key in persistent data. An empty value means no filter.
     */
    public static final String NBT_KEY = "better_inventory_tag";

    /**
     * Get the filter for a block entity, caching a value found in the full NBT
     * into the persistent data.
     */
    public static String getFilterTag(BlockEntity be) {
        if (be == null) return "";

        CompoundTag persistentData = be.getPersistentData();
        // A key that is present returns its value directly, even when empty, and skips the
        // full-save fallback.
        if (persistentData.contains(NBT_KEY)) {
            return persistentData.getStringOr(NBT_KEY, "");
        }

        String tag = readTagFromNBT(be);
        // Empty results are not cached, so a container with no filter repeats the full save on
        // every call.
        if (!tag.isEmpty()) {
            persistentData.putString(NBT_KEY, tag);
        }
        return tag;
    }

    /**
     * Set the filter tag on a block entity.
     * If tagId is empty, removes the filter.
     */
    public static void setFilterTag(BlockEntity be, String tagId) {
        if (be == null) return;

        if (tagId == null) {
            tagId = "";
        }

        CompoundTag persistentData = be.getPersistentData();
        // The ZalriBexChestTag key is removed on every write, so afterwards only NBT_KEY carries
        // the filter.
        if (persistentData.contains("ZalriBexChestTag")) {
            persistentData.remove("ZalriBexChestTag");
        }

        if (tagId.isEmpty()) {
            persistentData.remove(NBT_KEY);
        } else {
            persistentData.putString(NBT_KEY, tagId);
        }

        be.setChanged();
    }

    /**
     * Read a stored tag from persistent NBT data, falling back to the saved NeoForge data.
     */
    public static String readTagFromNBT(BlockEntity be) {
        // Without a level there is no registry access to save with, so this returns empty.
        if (be == null || be.getLevel() == null) return "";

        String tag = "";

        CompoundTag persistentData = be.getPersistentData();
        if (persistentData.contains(NBT_KEY)) {
            tag = persistentData.getStringOr(NBT_KEY, "");
            if (!tag.isEmpty()) {
                return tag;
            }
        }

        try {
            // saveWithFullMetadata serializes the whole block entity, which makes this fallback
            // far more costly than the persistent-data lookup.
            CompoundTag fullNBT = be.saveWithFullMetadata(be.getLevel().registryAccess());
            if (fullNBT.contains("NeoForgeData")) {
                CompoundTag neoForgeData = fullNBT.getCompoundOrEmpty("NeoForgeData");

                if (neoForgeData.contains("ZalriBexChestTag")) {
                    // The older key's filter is moved to NBT_KEY before the older key goes.
                    tag = neoForgeData.getStringOr("ZalriBexChestTag", "");
                    be.getPersistentData().putString(NBT_KEY, tag);
                    neoForgeData.remove("ZalriBexChestTag");
                    be.getPersistentData().remove("ZalriBexChestTag");
                    be.setChanged();
                }

                if (neoForgeData.contains(NBT_KEY)) {
                    tag = neoForgeData.getStringOr(NBT_KEY, "");
                }
            }
        } catch (Exception e) {
            // Any failure is logged. The tag read so far, possibly empty, is returned instead of
            // throwing.
            ZalriBexLogger.warn(ChestFilterAttachment.class, "readTagFromNBT", "Error reading tag from NBT: {}", e.getMessage());
        }

        return tag;
    }
}
