package com.zalribex.zalribex.feature.betterinventory.screen;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.AddControllerAuthorizationPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ChangeControllerAuthorizationRolePacket;
import com.zalribex.zalribex.feature.betterinventory.network.RemoveControllerAuthorizationPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestControllerAuthorizationsPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestOnlinePlayersPacket;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerRole;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * GUI screen for managing the players authorized on a Controller.
 * Allows adding and removing players and changing their roles.
 */
public class ControllerAuthorizationsScreen extends Screen {
    private static final Identifier BG_TEXTURE = ZalriBexMod.id("textures/gui/tag_menu.png");
    private static final int IMAGE_WIDTH = 256;
    private static final int IMAGE_HEIGHT = 200;
    
    // Layout constants
    private static final int TITLE_X = 8;
    private static final int TITLE_Y = 8;
    private static final int ADD_PLAYER_X = 8;
    private static final int ADD_PLAYER_Y = 24;
    private static final int ADD_PLAYER_WIDTH = 186;
    private static final int ADD_PLAYER_HEIGHT = 16;
    private static final int ADD_BUTTON_X = 198; // ADD_PLAYER_X + ADD_PLAYER_WIDTH + 4
    private static final int ADD_BUTTON_Y = 24; // Same Y as ADD_PLAYER_Y
    private static final int ADD_BUTTON_WIDTH = 50;
    private static final int LIST_X = 8; // Same as ADD_PLAYER_X (left border)
    private static final int LIST_Y = 45; // ADD_PLAYER_Y + ADD_PLAYER_HEIGHT + 5
    private static final int LIST_WIDTH = 238;
    private static final int LIST_HEIGHT = 120;
    private static final int BUTTONS_Y_OFFSET = 30; // Space for Back button
    private static final int BUTTON_WIDTH = 55;
    private static final int BUTTON_HEIGHT = 20;
    
    /**
     * Gets the controller position this screen is for.
     * 
     * @return The controller position
     */
    public BlockPos getControllerPos() {
        return controllerPos;
    }
    
    private final AbstractContainerScreen<?> parent;
    private final BlockPos controllerPos;
    
    // GUI elements
    private int bgX;
    private int bgY;
    private EditBox playerNameField;
    private Button addButton;
    private Button backButton;
    private AuthorizationListWidget authorizationList;
    private List<RequestControllerAuthorizationsPacket.AuthorizationData> authorizations = new ArrayList<>();
    private final List<Button> dynamicButtons = new ArrayList<>(); // Track buttons created for authorization entries
    private List<String> onlinePlayers = new ArrayList<>();
    private String currentSuggestion = null;
    
    /**
     * Creates a new ControllerAuthorizationsScreen.
     * 
     * @param parent The parent screen to return to
     * @param controllerPos The position of the Controller block
     */
    public ControllerAuthorizationsScreen(AbstractContainerScreen<?> parent, BlockPos controllerPos) {
        super(Component.translatable("gui.zalribex.controller_authorizations.title"));
        this.parent = parent;
        this.controllerPos = controllerPos;
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Calculate background position (centered)
        bgX = (this.width - IMAGE_WIDTH) / 2;
        bgY = (this.height - IMAGE_HEIGHT) / 2;
        
        // Player name input field (at top, below title)
        int fieldX = bgX + ADD_PLAYER_X;
        int fieldY = bgY + ADD_PLAYER_Y;
        playerNameField = new EditBox(
            this.font,
            fieldX,
            fieldY,
            ADD_PLAYER_WIDTH,
            ADD_PLAYER_HEIGHT,
            Component.translatable("gui.zalribex.controller_authorizations.player_name")
        ) {
            @Override
            public boolean keyPressed(KeyEvent event) {
                // Handle Tab key for autocompletion
                if (event.key() == GLFW.GLFW_KEY_TAB && currentSuggestion != null) {
                    // Autocomplete with current suggestion
                    this.setValue(currentSuggestion);
                    // Clearing the suggestion after completing means a second Tab is no longer
                    // consumed here and falls through to the normal EditBox handling. The setValue
                    // call above has already run updateSuggestions, which would otherwise leave
                    // the completed name as the suggestion.
                    currentSuggestion = null;
                    return true; // Consume the event
                }
                // For other keys, let EditBox handle them normally
                boolean result = super.keyPressed(event);
                // Update suggestions after any key change
                ControllerAuthorizationsScreen.this.updateSuggestions();
                return result;
            }
            
            @Override
            public void insertText(String textToWrite) {
                super.insertText(textToWrite);
                // Update suggestions when text is added (typing)
                ControllerAuthorizationsScreen.this.updateSuggestions();
            }
            
            @Override
            public void setValue(String value) {
                super.setValue(value);
                // Update suggestions when value is set programmatically
                ControllerAuthorizationsScreen.this.updateSuggestions();
            }
        };
        // Caps input at 16 characters, the game's username length limit.
        playerNameField.setMaxLength(16); // Minecraft username max length
        addRenderableWidget(playerNameField);
        
        // Add button (positioned to the right of the name field)
        int addButtonX = bgX + ADD_BUTTON_X;
        int addButtonY = bgY + ADD_BUTTON_Y; // Same Y as name field
        addButton = Button.builder(
            Component.translatable("gui.zalribex.controller_authorizations.add"),
            btn -> onAddPlayer()
        )
        .bounds(addButtonX, addButtonY, ADD_BUTTON_WIDTH, ADD_PLAYER_HEIGHT) // Use ADD_PLAYER_HEIGHT to match field height
        .build();
        addRenderableWidget(addButton);
        
        // Authorization list (center)
        int listX = bgX + LIST_X;
        int listY = bgY + LIST_Y;
        authorizationList = new AuthorizationListWidget(
            this.minecraft,
            LIST_WIDTH,
            LIST_HEIGHT,
            listY,
            listX
        );
        addRenderableWidget(authorizationList);
        
        // Back button (at bottom left)
        int backButtonX = bgX + LIST_X; // Same X as list
        // Places the Back button 30 pixels above the panel bottom. With a height of 20, it ends 10
        // pixels above the edge and below the list, which ends at y 165.
        int backButtonY = bgY + IMAGE_HEIGHT - BUTTONS_Y_OFFSET;
        backButton = Button.builder(Component.translatable("gui.zalribex.back"), btn -> onClose())
            .bounds(backButtonX, backButtonY, BUTTON_WIDTH, BUTTON_HEIGHT)
            .build();
        addRenderableWidget(backButton);
        
        // Request authorization list from server
        requestAuthorizations();
        
        // Request online players for autocompletion
        requestOnlinePlayers();
    }
    
    /**
     * Requests the list of online players from the server for autocompletion.
     */
    private void requestOnlinePlayers() {
        // Without an active connection there is no server to ask, so the request is silently
        // skipped and suggestions stay empty.
        if (minecraft == null || minecraft.getConnection() == null) {
            return;
        }
        
        // Send request packet to server
        RequestOnlinePlayersPacket packet = new RequestOnlinePlayersPacket();
        minecraft.getConnection().send(
            new ServerboundCustomPayloadPacket(packet)
        );
    }
    
    /**
     * Updates the list of online players (called when receiving server response).
     * 
     * @param playerNames The list of online player names
     */
    public void updateOnlinePlayers(List<String> playerNames) {
        // Copies the names and recomputes the suggestion at once, so text typed before the
        // response arrives gets a hint without another keystroke.
        this.onlinePlayers = new ArrayList<>(playerNames);
        updateSuggestions(); // Update suggestions when player list is received
    }
    
    /**
     * Updates the current suggestion based on the current text input.
     */
    private void updateSuggestions() {
        // Matching is a case-insensitive prefix test on the trimmed input. The first match in the
        // order the server sent wins. Empty input clears the suggestion, so no hint shows for a
        // blank field.
        String input = playerNameField.getValue().trim().toLowerCase();
        if (input.isEmpty()) {
            currentSuggestion = null;
            return;
        }
        
        // Find first player that starts with the input
        List<String> matches = onlinePlayers.stream()
            .filter(name -> name.toLowerCase().startsWith(input))
            .collect(Collectors.toList());
        
        if (!matches.isEmpty()) {
            currentSuggestion = matches.get(0);
        } else {
            currentSuggestion = null;
        }
    }
    
    /**
     * Requests the authorization list from the server.
     */
    private void requestAuthorizations() {
        if (minecraft == null || minecraft.getConnection() == null) {
            return;
        }
        
        // Send request packet to server
        RequestControllerAuthorizationsPacket packet = new RequestControllerAuthorizationsPacket(controllerPos);
        minecraft.getConnection().send(
            new ServerboundCustomPayloadPacket(packet)
        );
    }
    
    /**
     * Updates the authorization list with data received from the server.
     * 
     * @param authorizations The list of authorizations from the server
     */
    public void updateAuthorizations(List<RequestControllerAuthorizationsPacket.AuthorizationData> authorizations) {
        // Keeps a private copy so that later changes to the caller's list do not alter what the
        // screen shows between rebuilds.
        this.authorizations = new ArrayList<>(authorizations);
        rebuildAuthorizationList();
    }
    
    /**
     * Rebuilds the authorization list widget with current data.
     */
    private void rebuildAuthorizationList() {
        // Before init the list widget does not exist yet, so server data is only stored. init
        // always sends a fresh request, so the list is filled once the response arrives.
        if (authorizationList == null) {
            return;
        }
        
        // Remove old dynamic buttons from widget system
        for (Button button : dynamicButtons) {
            this.removeWidget(button);
        }
        dynamicButtons.clear();
        
        authorizationList.clearAuthorizationEntries();
        for (RequestControllerAuthorizationsPacket.AuthorizationData auth : authorizations) {
            AuthorizationEntry entry = new AuthorizationEntry(auth);
            authorizationList.addAuthorizationEntry(entry);
            // Create buttons for this entry and add to GUI
            entry.createButtonsIfNeeded();
        }
    }
    
    /**
     * Handles the "Add" button click for adding a player to authorizations.
     */
    private void onAddPlayer() {
        // The trimmed name is what gets sent, so leading or trailing spaces never reach the
        // server, and a blank field sends nothing.
        String playerName = playerNameField.getValue().trim();
        if (playerName.isEmpty()) {
            return;
        }
        
        if (minecraft == null || minecraft.getConnection() == null) {
            return;
        }
        
        // Send add authorization packet to server
        AddControllerAuthorizationPacket packet = new AddControllerAuthorizationPacket(controllerPos, playerName);
        minecraft.getConnection().send(
            new ServerboundCustomPayloadPacket(packet)
        );
        
        // Clear the input field after adding
        playerNameField.setValue("");
    }
    
    @Override
    public void onClose() {
        // Returns to the container screen this one was opened from, rather than closing all
        // screens.
        this.minecraft.setScreen(this.parent);
    }
    
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Draw background using custom texture
        graphics.blit(
            RenderPipelines.GUI_TEXTURED,
            BG_TEXTURE,
            bgX, bgY,
            0.0F, 0.0F,
            IMAGE_WIDTH, IMAGE_HEIGHT,
            IMAGE_WIDTH, IMAGE_HEIGHT
        );
        
        // Draw title at the top left
        int titleX = bgX + TITLE_X;
        int titleY = bgY + TITLE_Y;
        graphics.text(this.font, Component.translatable("gui.zalribex.controller_authorizations.title"), titleX, titleY, 0xFFFFFFFF, false);
        
        // Entry buttons are hidden first; the list shows again those of the rows it draws
        // this frame, so rows scrolled out of view leave no clickable buttons behind.
        for (Button button : dynamicButtons) {
            button.visible = false;
        }
        
        // Render all widgets (including EditBoxes, ObjectSelectionList, and Buttons)
        List<Renderable> renderablesCopy = new ArrayList<>(this.renderables);
        for (Renderable renderable : renderablesCopy) {
            renderable.extractRenderState(graphics, mouseX, mouseY, delta);
        }
        
        // Display suggestion hint if available
        if (currentSuggestion != null && playerNameField != null) {
            String input = playerNameField.getValue().trim();
            if (!input.isEmpty() && !input.equals(currentSuggestion)) {
                // Draw suggestion in lighter color below the field
                int suggestionY = playerNameField.getY() + playerNameField.getHeight() + 2;
                int suggestionX = playerNameField.getX();
                // Suggestions match case-insensitively, so only the untyped tail is drawn, offset
                // by the width of the typed text. For example, typing "ste" with the suggestion
                // "Steve" draws "ve" just past "ste", on the line below the field. The equals
                // check above is case-sensitive, so typing "steve" yields an empty tail.
                String suggestionText = currentSuggestion.substring(input.length());
                graphics.text(this.font, suggestionText, suggestionX + this.font.width(input), suggestionY, 0xFF555555, false);
            }
        }
    }
    
    /**
     * Dynamic entry buttons sit on top of the list widget's area, so they are checked before
     * super. Otherwise the list would take the click as a row selection. Hidden or inactive
     * buttons are skipped, and a hit always consumes the click whatever the button returns.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Entry buttons get the click first
        for (Button btn : dynamicButtons) {
            if (btn.isMouseOver(event.x(), event.y()) && btn.active && btn.visible) {
                btn.mouseClicked(event, doubleClick);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
    
    /**
     * Custom list widget for authorization entries.
     */
    private class AuthorizationListWidget extends ObjectSelectionList<AuthorizationEntry> {
        private static final int ROW_HEIGHT = 25;
        
        /**
         * The super constructor takes y and the row height but no x, so x is applied afterwards. A
         * row height of 25 leaves room for the 16-pixel buttons placed 2 pixels below the row top.
         */
        public AuthorizationListWidget(Minecraft minecraft, int width, int height, int y, int x) {
            // ObjectSelectionList constructor: (Minecraft, width, height, y, itemHeight)
            // x position must be set separately
            super(minecraft, width, height, y, ROW_HEIGHT);
            this.setX(x);
        }
        
        public void addAuthorizationEntry(AuthorizationEntry entry) {
            // addEntry is protected, so we use the public wrapper
            super.addEntry(entry);
        }
        
        public void clearAuthorizationEntries() {
            // clearEntries() is protected, so we use the public wrapper
            super.clearEntries();
        }
        
        /**
         * The scrollbar takes the last 6 pixels of the list width. getRowWidth gives up the same 6
         * pixels so rows do not run under it.
         */
        @Override
        protected int scrollBarX() {
            // Position scrollbar on the right edge
            return this.getX() + this.width - 6;
        }
        
        @Override
        public int getRowWidth() {
            // Leave space on the right for the scrollbar
            return this.width - 6;
        }
        
        /**
         * Entries get the click first, then any entry button under the pointer. This covers
         * buttons the entry itself did not claim before the list falls back to its normal
         * selection handling.
         */
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // First try to handle clicks through entries
            for (AuthorizationEntry entry : children()) {
                if (entry.mouseClicked(event, doubleClick)) {
                    return true;
                }
            }
            // Check buttons that are in the widget system and overlap this list
            for (Button btn : dynamicButtons) {
                if (btn.isMouseOver(event.x(), event.y()) && btn.active && btn.visible) {
                    btn.onPress(event);
                    return true;
                }
            }
            return super.mouseClicked(event, doubleClick);
        }
    }
    
    /**
     * Entry in the authorization list.
     */
    private class AuthorizationEntry extends ObjectSelectionList.Entry<AuthorizationEntry> {
        private final RequestControllerAuthorizationsPacket.AuthorizationData authData;
        private Button changeRoleButton;
        private Button removeButton;
        private boolean buttonsCreated = false;
        
        public AuthorizationEntry(RequestControllerAuthorizationsPacket.AuthorizationData authData) {
            this.authData = authData;
        }
        
        /**
         * Creates buttons for this entry if needed and adds them to the screen's widget system.
         */
        public void createButtonsIfNeeded() {
            // Owners and entries without a role never get buttons. The flag stops a second call
            // from adding a duplicate pair to the screen.
            if (buttonsCreated || authData.isOwner() || authData.role() == null) {
                return;
            }
            
            int buttonWidth = 40;
            int buttonHeight = 16;
            
            changeRoleButton = Button.builder(
                Component.literal("Role"),
                btn -> onChangeRole()
            )
            .bounds(0, 0, buttonWidth, buttonHeight) // Position will be set in render
            .build();
            changeRoleButton.active = true;
            ControllerAuthorizationsScreen.this.addRenderableWidget(changeRoleButton);
            dynamicButtons.add(changeRoleButton);
            // Set invisible by default - will be made visible in extractContent when entry is rendered
            changeRoleButton.visible = false;
            
            removeButton = Button.builder(
                Component.literal("Remove"),
                btn -> onRemove()
            )
            .bounds(0, 0, buttonWidth, buttonHeight) // Position will be set in render
            .build();
            removeButton.active = true;
            ControllerAuthorizationsScreen.this.addRenderableWidget(removeButton);
            dynamicButtons.add(removeButton);
            // Set invisible by default - will be made visible in extractContent when entry is rendered
            removeButton.visible = false;
            
            // Set only after both buttons are registered. Both start hidden at 0,0 until
            // extractContent positions them.
            buttonsCreated = true;
        }
        
        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int left = this.getX();
            int top = this.getY();
            int entryWidth = this.getWidth();
            int entryHeight = this.getHeight();
            
            // Draw background (subtle highlight when hovered)
            if (hovered) {
                graphics.fill(left, top, left + entryWidth - 1, top + entryHeight - 1, 0x66333333);
            }
            
            // Draw player name and role
            String displayName = authData.playerName();
            if (authData.isOwner()) {
                displayName += " (Owner)";
            } else {
                if (authData.role() != null) {
                    String roleName = authData.role().name();
                    // Turns an enum name such as "ADMIN" into "Admin". This relies on the name
                    // having at least one character, which enum constant names always do.
                    roleName = roleName.charAt(0) + roleName.substring(1).toLowerCase();
                    displayName += " (" + roleName + ")";
                }
            }
            
            int nameX = left + 4;
            // Vertically centres text 9 pixels tall within the entry's height.
            int nameY = top + (entryHeight - 9) / 2;
            graphics.text(ControllerAuthorizationsScreen.this.font, displayName, nameX, nameY, 0xFFFFFFFF, false);
            
            // Position buttons for non-owner entries and set visible
            if (!authData.isOwner() && authData.role() != null) {
                // Right-aligns two 40-pixel buttons with a 2-pixel gap: 40 + 2 + 40 = 82, leaving
                // 3 pixels at the right edge. For example, with an entry width of 232, Role starts
                // at left + 147, Remove at left + 189, and Remove ends at left + 229.
                int buttonX = left + entryWidth - 85;
                int buttonY = top + 2;
                int buttonWidth = 40;
                
                if (changeRoleButton != null) {
                    changeRoleButton.setX(buttonX);
                    changeRoleButton.setY(buttonY);
                    changeRoleButton.visible = true;
                    changeRoleButton.active = true;
                }
                if (removeButton != null) {
                    removeButton.setX(buttonX + buttonWidth + 2);
                    removeButton.setY(buttonY);
                    removeButton.visible = true;
                    removeButton.active = true;
                }
            } else {
                // Hide buttons for owner or invalid entries
                if (changeRoleButton != null) {
                    changeRoleButton.visible = false;
                }
                if (removeButton != null) {
                    removeButton.visible = false;
                }
            }
        }
        
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Only the left mouse button triggers entry buttons, and only for non-owner
            // entries with a role, matching the rows that have buttons.
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && !authData.isOwner() && authData.role() != null) {
                // Check change role button
                if (changeRoleButton != null && changeRoleButton.isMouseOver(event.x(), event.y()) 
                    && changeRoleButton.active && changeRoleButton.visible) {
                    changeRoleButton.onPress(event);
                    return true;
                }
                // Check remove button
                if (removeButton != null && removeButton.isMouseOver(event.x(), event.y()) 
                    && removeButton.active && removeButton.visible) {
                    removeButton.onPress(event);
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Handles the "Change Role" button click.
         */
        private void onChangeRole() {
            if (authData.isOwner() || authData.role() == null) {
                return;
            }
            
            // Toggles between USER and ADMIN, and any other role becomes USER. authData is not
            // changed here, so the shown role only changes when updateAuthorizations runs with new
            // server data.
            ControllerRole newRole = (authData.role() == ControllerRole.USER) ? ControllerRole.ADMIN : ControllerRole.USER;
            
            if (minecraft == null || minecraft.getConnection() == null) {
                return;
            }
            
            // Send change role packet to server
            ChangeControllerAuthorizationRolePacket packet = new ChangeControllerAuthorizationRolePacket(
                controllerPos, authData.uuid(), newRole
            );
            minecraft.getConnection().send(
                new ServerboundCustomPayloadPacket(packet)
            );
        }
        
        /**
         * Handles the "Remove" button click.
         */
        private void onRemove() {
            if (authData.isOwner()) {
                return;
            }
            
            if (minecraft == null || minecraft.getConnection() == null) {
                return;
            }
            
            // Send remove authorization packet to server
            RemoveControllerAuthorizationPacket packet = new RemoveControllerAuthorizationPacket(
                controllerPos, authData.uuid()
            );
            minecraft.getConnection().send(
                new ServerboundCustomPayloadPacket(packet)
            );
        }
        
        @Override
        public Component getNarration() {
            return Component.literal(authData.playerName());
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while this screen is open.
        return false;
    }
}
