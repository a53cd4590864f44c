/*
 * Shows a panel, opened over a container screen, that lists chest filter tags from TagManager on
 * the left and the items of the chosen tag on the right, and lets the player assign a tag to the
 * container's block position. The choice is held in two places: the tag list's selected entry and
 * the selectedTag string. A left click on an entry updates both, then refreshes the item list and
 * the Edit Tag button. Save reads the list selection and sends an AssignChestTagPacket for the
 * position the supplier returns. Edit Tag and New Tag open CustomTagEditScreen with this screen as
 * parent, and a caller can move the selection back onto a tag id with updateSelectedTag.
 */
package com.zalribex.zalribex.feature.betterinventory.screen;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.AssignChestTagPacket;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.lwjgl.glfw.GLFW;

public class ChestTagListScreen extends Screen {
    /**
     * The texture size passed to blit equals the drawn size, so the whole texture is drawn at 1:1
     * scale.
     */
    private static final Identifier BG_TEXTURE = ZalriBexMod.id("textures/gui/tag_menu.png");
    
    /**
     * The panel size that init centres on the window. For example, a 480x270 scaled window gives
     * bgX = (480-256)/2 = 112 and bgY = (270-200)/2 = 35.
     */
    private static final int IMAGE_WIDTH = 256;
    private static final int IMAGE_HEIGHT = 200;
    
    // Layout constants
    private static final int TITLE_X = 8;
    /**
     * These offsets are relative to bgX and bgY, not to the window.
     */
    private static final int TITLE_Y = 8;
    private static final int LIST_X = 8;
    private static final int LIST_Y = 24;
    private static final int LIST_WIDTH = 110;
    private static final int LIST_HEIGHT = 140;
    private static final int PREVIEW_X = 130;
    private static final int PREVIEW_Y = 24;
    /**
     * The button row sits 30 pixels above the panel's bottom edge. With bgY 35 that is 35+200-30 =
     * 205.
     */
    private static final int BUTTONS_Y_OFFSET = 30;
    /**
     * Four buttons of width 55 with 3-pixel gaps span 4*55 + 3*3 = 229 pixels from LIST_X, which
     * fits inside the 256-wide panel.
     */
    private static final int BUTTON_WIDTH = 55;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 3;

    /**
     * Screen restored by onClose.
     */
    private final AbstractContainerScreen<?> parent;
    /**
     * Queried once at construction and again on every save. A null result makes both steps skip.
     */
    private final BlockPosSupplier blockPosSupplier;
    private TagListWidget tagList;
    private ItemListWidget itemList; // Item list showing contents of selected tag
    /**
     * Tag id last chosen in this screen, where an empty string means no tag. TagEntry rendering
     * also compares against it, so the row with this id stays highlighted even when it is not the
     * list's selection.
     */
    private String selectedTag;
    private Button backButton;
    private Button saveButton;
    private Button editTagButton;
    private Button newTagButton;
    /**
     * Top-left corner of the panel, recomputed on each init, which runs on open and on resize.
     */
    private int bgX, bgY;

    public ChestTagListScreen(AbstractContainerScreen<?> parent, BlockPosSupplier blockPosSupplier) {
        super(Component.translatable("screen.zalribex.chest_tags"));
        this.parent = parent;
        this.blockPosSupplier = blockPosSupplier;
        // Falls back to an empty string whenever minecraft, the level, the position or the block
        // entity is unavailable at this point, which preselects "No tag".
        this.selectedTag = resolveAssignedTag();
    }
    
    @Override
    protected void init() {
        this.bgX = (this.width - IMAGE_WIDTH) / 2;
        this.bgY = (this.height - IMAGE_HEIGHT) / 2;
        
        // Calculate widget positions with absolute coordinates (not scaled)
        int listX = bgX + LIST_X;
        int listY = bgY + LIST_Y;
        // The widget constructor takes y before x.
        this.tagList = new TagListWidget(this.minecraft, LIST_WIDTH, LIST_HEIGHT, listY, listX);
        this.addRenderableWidget(this.tagList);
        
        // Add item list for selected tag
        int itemListX = bgX + PREVIEW_X;
        int itemListY = bgY + PREVIEW_Y;
        // A width of 118 makes the preview end at 130+118 = 248, 8 pixels inside the 256-wide
        // panel.
        int itemListWidth = 118;
        this.itemList = new ItemListWidget(this.minecraft, itemListWidth, LIST_HEIGHT, itemListY, itemListX);
        this.addRenderableWidget(this.itemList);

        TagManager manager = TagManager.getInstance();
        TagEntry selectedEntry = null;
        // The "No tag" row has an empty id and no items. Its empty id is what Save sends to clear
        // a chest's tag, and both Edit Tag and right-click ignore it.
        TagEntry noTag = new TagEntry("", Component.literal("No tag"), List.of(), false);
        this.tagList.addTagEntry(noTag);
        if (this.selectedTag == null || this.selectedTag.isEmpty()) {
            selectedEntry = noTag;
        }

        // Sorting by key gives alphabetical rows whatever the map's iteration order. Default tags
        // are listed alongside custom ones.
        for (var entry : manager.getAllTags().entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey)).toList()) {
            // The default flag is what blocks editing of a row.
            boolean isDefault = manager.getDefaultTags().containsKey(entry.getKey());
            TagEntry tagEntry = new TagEntry(
                entry.getKey(),
                Component.literal(entry.getKey()),
                entry.getValue(),
                isDefault
            );
            this.tagList.addTagEntry(tagEntry);
            if (entry.getKey().equals(this.selectedTag)) {
                selectedEntry = tagEntry;
            }
        }

        // If selectedTag names a tag TagManager no longer has, no row is selected and the item
        // preview stays empty.
        if (selectedEntry != null) {
            this.tagList.setSelected(selectedEntry);
            updateItemList(selectedEntry.tagId);
        }

        int buttonsY = bgY + IMAGE_HEIGHT - BUTTONS_Y_OFFSET;
        int buttonsStartX = bgX + LIST_X;
        
        this.backButton = Button.builder(Component.literal("Back"), btn -> this.onClose())
            .bounds(buttonsStartX, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT)
            .build();
        this.addRenderableWidget(this.backButton);

        this.saveButton = Button.builder(Component.literal("Save"), btn -> saveCurrentSelection())
            .bounds(buttonsStartX + BUTTON_WIDTH + BUTTON_SPACING, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT)
            .build();
        this.addRenderableWidget(this.saveButton);
        
        this.editTagButton = Button.builder(Component.literal("Edit Tag"), btn -> {
            TagEntry sel = this.tagList.getSelected();
            // Repeats the visibility rule as a guard, so a click can only open the editor for a
            // selected custom tag.
            if (sel != null && !sel.tagId.isEmpty() && !sel.isDefault) {
                this.minecraft.setScreen(new CustomTagEditScreen(this, sel.tagId));
            }
        })
        .bounds(buttonsStartX + (BUTTON_WIDTH + BUTTON_SPACING) * 2, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT)
        .build();
        this.addRenderableWidget(this.editTagButton);
        
        // Update Edit Tag button visibility based on initial selection
        updateEditTagButtonVisibility();
        
        // New Tag button (always enabled)
        this.newTagButton = Button.builder(Component.literal("New Tag"), btn -> {
            // A null tag id asks the editor for a new tag rather than an existing one.
            this.minecraft.setScreen(new CustomTagEditScreen(this, null));
        })
        .bounds(buttonsStartX + (BUTTON_WIDTH + BUTTON_SPACING) * 3, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT)
        .build();
        this.addRenderableWidget(this.newTagButton);
    }
    
    /**
     * Updates the visibility and active state of the Edit Tag button based on the selected tag.
     * Edit Tag is only visible and active for custom tags (not default tags or "No tag").
     */
    private void updateEditTagButtonVisibility() {
        // Guards calls made before init has built both widgets.
        if (this.editTagButton == null || this.tagList == null) return;
        
        TagEntry selected = this.tagList.getSelected();
        // Shown only for a selected row that has a non-empty id and is not a default tag.
        boolean shouldBeVisible = (selected != null && !selected.tagId.isEmpty() && !selected.isDefault);
        this.editTagButton.visible = shouldBeVisible;
        this.editTagButton.active = shouldBeVisible;
    }
    
    private void updateItemList(String tagId) {
        // The item list does not exist before init.
        if (this.itemList == null) return;
        
        // Clear existing item entries
        this.itemList.clearItemEntries();
        
        // "No tag" and a null id leave the preview empty after the clear above.
        if (tagId == null || tagId.isEmpty()) {
            return;
        }
        
        TagManager manager = TagManager.getInstance();
        // An unknown tag id yields null, and the preview stays empty.
        List<Identifier> items = manager.getAllTags().get(tagId);
        if (items != null) {
            for (Identifier itemId : items) {
                Item item = BuiltInRegistries.ITEM.getValue(itemId);
                // Ids that resolve to null or to air are skipped, so only real items get a row.
                if (item != null && item != Items.AIR) {
                    this.itemList.addItemEntry(new ItemEntry(itemId, item));
                }
            }
        }
    }

    @Override
    public void onClose() {
        // Returns to the container without sending anything, so a selection that was never saved
        // is not applied.
        this.minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // Render background texture
        guiGraphics.blit(
            RenderPipelines.GUI_TEXTURED,
            BG_TEXTURE,
            bgX, bgY,
            0.0F, 0.0F,
            IMAGE_WIDTH, IMAGE_HEIGHT,
            IMAGE_WIDTH, IMAGE_HEIGHT
        );
        
        // Render title
        int titleX = bgX + TITLE_X;
        int titleY = bgY + TITLE_Y;
        guiGraphics.text(this.font, Component.literal("Filters"), titleX, titleY, 0xFFFFFFFF, false);
        
        // Draw simple vector box frames for lists
        int radius = 4; // Corner radius
        // Alpha 0x40 keeps the fill translucent over the texture.
        int fillColor = 0x40000000; // Semi-transparent dark fill to show texture behind
        
        // Tag list box
        if (this.tagList != null) {
            int left = this.tagList.getX();
            int top = this.tagList.getY();
            int right = left + this.tagList.getWidth();
            int bottom = top + this.tagList.getHeight();
            // Together the six fills cover the whole rectangle. The two bands overlap in the
            // middle, which is blended twice and so looks darker, while the edge strips and the
            // four radius-sized corner squares are covered once.
            guiGraphics.fill(left + radius, top, right - radius, bottom, fillColor);
            guiGraphics.fill(left, top + radius, right, bottom - radius, fillColor);
            guiGraphics.fill(left, top, left + radius, top + radius, fillColor);
            guiGraphics.fill(right - radius, top, right, top + radius, fillColor);
            guiGraphics.fill(left, bottom - radius, left + radius, bottom, fillColor);
            guiGraphics.fill(right - radius, bottom - radius, right, bottom, fillColor);
        }
        
        // Item list box
        if (this.itemList != null) {
            int left = this.itemList.getX();
            int top = this.itemList.getY();
            int right = left + this.itemList.getWidth();
            int bottom = top + this.itemList.getHeight();
            guiGraphics.fill(left + radius, top, right - radius, bottom, fillColor);
            guiGraphics.fill(left, top + radius, right, bottom - radius, fillColor);
            guiGraphics.fill(left, top, left + radius, top + radius, fillColor);
            guiGraphics.fill(right - radius, top, right, top + radius, fillColor);
            guiGraphics.fill(left, bottom - radius, left + radius, bottom, fillColor);
            guiGraphics.fill(right - radius, bottom - radius, right, bottom, fillColor);
        }

        // Widgets are drawn after the background and frames so they sit on top. The loop over
        // renderables takes the place of a call to the superclass.
        for (Renderable renderable : renderables) {
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, delta);
        }
    }

    private void sendSelection(String tag) {
        // selectedTag is updated before the checks, so the highlight follows the choice even when
        // no packet can be sent.
        this.selectedTag = tag;
        BlockPos pos = blockPosSupplier.get();
        // Without a connection or a position, nothing is sent.
        if (this.minecraft == null || this.minecraft.getConnection() == null || pos == null) return;
        CustomPacketPayload packet = new AssignChestTagPacket(pos, tag);
        this.minecraft.getConnection().send(new ServerboundCustomPayloadPacket(packet));
    }

    public void saveCurrentSelection() {
        // Sends the list's current selection, including the empty id of "No tag". With nothing
        // selected, no packet goes out.
        TagEntry sel = this.tagList.getSelected();
        if (sel != null) {
            sendSelection(sel.tagId);
        }
    }

    private String resolveAssignedTag() {
        if (this.minecraft == null || this.minecraft.level == null) return "";
        BlockPos pos = blockPosSupplier.get();
        if (pos == null) return "";
        BlockEntity be = this.minecraft.level.getBlockEntity(pos);
        if (be == null) return "";
        return ChestFilterAttachment.getFilterTag(be);
    }

    public TagListWidget getTagList() {
        return tagList;
    }
    
    public void updateSelectedTag(String tagId) {
        this.selectedTag = tagId;
        if (this.tagList != null) {
            // Find and select the entry by tag ID
            try {
                // Reads AbstractSelectionList's private "children" list by name to find the row
                // with the given id. The cast holds because addTagEntry only ever adds TagEntry
                // rows.
                Field childrenField = AbstractSelectionList.class.getDeclaredField("children");
                childrenField.setAccessible(true);
                @SuppressWarnings("unchecked")
                List<TagEntry> children = (List<TagEntry>) childrenField.get(this.tagList);
                if (children != null) {
                    for (TagEntry entry : children) {
                        // A null tagId matches no row. Only the selection changes here; the item
                        // preview and the Edit Tag button keep their previous state.
                        if (entry != null && Objects.equals(entry.tagId, tagId)) {
                            this.tagList.setSelected(entry);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // If reflection fails, only the selectedTag field is updated
                ZalriBexLogger.warn(ChestTagListScreen.class, "updateSelectedTag", "Could not update list selection via reflection: {}", e.getMessage());
            }
        }
    }
    
    public String getSelectedTag() {
        return selectedTag;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @FunctionalInterface
    public interface BlockPosSupplier {
        /**
         * May return null; callers then treat the position as unknown.
         */
        BlockPos get();
    }

    private class TagListWidget extends ObjectSelectionList<TagEntry> {
        private static final int ROW_HEIGHT = 20;
        private static final int PADDING = 2;

        public TagListWidget(Minecraft minecraft, int width, int height, int y, int x) {
            // The superclass takes y and the row height, and x is applied afterwards.
            super(minecraft, width, height, y, ROW_HEIGHT);
            this.setX(x);
        }

        public void addTagEntry(TagEntry entry) {
            super.addEntry(entry);
        }
        
        @Override
        protected int scrollBarX() {
            // The scrollbar sits 6 pixels in from the list's right edge.
            return this.getX() + this.width - 6;
        }
        
        @Override
        public int getRowWidth() {
            // Rows are 4 pixels narrower than the list.
            return this.width - 4;
        }
    }

    private class TagEntry extends ObjectSelectionList.Entry<TagEntry> {
        private final String tagId;
        private final Component label;
        private final List<Identifier> items;
        private final boolean isDefault;
        /**
         * The tag's configured icon, otherwise the id of its first item, otherwise null.
         */
        private final Identifier iconId;

        TagEntry(String tagId, Component label, List<Identifier> items, boolean isDefault) {
            this.tagId = tagId;
            this.label = label;
            this.items = items;
            this.isDefault = isDefault;
            TagManager tagManager = TagManager.getInstance();
            // This is also called with the empty id of the "No tag" row.
            Identifier icon = tagManager.getTagIcon(tagId);
            // Fallback to first item if no icon is set
            if (icon == null && !items.isEmpty()) {
                icon = items.get(0);
            }
            this.iconId = icon;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = this.getX(), y = this.getY(), w = this.getWidth(), h = this.getHeight();
            // Two rows can appear selected at once when the list selection and selectedTag differ,
            // for example after updateSelectedTag could not reach the list.
            boolean selected = ChestTagListScreen.this.tagList.getSelected() == this || Objects.equals(this.tagId, ChestTagListScreen.this.selectedTag);
            
            // Highlight selected entry
            if (selected) {
                // The selected fill stops 4 pixels short of the right edge, and the hover fill
                // stops 5 pixels short.
                guiGraphics.fill(x, y, x + w - 4, y + h, 0x994CAF50);
            } else if (hovered) {
                guiGraphics.fill(x, y, x + w - 5, y + h, 0x66333333);
            }
            
            int textColor = selected ? 0xFFFFFFFF : 0xFFDDDDDD;
            
            // Render icon on the left
            int iconX = x + 2;
            // Centres the 16-pixel icon vertically. A 20-pixel row gives (20-16)/2 = 2.
            int iconY = y + (h - 16) / 2;
            if (iconId != null) {
                Item item = BuiltInRegistries.ITEM.getValue(iconId);
                if (item != null && item != Items.AIR) {
                    ItemStack iconStack = new ItemStack(item);
                    guiGraphics.item(iconStack, iconX, iconY);
                    guiGraphics.itemDecorations(ChestTagListScreen.this.font, iconStack, iconX, iconY);
                }
            }
            
            // Render label to the right of icon
            int labelX = x + 2 + (iconId != null ? 18 : 0);
            // With a line height of 9, (int)(9*0.6) = 5, so labelY = y + (20-5)/2 = y + 7.
            int labelY = y + (h - (int)(ChestTagListScreen.this.font.lineHeight * 0.6f)) / 2;
            
            // Push and pop keep the 0.6 scale from affecting later drawing.
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().scale(0.6f, 0.6f);
            // Coordinates are divided by 0.6 so that, once scaled, the text lands near labelX and
            // labelY. For example, labelX 100 becomes (int)166.67 = 166, which draws at 99.6.
            guiGraphics.text(ChestTagListScreen.this.font, label, (int)(labelX / 0.6f), (int)(labelY / 0.6f), textColor, false);
            guiGraphics.pose().popMatrix();
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                // A left click only changes what is shown. Nothing reaches the server until Save
                // is pressed.
                ChestTagListScreen.this.tagList.setSelected(this);
                ChestTagListScreen.this.selectedTag = tagId;
                // Update Edit Tag button visibility when selection changes
                ChestTagListScreen.this.updateEditTagButtonVisibility();
                // Update item list to show contents of selected tag
                updateItemList(tagId);
                return true;
            } else if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && !isDefault && !tagId.isEmpty()) {
                // Right-click to edit custom tags
                ChestTagListScreen.this.minecraft.setScreen(new CustomTagEditScreen(ChestTagListScreen.this, tagId));
                return true;
            }
            // Any other button is left unhandled so the list can process it.
            return false;
        }

        @Override
        public Component getNarration() {
            return label;
        }
    }
    
    private class ItemListWidget extends ObjectSelectionList<ItemEntry> {
        private static final int ROW_HEIGHT = 20;
        private static final int PADDING = 2;

        public ItemListWidget(Minecraft minecraft, int width, int height, int y, int x) {
            super(minecraft, width, height, y, ROW_HEIGHT);
            this.setX(x);
        }

        public void clearItemEntries() {
            super.clearEntries();
        }
        
        public void addItemEntry(ItemEntry entry) {
            super.addEntry(entry);
        }
        
        @Override
        protected int scrollBarX() {
            return this.getX() + this.width - 6;
        }
        
        @Override
        public int getRowWidth() {
            return this.width - 4;
        }
    }
    
    private class ItemEntry extends ObjectSelectionList.Entry<ItemEntry> {
        private final Identifier itemId;
        private final Item item;

        ItemEntry(Identifier itemId, Item item) {
            this.itemId = itemId;
            this.item = item;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = this.getX(), y = this.getY(), w = this.getWidth(), h = this.getHeight();
            
            // Highlight on hover
            if (hovered) {
                // The hover fill stops 1 pixel short of the right and bottom edges.
                guiGraphics.fill(x, y, x + w - 1, y + h - 1, 0x66333333);
            }
            
            // Render item icon
            ItemStack stack = new ItemStack(item);
            int iconX = x + 2;
            int iconY = y + (h - 16) / 2;
            guiGraphics.item(stack, iconX, iconY);
            guiGraphics.itemDecorations(ChestTagListScreen.this.font, stack, iconX, iconY);
            
            // Render item name
            String itemName = itemId.toString();
            // Drops the 10-character "minecraft:" namespace, so "minecraft:stone" shows as
            // "stone". Ids in other namespaces keep their full form.
            if (itemName.startsWith("minecraft:")) {
                itemName = itemName.substring(10);
            }
            int labelX = x + 2 + 18;
            // At 0.75 scale, a line height of 9 gives (int)6.75 = 6, so labelY = y + (20-6)/2 = y
            // + 7.
            int labelY = y + (h - (int)(ChestTagListScreen.this.font.lineHeight * 0.75f)) / 2;
            
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().scale(0.75f, 0.75f);
            guiGraphics.text(ChestTagListScreen.this.font, itemName, (int)(labelX / 0.75f), (int)(labelY / 0.75f), 0xFFDDDDDD, false);
            guiGraphics.pose().popMatrix();
        }

        @Override
        public Component getNarration() {
            // Narration uses the full id, namespace included.
            return Component.literal(itemId.toString());
        }
    }
}
