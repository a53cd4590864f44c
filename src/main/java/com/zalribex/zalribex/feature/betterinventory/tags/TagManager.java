package com.zalribex.zalribex.feature.betterinventory.tags;

import com.zalribex.zalribex.ZalriBexLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Central registry for all inventory tag data. Handles both default tags (from JSON) and user-defined tags (saved in config directory).
 *
 * <p><b>Tag System:</b></p>
 * <ul>
 *   <li><b>Default Tags</b> - Loaded from JAR at assets/zalribex/betterinventory/default_tags.json</li>
 *   <li><b>Custom Tags</b> - User-created, saved to config/zalribex/betterinventory_custom_tags.json</li>
 *   <li><b>Reloadable</b> - Call reload() to refresh from disk</li>
 * </ul>
 *
 * <p><b>JSON Format:</b></p>
 * <pre>
 * {
 *   "tag_name": {
 *     "items": ["minecraft:stone", "minecraft:dirt"],
 *     "icon": "minecraft:stone"
 *   }
 * }
 * </pre>
 * <p>Icon field is optional; if omitted, the first item becomes the display icon.</p>
 */
public final class TagManager {
    /**
     * Pretty printing writes the custom tag file on indented lines.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Built eagerly, and the constructor runs reload, so class initialization reads both files.
     * Loading checks IDs against the item registry, so what loads depends on what is registered
     * when reload runs.
     */
    private static final TagManager INSTANCE = new TagManager();
    private static final String DEFAULT_TAG_RESOURCE = "assets/zalribex/betterinventory/default_tags.json";
    private static final String CUSTOM_TAG_FILE = "zalribex/betterinventory_custom_tags.json";

    /** Default tags loaded from JAR (default_tags.json in assets) */
    private final Map<String, List<Identifier>> defaultTags = new HashMap<>();
    /** User-defined custom tags (saved to config directory) */
    private final Map<String, List<Identifier>> customTags = new HashMap<>();
    /** Display icons for each tag (tag ID -> item ID) */
    private final Map<String, Identifier> tagIcons = new HashMap<>();

    private TagManager() {
        reload();
    }

    public static TagManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads all tag data from disk. Reloads both default tags (from JAR) and custom tags (from config directory).
     * Clears the icon cache and rebuilds from scratch.
     */
    public synchronized void reload() {
        // Both loads write icons into the one tagIcons map, custom after default, so a custom
        // tag's icon replaces a default icon with the same ID, even though getAllTags keeps the
        // default items.
        tagIcons.clear();
        // Invalid JSON in either file leaves that map empty, because Gson parses the whole
        // document before any entry is added.
        loadDefaultTags();
        loadCustomTags();
    }

    /**
     * Checks if an item belongs to a specific tag.
     *
     * @param stack The item stack to check
     * @param tagId The tag identifier
     * @return true if the item is in the tag, false otherwise
     */
    public synchronized boolean itemBelongsToTag(ItemStack stack, String tagId) {
        if (stack.isEmpty() || tagId == null || tagId.isEmpty()) {
            return false;
        }
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Builds a fresh combined map on every call, so each check copies all tags. Item tag
        // references were already expanded at load time.
        List<Identifier> items = getAllTags().get(tagId);
        return items != null && items.contains(itemId);
    }

    /**
     * Gets an unmodifiable view of the default tags.
     *
     * @return Map of tag IDs to lists of item IDs from default_tags.json
     */
    public synchronized Map<String, List<Identifier>> getDefaultTags() {
        // The view is live: later reloads and edits show through it.
        return Collections.unmodifiableMap(defaultTags);
    }

    /**
     * Gets an unmodifiable view of the custom tags.
     *
     * @return Map of tag IDs to lists of item IDs from betterinventory_custom_tags.json
     */
    public synchronized Map<String, List<Identifier>> getCustomTags() {
        return Collections.unmodifiableMap(customTags);
    }

    /**
     * Gets all tags (default + custom; a default tag wins over a custom tag with the same ID).
     *
     * @return Unmodifiable map of all tag IDs to item lists
     */
    public synchronized Map<String, List<Identifier>> getAllTags() {
        Map<String, List<Identifier>> combined = new LinkedHashMap<>();
        combined.putAll(defaultTags);
        for (Map.Entry<String, List<Identifier>> entry : customTags.entrySet()) {
            // putIfAbsent keeps the default list when a custom tag shares its ID.
            combined.putIfAbsent(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(combined);
    }

    /**
     * Gets the icon item for a tag.
     *
     * @param tagId The tag identifier
     * @return Identifier of the icon item, or null if no icon defined
     */
    public synchronized Identifier getTagIcon(String tagId) {
        return tagIcons.get(tagId);
    }

    /**
     * Saves custom tags to config/zalribex/betterinventory_custom_tags.json. Creates parent directories if needed.
     *
     * <p>Includes both item lists and tag icons in the JSON format. Failures are logged.</p>
     */
    public synchronized void saveCustomTags() {
        Path configPath = getCustomTagPath();
        try {
            Files.createDirectories(configPath.getParent());
            JsonObject json = new JsonObject();
            // Only custom tags are written, and an icon is saved only for a tag that is also
            // custom, so icons of default tags are not persisted.
            for (Map.Entry<String, List<Identifier>> entry : customTags.entrySet()) {
                String tagId = entry.getKey();
                JsonObject tagObj = new JsonObject();
                
                // Add items array
                JsonArray values = new JsonArray();
                for (Identifier id : entry.getValue()) {
                    values.add(id.toString());
                }
                tagObj.add("items", values);
                
                // Add icon if present
                Identifier icon = tagIcons.get(tagId);
                if (icon != null) {
                    tagObj.addProperty("icon", icon.toString());
                }
                
                json.add(tagId, tagObj);
            }
            // Replaces the whole file with the current custom tags.
            try (BufferedWriter writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            // On failure the in-memory tags stay as they are.
            ZalriBexLogger.error(TagManager.class, "saveCustomTags", "Failed to save BetterInventory custom tags", e);
        }
    }

    /**
     * Creates or updates a custom tag. Saves to disk immediately.
     *
     * @param tagId The tag identifier
     * @param entries List of item identifiers for this tag
     */
    public synchronized void setCustomTag(String tagId, List<Identifier> entries) {
        if (tagId == null || tagId.isEmpty()) {
            return;
        }
        // List.copyOf stores an immutable snapshot and throws NullPointerException for a null list
        // or null element. Entries are not checked against the item registry here, unlike on load.
        customTags.put(tagId, List.copyOf(entries));
        // Set default icon to first item if not already set
        if (!tagIcons.containsKey(tagId) && !entries.isEmpty()) {
            tagIcons.put(tagId, entries.get(0));
        }
        saveCustomTags();
    }

    /**
     * Sets the icon item for a tag.
     *
     * @param tagId The tag identifier
     * @param iconId The item identifier to use as the icon
     */
    public synchronized void setCustomTagIcon(String tagId, Identifier iconId) {
        if (tagId == null || tagId.isEmpty()) {
            return;
        }
        // A null or unregistered icon is ignored without saving. An icon for a tag that is not
        // custom stays in memory but is not written to the file.
        if (iconId != null && BuiltInRegistries.ITEM.containsKey(iconId)) {
            tagIcons.put(tagId, iconId);
            saveCustomTags();
        }
    }

    /**
     * Removes a custom tag. Saves to disk immediately.
     *
     * @param tagId The tag identifier to remove
     */
    public synchronized void removeCustomTag(String tagId) {
        if (tagId == null || tagId.isEmpty()) {
            return;
        }
        // Only custom tags can be removed; the file is rewritten only when one was.
        if (customTags.remove(tagId) != null) {
            tagIcons.remove(tagId); // Also remove the icon
            saveCustomTags();
        }
    }

    private void loadDefaultTags() {
        defaultTags.clear();
        try (InputStream stream = TagManager.class.getClassLoader()
                .getResourceAsStream(DEFAULT_TAG_RESOURCE)) {
            // A missing resource leaves no default tags.
            if (stream == null) {
                ZalriBexLogger.warn(TagManager.class, "loadDefaultTags", "Default BetterInventory tags not found at {}", DEFAULT_TAG_RESOURCE);
                return;
            }
            readIntoMap(new InputStreamReader(stream), defaultTags);
        } catch (IOException e) {
            ZalriBexLogger.error(TagManager.class, "loadDefaultTags", "Failed to load BetterInventory default tags", e);
        }
    }

    private void loadCustomTags() {
        customTags.clear();
        Path configPath = getCustomTagPath();
        // On first run an empty JSON object is written and there is nothing to load.
        if (!Files.exists(configPath)) {
            try {
                Files.createDirectories(configPath.getParent());
                Files.createFile(configPath);
                try (BufferedWriter writer = Files.newBufferedWriter(configPath)) {
                    GSON.toJson(new JsonObject(), writer);
                }
            } catch (IOException e) {
                ZalriBexLogger.error(TagManager.class, "loadCustomTags", "Unable to create BetterInventory custom tag file", e);
            }
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(configPath)) {
            readIntoMap(reader, customTags);
        } catch (IOException e) {
            ZalriBexLogger.error(TagManager.class, "loadCustomTags", "Failed to load BetterInventory custom tags", e);
        }
    }

    /**
     * Besides filling output, records each tag's icon in tagIcons.
     */
    private void readIntoMap(Reader reader, Map<String, List<Identifier>> output) throws IOException {
        JsonObject object;
        try {
            object = GSON.fromJson(reader, JsonObject.class);
        } catch (JsonParseException e) {
            throw new IOException("Invalid tag JSON", e);
        }
        // Gson returns null for an empty document, so an empty file loads nothing.
        if (object == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String tagId = entry.getKey();
            JsonElement value = entry.getValue();
            
            // Handle both array and object formats
            if (value.isJsonObject()) {
                JsonObject tagObj = value.getAsJsonObject();
                
                // Parse items array
                JsonArray itemsArray = tagObj.get("items") instanceof JsonArray array ? array : null;
                if (itemsArray != null) {
                    List<Identifier> ids = parseIdArray(itemsArray);
                    if (!ids.isEmpty()) {
                        output.put(tagId, ids);
                    }
                }
                
                // Parse icon if present
                Identifier iconId = tagObj.has("icon") && tagObj.get("icon").isJsonPrimitive()
                    ? Identifier.tryParse(tagObj.get("icon").getAsString()) : null;
                if (iconId != null && BuiltInRegistries.ITEM.containsKey(iconId)) {
                    tagIcons.put(tagId, iconId);
                } else {
                    // Default to first item if no usable icon specified
                    List<Identifier> items = output.get(tagId);
                    if (items != null && !items.isEmpty()) {
                        tagIcons.put(tagId, items.get(0));
                    }
                }
            } else if (value.isJsonArray()) {
                // Plain array of item IDs
                List<Identifier> ids = parseIdArray(value.getAsJsonArray());
                if (!ids.isEmpty()) {
                    output.put(tagId, ids);
                    // Set first item as icon
                    tagIcons.put(tagId, ids.get(0));
                }
            }
        }
    }

    private List<Identifier> parseIdArray(JsonArray array) {
        List<Identifier> results = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonPrimitive()) {
                continue;
            }
            String value = element.getAsString();
            // Handle vanilla/modded item tags (format: #minecraft:tag_name)
            if (value.startsWith("#")) {
                String tagName = value.substring(1); // Remove the #
                Identifier tagId = Identifier.tryParse(tagName);
                if (tagId != null) {
                    // Try to get the item tag and expand it
                    TagKey<Item> tagKey = TagKey.create(Registries.ITEM, tagId);
                    try {
                        HolderSet.Named<Item> tag =
                            BuiltInRegistries.ITEM.get(tagKey).orElse(null);
                        if (tag != null) {
                            for (Holder<Item> holder : tag) {
                                holder.unwrapKey().ifPresent(key -> {
                                    results.add(key.identifier());
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Expansion failures are logged and the remaining entries still load.
                        ZalriBexLogger.warn(TagManager.class, "expandTagValues", "Failed to expand tag {}: {}", tagName, e.getMessage());
                    }
                }
                continue;
            }
            // Handle regular item identifiers
            Identifier id = Identifier.tryParse(value);
            // Unparseable or unregistered IDs are dropped without a log.
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                continue;
            }
            results.add(id);
        }
        return results;
    }

    private Path getCustomTagPath() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        return configDir.resolve(CUSTOM_TAG_FILE);
    }
}
