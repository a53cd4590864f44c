package com.zalribex.zalribex.feature.betterinventory.tags;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * Contains the persistent information for an inventory controller, including ownership, per-player roles,
 * and connected chests.
 */
public class ControllerData implements ValueIOSerializable {
    // Keys used when persisting controller data to NBT
    private static final String OWNER_KEY = "owner";
    private static final String ENABLED_KEY = "enabled";
    private static final String AUTHORIZATIONS_KEY = "authorizations";
    private static final String AUTHORIZATION_UUID_KEY = "uuid";
    private static final String AUTHORIZATION_NAME_KEY = "name";
    private static final String AUTHORIZATION_ROLE_KEY = "role";
    private static final String CONNECTED_CHESTS_KEY = "connected_chests";

    /**
     * Null when the controller has no owner; a missing owner key in saved data also loads as null.
     * The owner needs no authorization entry to pass isAdmin or isUser.
     */
    private UUID owner;
    private boolean controllerEnabled;
    /**
     * Keyed by player UUID, and each entry's own UUID equals its key, so one player holds at most
     * one role.
     */
    private final Map<UUID, AuthorizationEntry> authorizations = new HashMap<>();
    /**
     * Holds only immutable positions, so a mutable BlockPos cannot change its hash after
     * insertion.
     */
    private final Set<BlockPos> connectedChests = new HashSet<>();

    /**
     * Represents an authorization entry for a specific player, tracking their cached display name and role.
     */
    public static class AuthorizationEntry {
        /** Player UUID */
        private final UUID uuid;
        /** Cached player name for display purposes */
        private String playerNameCache;
        /** Player's role in this controller */
        private ControllerRole role;

        public AuthorizationEntry(UUID uuid, String playerNameCache, ControllerRole role) {
            this.uuid = uuid;
            this.playerNameCache = playerNameCache;
            this.role = role;
        }

        public UUID getUuid() {
            return uuid;
        }

        public String getPlayerNameCache() {
            return playerNameCache;
        }

        public void setPlayerNameCache(String playerNameCache) {
            this.playerNameCache = playerNameCache;
        }

        public ControllerRole getRole() {
            return role;
        }

        public void setRole(ControllerRole role) {
            this.role = role;
        }
    }

    /**
     * Creates a new controller data instance with no owner.
     */
    public ControllerData() {
        this.controllerEnabled = false;
    }

    /**
     * Creates a new controller data instance with the specified owner.
     *
     * @param owner UUID of the player who owns this controller
     */
    public ControllerData(UUID owner) {
        this.owner = owner;
        this.controllerEnabled = false;
    }

    /**
     * Gets the UUID of the controller owner.
     *
     * @return The owner's UUID, or null if this controller has no owner
     */
    public UUID getOwner() {
        return owner;
    }

    /**
     * Sets the owner of this controller.
     *
     * @param owner UUID of the player who owns this controller
     */
    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    /**
     * Checks if the controller is enabled.
     *
     * @return true if the controller is enabled, false otherwise
     */
    public boolean isControllerEnabled() {
        return controllerEnabled;
    }

    /**
     * Sets whether the controller is enabled.
     *
     * @param enabled true to enable the controller, false to disable it
     */
    public void setControllerEnabled(boolean enabled) {
        this.controllerEnabled = enabled;
    }

    /**
     * Gets an unmodifiable collection of all player authorizations for this controller.
     *
     * @return Collection of authorization entries
     */
    public Collection<AuthorizationEntry> getAuthorizations() {
        // Blocks adding or removing entries, but the entries are the stored objects, so their
        // setters change this controller's data. The view also reflects later changes to the map.
        return Collections.unmodifiableCollection(authorizations.values());
    }

    /**
     * Gets the authorization entry for a specific player.
     *
     * @param uuid The player's UUID
     * @return The authorization entry, or null if the player is not authorized
     */
    public AuthorizationEntry getAuthorization(UUID uuid) {
        return authorizations.get(uuid);
    }

    /**
     * Adds or updates an authorization entry for a specific player.
     *
     * @param uuid The player's UUID
     * @param playerNameCache The player's current name for display purposes
     * @param role The role to assign to this player
     */
    public void addAuthorization(UUID uuid, String playerNameCache, ControllerRole role) {
        // Replaces any existing entry for the UUID, so both the cached name and the role are
        // overwritten.
        authorizations.put(uuid, new AuthorizationEntry(uuid, playerNameCache, role));
    }

    /**
     * Removes a player's authorization from this controller.
     *
     * @param uuid The player's UUID
     * @return true if the authorization was removed, false if the player was not authorized
     */
    public boolean removeAuthorization(UUID uuid) {
        return authorizations.remove(uuid) != null;
    }

    /**
     * Checks if a player has an authorization entry on this controller.
     *
     * @param uuid The player's UUID
     * @return true if the player has an authorization entry, false otherwise (the owner is not included)
     */
    public boolean hasAuthorization(UUID uuid) {
        return authorizations.containsKey(uuid);
    }

    /**
     * Checks if a player is the owner of this controller.
     *
     * @param uuid The player's UUID
     * @return true if the player is the owner, false otherwise
     */
    public boolean isOwner(UUID uuid) {
        // With no owner this is false for every argument, including null.
        return owner != null && owner.equals(uuid);
    }

    /**
     * Checks if a player has admin privileges on this controller (includes owner).
     *
     * @param uuid The player's UUID
     * @return true if the player is the owner or has ADMIN role, false otherwise
     */
    public boolean isAdmin(UUID uuid) {
        if (isOwner(uuid)) {
            return true;
        }

        AuthorizationEntry entry = authorizations.get(uuid);
        // A USER entry does not count as admin.
        return entry != null && entry.getRole() == ControllerRole.ADMIN;
    }

    /**
     * Checks if a player has user privileges on this controller.
     *
     * @param uuid The player's UUID
     * @return true if the player is the owner, an admin, or has USER role, false otherwise
     */
    public boolean isUser(UUID uuid) {
        // isAdmin already covers the owner, so the isOwner call only shortcuts. With the two roles
        // of ControllerRole, any entry with a non-null role passes.
        if (isOwner(uuid) || isAdmin(uuid)) {
            return true;
        }

        AuthorizationEntry entry = authorizations.get(uuid);
        return entry != null && entry.getRole() == ControllerRole.USER;
    }

    /**
     * Gets an unmodifiable set of all connected chest positions.
     *
     * @return Set of block positions for connected chests
     */
    public Set<BlockPos> getConnectedChests() {
        return Collections.unmodifiableSet(connectedChests);
    }

    /**
     * Adds a chest to the set of connected chests managed by this controller.
     *
     * @param pos The block position of the chest to connect
     * @return true if the chest was added, false if it was already connected
     */
    public boolean addConnectedChest(BlockPos pos) {
        // Stores an immutable copy so a caller's mutable position cannot later change inside the
        // set.
        return connectedChests.add(pos.immutable());
    }

    /**
     * Removes a chest from the set of connected chests.
     *
     * @param pos The block position of the chest to disconnect
     * @return true if the chest was removed, false if it was not connected
     */
    public boolean removeConnectedChest(BlockPos pos) {
        // Lookups match by coordinates, so a mutable position with equal coordinates also finds
        // the entry.
        return connectedChests.remove(pos);
    }

    /**
     * Checks if a specific chest position is connected to this controller.
     *
     * @param pos The block position to check
     * @return true if the chest is connected, false otherwise
     */
    public boolean hasConnectedChest(BlockPos pos) {
        return connectedChests.contains(pos);
    }

    /**
     * Removes all chests from the connected chests set.
     */
    public void clearConnectedChests() {
        connectedChests.clear();
    }

    /**
     * A null owner and empty authorizations or chests are left out of the tag; fromTag reads those
     * missing keys back as null or empty. UUIDs are stored as four-int arrays.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();

        if (owner != null) {
            tag.putIntArray(OWNER_KEY, UUIDUtil.uuidToIntArray(owner));
        }

        tag.putBoolean(ENABLED_KEY, controllerEnabled);

        // Save authorizations
        if (!authorizations.isEmpty()) {
            ListTag authList = new ListTag();
            for (AuthorizationEntry entry : authorizations.values()) {
                CompoundTag authTag = new CompoundTag();
                authTag.putIntArray(AUTHORIZATION_UUID_KEY, UUIDUtil.uuidToIntArray(entry.getUuid()));
                authTag.putString(AUTHORIZATION_NAME_KEY, entry.getPlayerNameCache());
                // Roles are stored by enum constant name; fromTag maps an unknown name to USER.
                authTag.putString(AUTHORIZATION_ROLE_KEY, entry.getRole().name());
                authList.add(authTag);
            }
            tag.put(AUTHORIZATIONS_KEY, authList);
        }
        // Save connected chests
        if (!connectedChests.isEmpty()) {
            ListTag chestsList = new ListTag();
            for (BlockPos pos : connectedChests) {
                // Each position is packed into one long by asLong and restored by BlockPos.of in
                // fromTag.
                chestsList.add(LongTag.valueOf(pos.asLong()));
            }
            tag.put(CONNECTED_CHESTS_KEY, chestsList);
        }

        return tag;
    }

    public void fromTag(CompoundTag tag) {
        // A missing owner key loads as no owner, and a missing enabled flag loads as disabled.
        this.owner = tag.getIntArray(OWNER_KEY)
                .map(UUIDUtil::uuidFromIntArray)
                .orElse(null);
        this.controllerEnabled = tag.getBooleanOr(ENABLED_KEY, false);

        // Load authorizations
        authorizations.clear();
        // The map was cleared above, so loading replaces rather than merges, and a tag without
        // this key leaves no authorizations.
        if (tag.contains(AUTHORIZATIONS_KEY)) {
            ListTag authList = tag.getListOrEmpty(AUTHORIZATIONS_KEY);
            for (Tag element : authList) {
                // Elements that are not compounds, and entries without a UUID, are skipped without
                // error.
                if (element instanceof CompoundTag authTag) {
                    UUID uuid = authTag.getIntArray(AUTHORIZATION_UUID_KEY)
                            .map(UUIDUtil::uuidFromIntArray)
                            .orElse(null);
                    if (uuid == null) {
                        continue;
                    }

                    // A missing name loads as an empty string, and a missing role as USER.
                    String name = authTag.getStringOr(AUTHORIZATION_NAME_KEY, "");
                    String roleStr = authTag.getStringOr(AUTHORIZATION_ROLE_KEY, ControllerRole.USER.name());
                    ControllerRole role;
                    try {
                        role = ControllerRole.valueOf(roleStr);
                    } catch (IllegalArgumentException e) {
                        role = ControllerRole.USER; // Default to USER if role is invalid
                    }

                    // If the list holds the same UUID twice, the later entry wins.
                    authorizations.put(uuid, new AuthorizationEntry(uuid, name, role));
                }
            }
        }

        // Load connected chests
        connectedChests.clear();
        if (tag.contains(CONNECTED_CHESTS_KEY)) {
            ListTag chestsList = tag.getListOrEmpty(CONNECTED_CHESTS_KEY);
            for (Tag element : chestsList) {
                // Non-long elements are skipped; each long is unpacked back to a position.
                if (element instanceof LongTag longTag) {
                    connectedChests.add(BlockPos.of(longTag.longValue()).immutable());
                }
            }
        }
    }

    /**
     * The whole compound from toTag is nested under this single key.
     */
    private static final String VALUE_IO_KEY = "data";
    @Override
    public void serialize(ValueOutput output) {
        output.store(VALUE_IO_KEY, CompoundTag.CODEC, this.toTag());
    }

    @Override
    public void deserialize(ValueInput input) {
        // Missing data becomes an empty tag, which resets this instance to no owner, disabled, and
        // no authorizations or chests.
        CompoundTag tag = input.read(VALUE_IO_KEY, CompoundTag.CODEC)
                .orElseGet(CompoundTag::new);
        this.fromTag(tag);
    }
}
