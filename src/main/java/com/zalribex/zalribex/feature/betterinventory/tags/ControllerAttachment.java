package com.zalribex.zalribex.feature.betterinventory.tags;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.ValueIOSerializable;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Controller system allowing selected crafting tables to access chests within a radius.
 */
public final class ControllerAttachment {

    /**
     * This plain list of controller positions is read in fromTag but never written by toTag.
     */
    private static final String CONTROLLERS_KEY = "better_inventory_controllers";
    /**
     * This compound maps position strings to per-controller data.
     */
    private static final String CONTROLLER_DATA_KEY = "better_inventory_controller_data";

    /**
     * This register must be added to the mod event bus, or CONTROLLER_CHUNK_DATA cannot resolve.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "zalribex");

    /**
     * Controller chunk data attachment that stores enabled state for all controllers in a chunk.
     */
    public static final Supplier<AttachmentType<ControllerChunkData>> CONTROLLER_CHUNK_DATA =
            ATTACHMENTS.register(
                    "controller_chunk_data",
                    () -> AttachmentType.serializable(() -> new ControllerChunkData()).build());

    // ---- Controller Chunk Data Class ----
    
    /**
     * Per-chunk controller data storage containing full ControllerData for each controller.
     */
    public static class ControllerChunkData implements ValueIOSerializable {
        // Map of BlockPos (as long) to ControllerData
        private final Map<Long, ControllerData> controllerDataMap = new HashMap<>();
        
        /**
         * The attachment factory uses this no-arg constructor, which starts with an empty map.
         */
        public ControllerChunkData() {
        }
        
        /**
         * Check if a controller exists at this position in this chunk.
         */
        public boolean hasController(BlockPos pos) {
            // Keys are BlockPos.asLong values, so a lookup needs the exact controller position,
            // not just any position in the chunk.
            return controllerDataMap.containsKey(pos.asLong());
        }
        
        /**
         * Get the ControllerData for a controller at this position.
         */
        public ControllerData getControllerData(BlockPos pos) {
            return controllerDataMap.get(pos.asLong());
        }
        
        /**
         * Get or create a ControllerData for a position.
         */
        public ControllerData getOrCreateControllerData(BlockPos pos) {
            // This creates an entry on first access. Callers that change data must mark the chunk
            // unsaved themselves.
            return controllerDataMap.computeIfAbsent(pos.asLong(), k -> new ControllerData());
        }
        
        /**
         * Remove a controller at this position.
         */
        public boolean removeController(BlockPos pos) {
            return controllerDataMap.remove(pos.asLong()) != null;
        }
        
        /**
         * Convert chunk data to a tag compound (for persistent storage).
         */
        private CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            
            // Store all controller data
            CompoundTag dataMapTag = new CompoundTag();
            for (Map.Entry<Long, ControllerData> entry : controllerDataMap.entrySet()) {
                // Compound keys must be strings, so each packed position is written in decimal and
                // parsed back in fromTag.
                String key = String.valueOf(entry.getKey());
                CompoundTag dataTag = entry.getValue().toTag();
                dataMapTag.put(key, dataTag);
            }
            // An empty map produces an empty tag with no data key.
            if (!dataMapTag.isEmpty()) {
                tag.put(CONTROLLER_DATA_KEY, dataMapTag);
            }
            
            return tag;
        }
        
        /**
         * Load chunk data from a tag compound (for persistent storage).
         */
        private void fromTag(CompoundTag tag) {
            // Clearing first makes a load replace the current contents instead of merging into
            // them.
            controllerDataMap.clear();
            
            // Load controller data
            if (tag.contains(CONTROLLER_DATA_KEY)) {
                CompoundTag dataMapTag = tag.getCompoundOrEmpty(CONTROLLER_DATA_KEY);
                for (String key : dataMapTag.keySet()) {
                    try {
                        // A key that is not a decimal long is skipped with a warning, and the rest
                        // of the map still loads.
                        long posLong = Long.parseLong(key);
                        CompoundTag dataTag = dataMapTag.getCompoundOrEmpty(key);
                        ControllerData data = new ControllerData();
                        data.fromTag(dataTag);
                        controllerDataMap.put(posLong, data);
                    } catch (NumberFormatException e) {
                        ZalriBexLogger.warn(ControllerChunkData.class, "deserializeNBT", "Invalid position key: {}", key);
                    }
                }
            }

            // Plain list of controller positions: each one is treated as enabled
            if (tag.contains(CONTROLLERS_KEY)) {
                ListTag list = tag.getListOrEmpty(CONTROLLERS_KEY);
                for (Tag element : list) {
                    // Elements that are not longs are ignored without a warning.
                    if (element instanceof LongTag longTag) {
                        long posLong = longTag.longValue();
                        // A listed position becomes an enabled controller only when the data map
                        // has no entry for it. An existing entry keeps its own state.
                        controllerDataMap.computeIfAbsent(posLong, k -> {
                            ControllerData data = new ControllerData();
                            data.setControllerEnabled(true);
                            return data;
                        });
                    }
                }
            }
        }

        @Override
        public void serialize(ValueOutput output) {
            // All chunk data is nested as one compound under "data".
            output.store("data", CompoundTag.CODEC, toTag());
        }

        @Override
        public void deserialize(ValueInput input) {
            // Missing or unreadable data loads as an empty tag, which leaves the chunk with no
            // controllers.
            CompoundTag tag = input.read("data", CompoundTag.CODEC).orElseGet(CompoundTag::new);
            fromTag(tag);
        }
    }
    
    // Client-side cache for enabled state (controller position -> enabled)
    private static final Map<ResourceKey<Level>, Map<BlockPos, Boolean>> clientCache = new HashMap<>();

    /**
     * A null level or an unloaded position gives false on either side. On the client the answer
     * comes only from the cache filled by setControllerEnabled, and a position never cached reads
     * as disabled.
     */
    public static boolean isControllerEnabled(Level level, BlockPos pos) {
        if (level == null || !level.isLoaded(pos)) {
            return false;
        }
        
        if (level.isClientSide()) {
            // Client side: use cached data
            Map<BlockPos, Boolean> dimensionCache = clientCache.get(level.dimension());
            if (dimensionCache != null) {
                Boolean enabled = dimensionCache.get(pos);
                return enabled != null && enabled;
            }
            return false;
        } else {
            // Server side: check attachment data
            if (!(level instanceof ServerLevel serverLevel)) {
                return false;
            }
            
            LevelChunk chunk = serverLevel.getChunkAt(pos);
            if (chunk == null) {
                return false;
            }
            
            ControllerChunkData chunkData = chunk.getData(CONTROLLER_CHUNK_DATA);
            if (chunkData == null) {
                return false;
            }
            
            ControllerData data = chunkData.getControllerData(pos);
            return data != null && data.isControllerEnabled();
        }
    }
    
    // ---- Data Access Methods ----
    
    /**
     * Get or create ControllerData for a controller position.
     */
    public static ControllerData getOrCreateControllerData(ServerLevel level, BlockPos pos) {
        // An unloaded position returns null instead of loading the chunk, so callers must handle
        // null.
        if (level == null || !level.isLoaded(pos)) {
            return null;
        }

        LevelChunk chunk = level.getChunkAt(pos);
        if (chunk == null) {
            return null;
        }

        // A fresh container is attached when none exists, so the first write in a chunk succeeds.
        ControllerChunkData chunkData = chunk.getData(CONTROLLER_CHUNK_DATA);
        if (chunkData == null) {
            chunkData = new ControllerChunkData();
            chunk.setData(CONTROLLER_CHUNK_DATA, chunkData);
        }

        return chunkData.getOrCreateControllerData(pos);
    }
    
    /**
     * Get ControllerData for a controller position (may be null).
     */
    public static ControllerData getControllerData(ServerLevel level, BlockPos pos) {
        if (level == null || !level.isLoaded(pos)) {
            return null;
        }

        LevelChunk chunk = level.getChunkAt(pos);
        if (chunk == null) {
            return null;
        }

        ControllerChunkData chunkData = chunk.getData(CONTROLLER_CHUNK_DATA);
        if (chunkData == null) {
            return null;
        }

        ControllerData data = chunkData.getControllerData(pos);
        
        // The owner must not also have an authorization entry
        if (data != null) {
            // Reading has a side effect: an owner who also holds an authorization entry loses that
            // entry and the chunk is marked unsaved. So isOwner, isAdmin, isUser and the
            // permission checks can all modify data.
            UUID owner = data.getOwner();
            if (owner != null && data.hasAuthorization(owner)) {
                // Drop the owner's authorization entry, ownership already grants full access
                data.removeAuthorization(owner);
                chunk.markUnsaved();
            }
        }
        
        return data;
    }

    /**
     * Set controller enabled state.
     */
    public static void setControllerEnabled(Level level, BlockPos pos, boolean enabled) {
        // On the client only the local cache is updated; on the server the chunk data is updated.
        // Unloaded positions are ignored on both sides.
        if (level == null || !level.isLoaded(pos)) {
            return;
        }
        if (level.isClientSide()) {
            // Client side: update cache
            clientCache.computeIfAbsent(level.dimension(), k -> new HashMap<>()).put(pos, enabled);
        } else {
            // Server side: update attachment data
            if (!(level instanceof ServerLevel serverLevel)) {
                return;
            }
            LevelChunk chunk = serverLevel.getChunkAt(pos);
            if (chunk == null) {
                return;
            }
            ControllerChunkData chunkData = chunk.getData(CONTROLLER_CHUNK_DATA);
            if (chunkData == null) {
                chunkData = new ControllerChunkData();
                chunk.setData(CONTROLLER_CHUNK_DATA, chunkData);
            }
            ControllerData data = chunkData.getOrCreateControllerData(pos);
            // Only an actual change marks the chunk unsaved, although an entry is still created
            // when none existed.
            if (data.isControllerEnabled() != enabled) {
                data.setControllerEnabled(enabled);
                chunk.markUnsaved();
            }
        }
    }
    
    /**
     * Clear client-side cache.
     */
    public static void clearClientCache() {
        clientCache.clear();
    }
    
    // ---- Permission Check Methods ----
    
    /**
     * Check if player is the owner of the controller.
     */
    public static boolean isOwner(ServerLevel level, BlockPos pos, UUID uuid) {
        ControllerData data = getControllerData(level, pos);
        return data != null && data.isOwner(uuid);
    }
    
    /**
     * Check if player is an admin (owner or admin role).
     */
    public static boolean isAdmin(ServerLevel level, BlockPos pos, UUID uuid) {
        ControllerData data = getControllerData(level, pos);
        return data != null && data.isAdmin(uuid);
    }
    
    /**
     * Check if player has user access (owner, admin, or user role).
     */
    public static boolean isUser(ServerLevel level, BlockPos pos, UUID uuid) {
        ControllerData data = getControllerData(level, pos);
        return data != null && data.isUser(uuid);
    }
    
    /**
     * Set the owner of the controller if it has none yet.
     */
    public static void setOwner(ServerLevel level, BlockPos pos, UUID owner) {
        if (level == null || !level.isLoaded(pos)) {
            return;
        }
        LevelChunk chunk = level.getChunkAt(pos);
        if (chunk == null) {
            return;
        }
        ControllerChunkData chunkData = chunk.getData(CONTROLLER_CHUNK_DATA);
        if (chunkData == null) {
            chunkData = new ControllerChunkData();
            chunk.setData(CONTROLLER_CHUNK_DATA, chunkData);
        }
        ControllerData data = chunkData.getOrCreateControllerData(pos);
        // The first owner stays, and later calls with another UUID do nothing. Transfers go
        // through setOwnerIfAllowed.
        if (data.getOwner() == null) {
            data.setOwner(owner);
            chunk.markUnsaved();
        }
    }

    /**
     * Transfer ownership only if caller is the current owner or no owner exists.
     */
    public static boolean setOwnerIfAllowed(ServerLevel level, BlockPos pos, UUID newOwner, UUID callerUuid) {
        if (level == null || !level.isLoaded(pos)) {
            return false;
        }
        ControllerData data = getControllerData(level, pos);
        if (data == null) {
            data = getOrCreateControllerData(level, pos);
        }
        UUID currentOwner = data.getOwner();
        // With no current owner, any caller may claim ownership. A null newOwner clears ownership
        // and opens it to any caller again.
        if (currentOwner != null && !currentOwner.equals(callerUuid)) {
            return false; // Not the owner, and owner exists
        }
        // If newOwner already holds an authorization entry, that entry is dropped on the next
        // getControllerData read.
        data.setOwner(newOwner);
        LevelChunk chunk = level.getChunkAt(pos);
        if (chunk != null) {
            chunk.markUnsaved();
        }
        return true;
    }
    
    /**
     * Add or update authorization for a player.
     */
    public static void addAuthorization(ServerLevel level, BlockPos pos, UUID uuid, String playerName, ControllerRole role) {
        // For an unloaded position this is a silent no-op.
        ControllerData data = getOrCreateControllerData(level, pos);
        if (data != null) {
            // Don't add authorization if player is the owner (they already have full access)
            if (data.getOwner() != null && data.getOwner().equals(uuid)) {
                return; // Owner already has full access, no need for authorization
            }
            data.addAuthorization(uuid, playerName, role);
            LevelChunk chunk = level.getChunkAt(pos);
            if (chunk != null) {
                chunk.markUnsaved();
            }
        }
    }
    
    /**
     * Remove authorization for a player.
     */
    public static boolean removeAuthorization(ServerLevel level, BlockPos pos, UUID uuid) {
        ControllerData data = getControllerData(level, pos);
        if (data != null && data.removeAuthorization(uuid)) {
            LevelChunk chunk = level.getChunkAt(pos);
            if (chunk != null) {
                chunk.markUnsaved();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Change authorization role for a player.
     */
    public static boolean changeAuthorizationRole(ServerLevel level, BlockPos pos, UUID uuid, ControllerRole newRole) {
        ControllerData data = getControllerData(level, pos);
        if (data != null) {
            // Only an existing entry is changed and none is ever created, so a player without an
            // entry, including the owner, returns false.
            ControllerData.AuthorizationEntry entry = data.getAuthorization(uuid);
            if (entry != null) {
                entry.setRole(newRole);
                LevelChunk chunk = level.getChunkAt(pos);
                if (chunk != null) {
                    chunk.markUnsaved();
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Scan for chests in a cubic radius around a controller position and assign them to the controller.
     * Returns the number of chests added to the controller.
     */
    public static int scanForChests(ServerLevel level, BlockPos controllerPos) {
        if (level == null || !level.isLoaded(controllerPos)) {
            return 0;
        }
        
        ControllerData controllerData = getOrCreateControllerData(level, controllerPos);
        if (controllerData == null) {
            return 0;
        }
        
        // Get scan radius from config
        int radius = ZalriBexConfig.SERVER.betterInventoryControllerMaxSearchRadius.get();
        
        // Calculate bounds for cubic radius scan
        int addedCount = 0;
        // Bounds are inclusive, so each axis spans 2*radius+1 blocks. A radius of 8 checks
        // 17*17*17 = 4913 positions. Only Y is clamped to the world's height limits.
        int minX = controllerPos.getX() - radius;
        int maxX = controllerPos.getX() + radius;
        int minY = Math.max(level.getMinY(), controllerPos.getY() - radius);
        int maxY = Math.min(level.getMaxY(), controllerPos.getY() + radius);
        int minZ = controllerPos.getZ() - radius;
        int maxZ = controllerPos.getZ() + radius;
        
        // Scan cubic radius for chest block entities
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos chestPos = new BlockPos(x, y, z);
                    BlockEntity be = level.getBlockEntity(chestPos);
                    
                    // Check if it's a chest, barrel, or shulker box
                    if (be instanceof Container) {
                        if (be instanceof ChestBlockEntity
                            || be instanceof BarrelBlockEntity
                            || be instanceof ShulkerBoxBlockEntity) {
                            
                            // Check if chest is already assigned
                            BlockPos existingController = ChestControllerAttachment.getControllerPos(be);
                            // A chest linked to another controller is left alone, which keeps each
                            // chest on at most one controller. A chest already linked here but
                            // missing from the list is re-added and counted.
                            if (existingController == null || (existingController.equals(controllerPos) && !controllerData.hasConnectedChest(chestPos))) {
                                // Assign chest to this controller
                                ChestControllerAttachment.setControllerPos(be, controllerPos);
                                controllerData.addConnectedChest(chestPos);
                                addedCount++;
                            }
                        }
                    }
                }
            }
        }
        
        // Only the controller's chunk is marked here. Each chest's link is saved through its own
        // setChanged.
        if (addedCount > 0) {
            LevelChunk chunk = level.getChunkAt(controllerPos);
            if (chunk != null) {
                chunk.markUnsaved();
            }
        }
        
        return addedCount;
    }

    /**
     * Clear connected chest assignments and drop the controller's record when a controller is removed.
     */
    public static void cleanupOnRemove(ServerLevel level, BlockPos controllerPos) {
        if (level == null || !level.isLoaded(controllerPos)) {
            return;
        }

        ControllerData data = getControllerData(level, controllerPos);
        if (data == null) {
            return;
        }

        // Unloaded chests keep their link, but the list is cleared below, so they are no longer
        // tracked by this controller.
        for (BlockPos chestPos : data.getConnectedChests()) {
            if (!level.isLoaded(chestPos)) {
                continue;
            }
            BlockEntity be = level.getBlockEntity(chestPos);
            if (be == null) {
                continue;
            }
            BlockPos assignedController = ChestControllerAttachment.getControllerPos(be);
            // A chest now linked to another controller is left untouched.
            if (assignedController != null && assignedController.equals(controllerPos)) {
                ChestControllerAttachment.setControllerPos(be, null);
            }
        }

        data.clearConnectedChests();
        LevelChunk chunk = level.getChunkAt(controllerPos);
        if (chunk != null) {
            chunk.getData(CONTROLLER_CHUNK_DATA).removeController(controllerPos);
            chunk.markUnsaved();
        }
    }
    
    /**
     * Check if player can use controller chests (Owner, Admin, or User).
     */
    public static boolean canUseControllerChests(ServerLevel level, BlockPos controllerPos, UUID playerUuid) {
        return isUser(level, controllerPos, playerUuid);
    }
    
    /**
     * Check if player can use controller chests (delegates to ServerLevel version).
     */
    public static boolean canUseControllerChests(Level level, BlockPos controllerPos, UUID playerUuid) {
        // On the client this only reflects whether the position is loaded. The role check happens
        // in the ServerLevel overload.
        if (level instanceof ServerLevel serverLevel) {
            return canUseControllerChests(serverLevel, controllerPos, playerUuid);
        }
        // Client side: can't determine, return true if the position is loaded
        return level.isLoaded(controllerPos);
    }
    
    /**
     * Check if player can manage authorizations (Owner or Admin).
     */
    public static boolean canManageAuthorizations(ServerLevel level, BlockPos controllerPos, UUID playerUuid) {
        return isAdmin(level, controllerPos, playerUuid);
    }
    
    /**
     * Check if player can manage authorizations (delegates to ServerLevel version).
     */
    public static boolean canManageAuthorizations(Level level, BlockPos controllerPos, UUID playerUuid) {
        // On the client this only reflects whether the position is loaded. The role check happens
        // in the ServerLevel overload.
        if (level instanceof ServerLevel serverLevel) {
            return canManageAuthorizations(serverLevel, controllerPos, playerUuid);
        }
        // Client side: can't determine, return true if the position is loaded
        return level.isLoaded(controllerPos);
    }
    
    /**
     * Check if player can toggle controller (Owner or Admin).
     */
    public static boolean canToggleController(ServerLevel level, BlockPos controllerPos, UUID playerUuid) {
        return isAdmin(level, controllerPos, playerUuid);
    }
    
    /**
     * Check if player can toggle controller (delegates to ServerLevel version).
     */
    public static boolean canToggleController(Level level, BlockPos controllerPos, UUID playerUuid) {
        // On the client this only reflects whether the position is loaded. The role check happens
        // in the ServerLevel overload.
        if (level instanceof ServerLevel serverLevel) {
            return canToggleController(serverLevel, controllerPos, playerUuid);
        }
        // Client side: can't determine, return true if the position is loaded
        return level.isLoaded(controllerPos);
    }
    
    /**
     * Validate and clean up connected chests list.
     * Removes chests that are no longer connected to this controller.
     */
    public static void validateChestNetwork(ServerLevel level, BlockPos controllerPos) {
        if (level == null || !level.isLoaded(controllerPos)) {
            return;
        }
        
        ControllerData data = getControllerData(level, controllerPos);
        if (data == null) {
            return;
        }
        
        // Check each connected chest still points to this controller
        Set<BlockPos> chests = new HashSet<>(data.getConnectedChests());
        boolean changed = false;
        
        // The loop runs over a copy, so removeConnectedChest can change data without disturbing
        // it.
        for (BlockPos chestPos : chests) {
            // Unloaded chests stay listed until a later pass can inspect them.
            if (!level.isLoaded(chestPos)) {
                continue;
            }
            
            BlockEntity be = level.getBlockEntity(chestPos);
            // Anything that is not a chest, barrel or shulker box, including an empty position, is
            // dropped from the list.
            if (be == null || !(be instanceof ChestBlockEntity
                || be instanceof BarrelBlockEntity
                || be instanceof ShulkerBoxBlockEntity)) {
                data.removeConnectedChest(chestPos);
                changed = true;
                continue;
            }
            
            BlockPos assignedController = ChestControllerAttachment.getControllerPos(be);
            if (assignedController == null || !assignedController.equals(controllerPos)) {
                // Chest no longer assigned to this controller
                data.removeConnectedChest(chestPos);
                changed = true;
            }
        }
        
        if (changed) {
            LevelChunk chunk = level.getChunkAt(controllerPos);
            if (chunk != null) {
                chunk.markUnsaved();
            }
        }
    }
}
