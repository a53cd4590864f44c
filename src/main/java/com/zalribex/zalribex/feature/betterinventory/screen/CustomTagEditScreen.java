/*
 * Client screen for building or editing a named custom item tag. The left list holds item-registry
 * tags and items that match the search box. The right list holds the chosen item identifiers, and
 * the arrow buttons move entries between the two lists. The constructor loads any existing custom
 * tag from TagManager.getInstance() into selectedItems, normalizedTagName and selectedIcon, and
 * these three fields are shared by the buttons, the list entries and rendering. init must create
 * each list before filling it, and Save or Delete write through the manager and then return to the
 * parent screen.
 */
package com.zalribex.zalribex.feature.betterinventory.screen;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/**
 * Screen for creating/editing custom tags.
 * Allows selecting items from suggestions and adding them to a list, plus naming the tag.
 */
public class CustomTagEditScreen extends Screen {
    /**
     * Drawn once per frame at bgX,bgY, at its full 256x200 size with no scaling.
     */
    private static final Identifier BG_TEXTURE =
        ZalriBexMod.id("textures/gui/tag_menu.png");
    /**
     * Used both to centre the panel in init and as the texture size passed to blit, so the image
     * is drawn 1:1.
     */
    private static final int IMAGE_WIDTH = 256;
    private static final int IMAGE_HEIGHT = 200;

    /**
     * Restored by onClose, which runs from Cancel, after a successful Save and after Delete.
     */
    public final Screen parent;
    /**
     * Also forced to null by the constructor when the id names a default tag. The Delete button is
     * added, and deleteTag acts, only when this is non-empty.
     */
    private final String editingTagId; // null if creating new tag

    // Layout constants - organized into a two-column layout
    private static final int TITLE_X = 8;
    /**
     * All layout offsets below are relative to bgX/bgY, not to the window.
     */
    private static final int TITLE_Y = 8;
    
    // Left column: Search field and available items list
    private static final int SEARCH_X = 8;
    private static final int SEARCH_Y = 24;
    private static final int SEARCH_WIDTH = 110;
    
    // Right column: Tag name field and selected items list
    private static final int NAME_X = 136;
    private static final int NAME_Y = 24;
    private static final int NAME_WIDTH = 90;
    
    // Icon display (next to name field)
    private static final int ICON_X = 242;
    private static final int ICON_Y = 24;
    
    // Left list (available items)
    private static final int LEFT_LIST_X = 8;
    private static final int LEFT_LIST_Y = 50;
    private static final int LEFT_LIST_WIDTH = 110;
    private static final int LEFT_LIST_HEIGHT = 110;
    
    // Right list (selected items)
    private static final int RIGHT_LIST_X = 136;
    private static final int RIGHT_LIST_Y = 50;
    private static final int RIGHT_LIST_WIDTH = 110;
    private static final int RIGHT_LIST_HEIGHT = 110;
    
    // Arrow buttons to move items between lists (in the gap between LEFT_LIST (8+110=118) and RIGHT_LIST (136))
    private static final int ARROW_X = 122;
    private static final int ARROW_Y = 100;
    
    /**
     * The bottom button row's top edge sits at bgY + 200 - 30 = bgY + 170.
     */
    private static final int BUTTONS_Y_OFFSET = 30;
    private static final int BUTTON_WIDTH = 55;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 3;
    
    // Widgets
    private EditBox tagNameField;
    private EditBox itemSearchField;
    private AvailableItemList availableList; // Left list - available items/tags
    private SelectedItemList selectedList; // Right list - selected items
    
    // Data
    private String normalizedTagName = "";
    /**
     * Order matters: the first element is the fallback icon in removeItem and saveTag. The
     * contains checks before each add keep it free of duplicates. The same list object is handed
     * to SelectedItemList.updateItems.
     */
    private List<Identifier> selectedItems = new ArrayList<>();
    /**
     * Cleared and refilled on every search change, and AvailableItemList keeps a reference to this
     * same list.
     */
    private List<ListEntry> availableEntries = new ArrayList<>(); // Cache for left list
    
    // Icon for the tag (item ID to use as icon) - defaults to barrier if no icon specified
    private Identifier selectedIcon = BuiltInRegistries.ITEM.getKey(Items.BARRIER);

    
    /**
     * Computed in init and read by extractRenderState, so rendering depends on init having run for
     * the current window size.
     */
    private int bgX;
    private int bgY;

    /**
     * A null or empty editingTagId, or one naming a default tag, opens an empty screen for a new
     * tag.
     */
    public CustomTagEditScreen(Screen parent, String editingTagId) {
        super(Component.translatable("screen.zalribex.custom_tag_edit"));
        this.parent = parent;
        
        // Check if editingTagId is a default tag - if so, treat it as creating a new tag
        String actualTagId = editingTagId;
        if (actualTagId != null && !actualTagId.isEmpty()) {
            TagManager tagManager = TagManager.getInstance();
            // A default-tag id is dropped here, so editingTagId stays null and the screen shows no
            // Delete button for it.
            if (tagManager.getDefaultTags().containsKey(actualTagId)) {
                // This is a default tag - treat as creating new custom tag
                actualTagId = null;
            }
        }
        this.editingTagId = actualTagId;
        
        // If editing custom tag, populate data
        if (this.editingTagId != null && !this.editingTagId.isEmpty()) {
            TagManager tagManager = TagManager.getInstance();
            // Load existing items from manager
            List<Identifier> items = tagManager.getCustomTags().get(this.editingTagId);
            // If no custom tag exists under the id, the name and item list stay empty, but
            // editingTagId stays set, so Delete still appears.
            if (items != null) {
                selectedItems = new ArrayList<>(items);
                normalizedTagName = this.editingTagId;
            }
            // Load existing icon from manager
            Identifier icon = tagManager.getTagIcon(this.editingTagId);
            if (icon != null) {
                selectedIcon = icon;
            } else {
                // No icon set, use barrier
                selectedIcon = BuiltInRegistries.ITEM.getKey(Items.BARRIER);
            }
        }
    }

    @Override
    protected void init() {
        // Centres the panel; for example, a 480x270 scaled window gives bgX = 112 and bgY = 35.
        bgX = (this.width - IMAGE_WIDTH) / 2;
        bgY = (this.height - IMAGE_HEIGHT) / 2;

        int searchX = bgX + SEARCH_X;
        int searchY = bgY + SEARCH_Y;
        // Uses the local subclass so the empty-field hint is drawn at 75% scale.
        itemSearchField = new ScaledHintEditBox(
                this.font,
                searchX,
                searchY,
                SEARCH_WIDTH,
                20,
                Component.translatable("screen.zalribex.custom_tag_edit.search")
        );
        // Every keystroke rebuilds the whole left list through updateItemSuggestions.
        itemSearchField.setResponder(this::onSearchTextChanged);
        itemSearchField.setHint(Component.translatable("screen.zalribex.custom_tag_edit.search.hint"));
        this.addRenderableWidget(itemSearchField);

        int nameX = bgX + NAME_X;
        int nameY = bgY + NAME_Y;
        tagNameField = new EditBox(
                this.font, nameX, nameY,
                NAME_WIDTH, 20,
                Component.translatable("screen.zalribex.custom_tag_edit.name")
        );
        // Set before the filter and responder are attached, so neither runs on the loaded name.
        tagNameField.setValue(normalizedTagName);
        // Accepts letters, digits, any Unicode space character and underscore, and rejects input
        // such as '-' or ':'. Uppercase is accepted here and lowered by the responder.
        tagNameField.setFilter(text -> text.chars().allMatch(c -> Character.isLetterOrDigit(c) || Character.isSpaceChar(c) || c == '_'));
        tagNameField.setResponder(text -> {
            // Normalize: lowercase, spaces to underscores
            normalizedTagName = normalizeTagName(text);
            // If normalization changed the text, update the field (on every change, not just at the end).
            // The update comes back here with the normalized text, which then stays as it is.
            if (!normalizedTagName.equals(text)) {
                // Typing "My Tag" becomes "my_tag" with the same length, so the cursor stays put.
                // A no-break space passes the filter but is not turned into '_', so normalization
                // drops it and the text shrinks. The min call then keeps the cursor inside the
                // shorter value.
                int cursorPos = tagNameField.getCursorPosition();
                tagNameField.setValue(normalizedTagName);
                // Try to maintain cursor position (accounting for character changes)
                int newCursorPos = Math.min(cursorPos, normalizedTagName.length());
                tagNameField.setCursorPosition(newCursorPos);
            }
        });
        this.addRenderableWidget(tagNameField);

        // Initialize lists with fixed positions (coordinates stored in lists)
        int leftListX = bgX + LEFT_LIST_X;
        int leftListY = bgY + LEFT_LIST_Y;
        availableList = new AvailableItemList(
                this.minecraft,
                LEFT_LIST_WIDTH,
                LEFT_LIST_HEIGHT,
                leftListY,
                leftListX
        );
        this.addRenderableWidget(availableList);
        // Must run after availableList exists, because updateItemSuggestions writes into it. An
        // empty search lists every tag plus the first 200 items.
        updateItemSuggestions("");

        int rightListX = bgX + RIGHT_LIST_X;
        int rightListY = bgY + RIGHT_LIST_Y;
        selectedList = new SelectedItemList(
                this.minecraft,
                RIGHT_LIST_WIDTH,
                RIGHT_LIST_HEIGHT,
                rightListY,
                rightListX
        );
        this.addRenderableWidget(selectedList);
        // Shows the items loaded by the constructor, and must also run after selectedList is
        // created.
        updateSelectedItemsList();

        // Arrow buttons to move items (stacked vertically between lists)
        // Use smaller buttons that fit the actual arrow drawing
        int arrowX = bgX + ARROW_X;
        int arrowY = bgY + ARROW_Y;
        // Both arrows are 12x12 squares at x bgX+121; the add arrow spans y bgY+93..105 and the
        // remove arrow spans bgY+107..119.
        Button addButton = Button.builder(Component.literal("→"), btn -> moveSelectedToRight())
                .bounds(arrowX - 1, arrowY - 7, 12, 12)
                .tooltip(Tooltip.create(Component.translatable("screen.zalribex.custom_tag_edit.add_selected")))
                .build();
        this.addRenderableWidget(addButton);

        Button removeButton = Button.builder(Component.literal("←"), btn -> moveSelectedToLeft())
                .bounds(arrowX - 1, arrowY + 7, 12, 12)
                .tooltip(Tooltip.create(Component.translatable("screen.zalribex.custom_tag_edit.remove_selected")))
                .build();
        this.addRenderableWidget(removeButton);

        // Bottom buttons
        int buttonsY = bgY + IMAGE_HEIGHT - BUTTONS_Y_OFFSET;
        int centerX = bgX + (IMAGE_WIDTH / 2);
        // With centerX = bgX+128, Cancel starts at 128-55-27-3 = 43, Delete at 128-27 = 101 and
        // Save at 128+27+3 = 158. Cancel spans 43..98, Delete 101..156 and Save 158..213.
        int cancelButtonX = centerX - BUTTON_WIDTH - (BUTTON_WIDTH / 2) - BUTTON_SPACING;
        Button cancelButton = Button.builder(
                Component.translatable("gui.cancel"),
                btn -> this.onClose()
        ).bounds(cancelButtonX, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(cancelButton);

        // Add delete button only when editing existing custom tag
        if (editingTagId != null && !editingTagId.isEmpty()) {
            int deleteButtonX = centerX - (BUTTON_WIDTH / 2);
            Button deleteButton = Button.builder(
                    Component.translatable("gui.delete"),
                    btn -> deleteTag()
            ).bounds(deleteButtonX, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).build();
            this.addRenderableWidget(deleteButton);
        }

        int saveButtonX = centerX + (BUTTON_WIDTH / 2) + BUTTON_SPACING;
        Button saveButton = Button.builder(
                Component.translatable("gui.save"),
                btn -> saveTag()
        ).bounds(saveButtonX, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(saveButton);
    }

    /**
     * Lowercases the text, turns ' ' into '_', then keeps only letters, digits and '_'; for
     * example, "Iron Ores 2!" becomes "iron_ores_2". toLowerCase() follows the default locale.
     */
    private String normalizeTagName(String text) {
        if (text == null || text.isEmpty()) return "";
        return text.toLowerCase()
            .replace(' ', '_')
            .chars()
            .filter(c -> Character.isLetterOrDigit(c) || c == '_')
            .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
            .toString();
    }

    private void onSearchTextChanged(String text) {
        updateItemSuggestions(text);
    }

    /**
     * Tags are added first with no limit, then items capped at 200 matches. A tag matches on
     * "#namespace:path" or on its path, and an item on "namespace:id" or its path, so searching
     * "#" matches every tag.
     */
    private void updateItemSuggestions(String searchText) {
        availableEntries.clear();
        // A search made only of spaces trims to empty and matches everything.
        String lowerSearch = searchText.toLowerCase().trim();

        // Search for tags first
        try {
            BuiltInRegistries.ITEM.getTags().forEach(tag -> {
                // Tags with no bound key have no identifier to show and are skipped.
                Identifier tagId = tag.unwrapKey().map(TagKey::location).orElse(null);
                if (tagId == null) return;
                String tagName = "#" + tagId.toString();
                String tagPath = tagId.getPath().toLowerCase();
                if (lowerSearch.isEmpty() || tagName.toLowerCase().contains(lowerSearch) || 
                    tagPath.contains(lowerSearch)) {
                    availableEntries.add(new ListEntry(tagId, true));
                }
            });
        } catch (Exception ignored) {}

        // Then items
        BuiltInRegistries.ITEM.stream()
            .filter(item -> item != Items.AIR)
            .filter(item -> {
                if (lowerSearch.isEmpty()) return true;
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                String itemName = id.toString().toLowerCase();
                String itemPath = id.getPath().toLowerCase();
                return itemName.contains(lowerSearch) || itemPath.contains(lowerSearch);
            })
            .limit(200)
            .forEach(item -> {
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                availableEntries.add(new ListEntry(id, false));
            });

        // Update the list
        availableList.updateEntries(availableEntries);
    }

    private void updateSelectedItemsList() {
        selectedList.updateItems(selectedItems);
    }

    /**
     * Duplicates are ignored. The first item added while the icon is still barrier becomes the
     * icon.
     */
    private void addItem(Identifier itemId) {
        if (!selectedItems.contains(itemId)) {
            selectedItems.add(itemId);
            // If no icon is set (barrier), set icon to this item
            if (selectedIcon.equals(BuiltInRegistries.ITEM.getKey(Items.BARRIER))) {
                selectedIcon = itemId;
            }
            updateSelectedItemsList();
        }
    }

    private void removeItem(Identifier itemId) {
            // Removes the first equal identifier, and selectedItems holds at most one.
            selectedItems.remove(itemId);
        // If removed item was the icon, update icon
        if (selectedIcon.equals(itemId) && !selectedItems.isEmpty()) {
            selectedIcon = selectedItems.get(0);
        } else if (selectedItems.isEmpty()) {
            selectedIcon = BuiltInRegistries.ITEM.getKey(Items.BARRIER);
        }
        updateSelectedItemsList();
    }

    
    /**
     * Public method to add an item from an ItemStack.
     * @param itemStack The item stack to add
     */
    public void addItemFromStack(ItemStack itemStack) {
        if (itemStack.isEmpty()) return;
        
        Identifier itemId = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
        addItem(itemId);
    }
    
    /**
     * A selected tag is expanded into its member items at that moment; only the item ids are
     * stored, not the tag itself. With nothing selected on the left, the click does nothing.
     */
    private void moveSelectedToRight() {
        ListEntry selected = availableList.getSelectedEntry();
        if (selected != null) {
            if (selected.isTag) {
                // Add all items from tag
                TagKey<Item> tagKey = TagKey.create(Registries.ITEM, selected.id);
                try {
                    // Everything, including the list refresh, runs only if the registry has the
                    // tag bound; otherwise the click has no effect.
                    BuiltInRegistries.ITEM.get(tagKey).ifPresent(tag -> {
                        tag.stream().forEach(holder -> {
                            holder.unwrapKey().ifPresent(key -> {
                                if (!selectedItems.contains(key.identifier())) {
                                    selectedItems.add(key.identifier());
                                }
                            });
                        });
                        // If no icon is set (barrier), set icon to first item
                        if (selectedIcon.equals(BuiltInRegistries.ITEM.getKey(Items.BARRIER)) && !selectedItems.isEmpty()) {
                            selectedIcon = selectedItems.get(0);
                        }
                        updateSelectedItemsList();
                    });
                } catch (Exception ignored) {}
            } else {
                addItem(selected.id);
            }
        }
    }

    private void moveSelectedToLeft() {
        // Only the right-hand list's selection is removed, so with nothing selected the click does
        // nothing.
        Identifier selected = selectedList.getSelectedItem();
        if (selected != null) {
            removeItem(selected);
        }
    }

    /**
     * With an empty name, Save returns with the screen still open and nothing written.
     */
    private void saveTag() {
        if (normalizedTagName == null || normalizedTagName.isEmpty()) {
            return;
        }
        
        TagManager tagManager = TagManager.getInstance();
        // Writes under the current name. If the name was changed while editing, the entry under
        // editingTagId is not removed here.
        tagManager.setCustomTag(normalizedTagName, selectedItems);
        
        // Save icon only if it's different from barrier, or if there are items
        Identifier barrierKey = BuiltInRegistries.ITEM.getKey(Items.BARRIER);
        // True whenever items exist or a non-barrier icon is set. An empty tag whose icon is still
        // barrier gets no icon written.
        if (!selectedIcon.equals(barrierKey) || !selectedItems.isEmpty()) {
            // Only save icon if it's not barrier, or if we have items (will use first item if barrier)
            Identifier iconToSave = selectedIcon;
            // For example, with items [stone, dirt] and the icon still barrier, stone is saved as
            // the icon.
            if (iconToSave.equals(barrierKey) && !selectedItems.isEmpty()) {
                iconToSave = selectedItems.get(0);
            }
            tagManager.setCustomTagIcon(normalizedTagName, iconToSave);
        }
        
        onClose();
    }
    
    private void deleteTag() {
        // Only delete if we're editing an existing tag
        if (editingTagId == null || editingTagId.isEmpty()) {
            return;
        }
        
        TagManager tagManager = TagManager.getInstance();
        // Removes the tag that was loaded, not whatever name is currently typed.
        tagManager.removeCustomTag(editingTagId);
        
        onClose();
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one, rather than closing to the game.
        this.minecraft.setScreen(parent);
    }

    /**
     * Draw order matters: background, then title, list panels and icon, then every widget last so
     * they sit on top. The widgets are drawn by the loop below, not by a call to the superclass.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // Background from tag_menu.png
        guiGraphics.blit(
            RenderPipelines.GUI_TEXTURED,
            BG_TEXTURE,
            bgX, bgY,
            0, 0,
            IMAGE_WIDTH, IMAGE_HEIGHT,
            IMAGE_WIDTH, IMAGE_HEIGHT
        );

        // Title
        int titleX = bgX + TITLE_X;
        int titleY = bgY + TITLE_Y;
        guiGraphics.text(
            this.font,
            Component.translatable("screen.zalribex.custom_tag_edit"),
            titleX, titleY,
            0xFFFFFFFF,
            false
        );

        // Draw semi-transparent background for lists with rounded corners
        int cornerRadius = 4; // Common corner radius for both lists
        // The same translucent fill is used behind both lists.
        int bgColor = 0x40000000; // Semi-transparent black
        if (availableList != null) {
            int x0 = availableList.getX();
            int y0 = availableList.getY();
            // Panel bounds come from each list's own position and size, so they follow the lists
            // if the layout constants change.
            int x1 = x0 + availableList.getWidth();
            int y1 = y0 + availableList.getHeight();
            // Draw rounded rectangle using multiple fills
            drawRoundedRect(guiGraphics, x0, y0, x1, y1, cornerRadius, bgColor);
        }
        if (selectedList != null) {
            int x0 = selectedList.getX();
            int y0 = selectedList.getY();
            int x1 = x0 + selectedList.getWidth();
            int y1 = y0 + selectedList.getHeight();
            // Draw rounded rectangle using multiple fills
            drawRoundedRect(guiGraphics, x0, y0, x1, y1, cornerRadius, bgColor);
        }

        // Draw selected icon next to name field (always show, defaults to barrier)
        int iconX = bgX + ICON_X - 10; // Position icon next to the name field
        int iconY = bgY + ICON_Y;

        @SuppressWarnings("null")
        Item iconItem = BuiltInRegistries.ITEM.getValue(selectedIcon);

        // An identifier that gives null or air draws no icon.
        if (iconItem != null && iconItem != Items.AIR) {

            var iconStack = new ItemStack(iconItem);

            guiGraphics.item(iconStack, iconX, iconY + 2);
            guiGraphics.itemDecorations(this.font, iconStack, iconX, iconY + 2);
        }

        // Render all widgets (this will include the EditBox which handles its own text rendering)
        for (var renderable : this.renderables) {
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, delta);
        }
    }
    
    /**
     * Draws a rounded rectangle using multiple fill operations.
     */
    private void drawRoundedRect(GuiGraphicsExtractor guiGraphics, int x0, int y0, int x1, int y1, int radius, int color) {
        // Draw the main rectangle (center)
        guiGraphics.fill(x0 + radius, y0, x1 - radius, y1, color);
        guiGraphics.fill(x0, y0 + radius, x1, y1 - radius, color);
        
        // Draw corners (top-left, top-right, bottom-left, bottom-right)
        guiGraphics.fill(x0, y0, x0 + radius, y0 + radius, color); // Top-left
        guiGraphics.fill(x1 - radius, y0, x1, y0 + radius, color); // Top-right
        guiGraphics.fill(x0, y1 - radius, x0 + radius, y1, color); // Bottom-left
        guiGraphics.fill(x1 - radius, y1 - radius, x1, y1, color); // Bottom-right
    }


    /**
     * Returning false means the game does not pause while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
    /**
     * id is a tag location when isTag is true, and an item registry key otherwise.
     */
    private static class ListEntry {
        final Identifier id;
        final boolean isTag;

        ListEntry(Identifier id, boolean isTag) {
            this.id = id;
            this.isTag = isTag;
        }
    }

    /**
     * List for available items/tags (left side).
     * Single selection only.
     */
    private class AvailableItemList extends ObjectSelectionList<AvailableEntry> {
        /**
         * Passed to the superclass as the fixed height of each row.
         */
        private static final int ROW_HEIGHT = 20;
        private static final int PADDING = 2;
        /**
         * Holds the screen's availableEntries list itself, as given to updateEntries.
         */
        private List<ListEntry> entries = new ArrayList<>();

        /**
         * Note the argument order: y comes before x. The superclass takes the top y, and x is
         * applied afterwards with setX.
         */
        public AvailableItemList(Minecraft minecraft, int width, int height, int y, int x) {
            super(minecraft, width, height, y, ROW_HEIGHT);
            this.setX(x);
        }

        /**
         * Drops every row and builds a new row for each cached entry, in cache order.
         */
        public void updateEntries(List<ListEntry> newEntries) {
            this.entries = newEntries;
            this.clearEntries();
            for (ListEntry entry : entries) {
                this.addEntry(new AvailableEntry(entry));
            }
        }

        @Override
        public void clearEntries() {
            super.clearEntries();
        }

        public ListEntry getSelectedEntry() {
            AvailableEntry selected = super.getSelected();
            return selected != null ? selected.entry : null;
        }

        @Override
        protected int scrollBarX() {
            // Puts the scrollbar 6 px inside the list's right edge, for example at x+104 for a
            // width of 110.
            return this.getX() + this.width - 6;
        }

        @Override
        public int getRowWidth() {
            // Rows are 4 px narrower than the list, so 106 px for a width of 110.
            return this.width - 4;
        }
    }

    /**
     * Entry for available items/tags list.
     */
    private class AvailableEntry extends ObjectSelectionList.Entry<AvailableEntry> {
        private final ListEntry entry;

        public AvailableEntry(ListEntry entry) {
            this.entry = entry;
        }

        /**
         * Draws the selection or hover fill, then either a tag label or an item icon with its id,
         * with the labels shrunk to 60%.
         */
        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int left = this.getX();
            int top = this.getY();
            int width = this.getWidth();
            int height = this.getHeight();

            boolean isSelected = CustomTagEditScreen.this.availableList.getSelected() == this;

            // Highlight selected or hovered
            if (isSelected) {
                // The selected fill stops 4 px short of the row's right edge and the hover fill 5
                // px short.
                guiGraphics.fill(left, top, left + width - 4, top + height, 0x994CAF50);
            } else if (hovered) {
                guiGraphics.fill(left, top, left + width - 5, top + height, 0x66333333);
            }

            int textColor = isSelected ? 0xFFFFFFFF : 0xFFDDDDDD;

            if (entry.isTag) {
                // A grey '#' is drawn at full size before the scaled name.
                guiGraphics.text(CustomTagEditScreen.this.font, "#", left + 2, top + 2, 0xFFAAAAAA, false);
                String tagName = "#" + entry.id.toString();
                if (tagName.startsWith("#minecraft:")) {
                    // Strips the 11-character "#minecraft:" prefix, leaving only the path. Other
                    // namespaces keep their '#'.
                    tagName = tagName.substring(11);
                }
                // Scale down tag names to 60%
                guiGraphics.pose().pushMatrix();
                guiGraphics.pose().scale(0.6f, 0.6f);
                // Positions are divided by 0.6 so they land on the intended pixels once scaled;
                // for example, left=100 gives x=114/0.6=190, which draws back at 114. With a line
                // height of 9, the scaled height is 5, so text sits (20-5)/2 = 7 px below the top.
                guiGraphics.text(CustomTagEditScreen.this.font, tagName, (int)((left + 2 + 12) / 0.6f), (int)((top + (height - (int)(CustomTagEditScreen.this.font.lineHeight * 0.6f)) / 2) / 0.6f), textColor, false);
                guiGraphics.pose().popMatrix();
            } else {
                Item item = BuiltInRegistries.ITEM.getValue(entry.id);
                // An id that gives null or air draws a blank row that can still be selected.
                if (item != null && item != Items.AIR) {
                    var stack = new ItemStack(item);
                    int iconX = left + 2;
                    int iconY = top + (height - 16) / 2;
                    guiGraphics.item(stack, iconX, iconY);
                    guiGraphics.itemDecorations(CustomTagEditScreen.this.font, stack, iconX, iconY);
                    String displayName = entry.id.toString();
                    if (displayName.startsWith("minecraft:")) {
                        // Strips the 10-character "minecraft:" prefix, so only the path is shown
                        // for vanilla items.
                        displayName = displayName.substring(10);
                    }
                    // Scale down item names to 60%
                    int labelX = left + 2 + 18;
                    int labelY = top + (height - (int)(CustomTagEditScreen.this.font.lineHeight * 0.6f)) / 2;
                    guiGraphics.pose().pushMatrix();
                    guiGraphics.pose().scale(0.6f, 0.6f);
                    guiGraphics.text(CustomTagEditScreen.this.font, displayName, (int)(labelX / 0.6f), (int)(labelY / 0.6f), textColor, false);
                    guiGraphics.pose().popMatrix();
                }
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Only the left button is handled, and any other button returns false.
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                CustomTagEditScreen.this.availableList.setSelected(this);
                // Update icon selection if item is already in selected list
                if (!entry.isTag && CustomTagEditScreen.this.selectedItems.contains(entry.id)) {
                    CustomTagEditScreen.this.selectedIcon = entry.id;
                }
                return true;
            }
            return false;
        }

        @Override
        public Component getNarration() {
            // Narrates tags with a leading '#' so they differ from items that share the same id.
            return Component.literal(entry.isTag ? "#" + entry.id.toString() : entry.id.toString());
        }
    }

    /**
     * List for selected items (right side).
     * Single selection and icon selection on click.
     */
    private class SelectedItemList extends ObjectSelectionList<SelectedEntry> {
        /**
         * Passed to the superclass as the fixed height of each row.
         */
        private static final int ROW_HEIGHT = 20;
        private static final int PADDING = 2;
        /**
         * Holds the screen's selectedItems list itself, so the rows mirror its order.
         */
        private List<Identifier> items = new ArrayList<>();

        public SelectedItemList(Minecraft minecraft, int width, int height, int y, int x) {
            super(minecraft, width, height, y, ROW_HEIGHT);
            this.setX(x);
        }

        /**
         * Called after every change to selectedItems, and rebuilds all rows in list order.
         */
        public void updateItems(List<Identifier> newItems) {
            this.items = newItems;
            this.clearEntries();
            for (Identifier itemId : items) {
                this.addEntry(new SelectedEntry(itemId));
            }
        }

        @Override
        public void clearEntries() {
            super.clearEntries();
        }

        public Identifier getSelectedItem() {
            SelectedEntry selected = super.getSelected();
            return selected != null ? selected.itemId : null;
        }

        @Override
        protected int scrollBarX() {
            // Same scrollbar inset as the left list.
            return this.getX() + this.width - 6;
        }

        @Override
        public int getRowWidth() {
            // Rows are 4 px narrower than the list, as in the left list.
            return this.width - 4;
        }
    }

    /**
     * Entry for selected items list.
     */
    private class SelectedEntry extends ObjectSelectionList.Entry<SelectedEntry> {
        private final Identifier itemId;

        public SelectedEntry(Identifier itemId) {
            this.itemId = itemId;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int left = this.getX();
            int top = this.getY();
            int width = this.getWidth();
            int height = this.getHeight();

            boolean isSelected = CustomTagEditScreen.this.selectedList.getSelected() == this;
            // Compared against the screen's icon on every frame, so the highlight follows icon
            // changes at once.
            boolean isIcon = itemId.equals(CustomTagEditScreen.this.selectedIcon);

            // Highlight selected or icon item
            if (isSelected || isIcon) {
                // When an entry is both selected and the icon, the icon colour wins.
                int color = isIcon ? 0x99FFD700 : 0x994CAF50;
                guiGraphics.fill(left, top, left + width - 4, top + height, color);
            } else if (hovered) {
                guiGraphics.fill(left, top, left + width - 5, top + height, 0x66333333);
            }

            Item item = BuiltInRegistries.ITEM.getValue(itemId);
            // An id that gives null or air draws only the highlight, with no icon or label.
            if (item != null && item != Items.AIR) {
                var stack = new ItemStack(item);
                int iconX = left + 2;
                int iconY = top + (height - 16) / 2;
                guiGraphics.item(stack, iconX, iconY);
                guiGraphics.itemDecorations(CustomTagEditScreen.this.font, stack, iconX, iconY);
                String displayName = itemId.toString();
                if (displayName.startsWith("minecraft:")) {
                    displayName = displayName.substring(10);
                }
                // The label is brightest when the row is selected or is the icon.
                int textColor = (isSelected || isIcon) ? 0xFFFFFFFF : 0xFFDDDDDD;
                // Scale down item names to 60%
                int labelX = left + 2 + 18;
                // Same vertical centring as the left list: with a line height of 9, the text sits
                // 7 px below the row top.
                int labelY = top + (height - (int)(CustomTagEditScreen.this.font.lineHeight * 0.6f)) / 2;
                guiGraphics.pose().pushMatrix();
                guiGraphics.pose().scale(0.6f, 0.6f);
                guiGraphics.text(CustomTagEditScreen.this.font, displayName, (int)(labelX / 0.6f), (int)(labelY / 0.6f), textColor, false);
                guiGraphics.pose().popMatrix();
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Only the left button is handled, and any other button returns false.
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                // Select the item and set it as icon
                CustomTagEditScreen.this.selectedList.setSelected(this);
                // Every left click both selects the row and makes it the icon, so the last row
                // clicked is the icon when Save is pressed.
                CustomTagEditScreen.this.selectedIcon = itemId;
                return true;
            }
            return false;
        }

        @Override
        public Component getNarration() {
            // Narrates the full namespaced id, including "minecraft:".
            return Component.literal(itemId.toString());
        }
    }
    
    /**
     * Custom EditBox that renders hint text at 75% scale.
     */
    private class ScaledHintEditBox extends EditBox {
        /**
         * Its own copy of the hint, kept so the render method can restore it after clearing the
         * parent's.
         */
        private Component hint;
        
        public ScaledHintEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
        }
        
        @Override
        public void setHint(Component hint) {
            super.setHint(hint);
            this.hint = hint;
        }
        
        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Temporarily clear hint so parent doesn't render it
            Component savedHint = this.hint;
            // Calls the parent setter directly, so this.hint keeps the saved value while the
            // parent draws no hint.
            super.setHint(null);
            
            // Call parent to render text and everything else
            super.extractWidgetRenderState(guiGraphics, mouseX, mouseY, partialTick);
            
            // Restore hint
            super.setHint(savedHint);
            
            // Now render hint at 75% scale if it should be shown
            if (this.getValue().isEmpty() && savedHint != null) {
                int hintX = this.getX() + 4;
                // With a height of 20 and a line height of 9, the scaled height is 6, so the hint
                // sits (20-6)/2 = 7 px below the top, 4 px in from the left edge.
                int hintY = this.getY() + (this.height - (int)(CustomTagEditScreen.this.font.lineHeight * 0.75f)) / 2;
                
                guiGraphics.pose().pushMatrix();
                guiGraphics.pose().scale(0.75f, 0.75f);
                // Coordinates are divided by 0.75 so they map back to hintX/hintY once the scale
                // is applied.
                guiGraphics.text(CustomTagEditScreen.this.font, savedHint, (int)(hintX / 0.75f), (int)(hintY / 0.75f), 0xFF707070, false);
                guiGraphics.pose().popMatrix();
            }
        }
    }
}
