/*
 * Shows a centred, scrollable help dialog over the game with a Back button. The constructor
 * gathers translated sections. Each init joins them into one text, wraps it to the dialog width,
 * resets scrolling and places the button. extractRenderState draws the frame, title and clipped
 * lines shifted by scrollOffset, and the mouse wheel and the up/down movement keys move that
 * offset within 0..maxScroll. Closing, by button or superclass key handling, returns to the parent
 * screen.
 */
package com.zalribex.zalribex.feature.betterinventory.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Tutorial screen showing BetterInventory features.
 */
public class BetterInventoryTutorialScreen extends Screen {

    private final Screen parent;
    private final List<Component> tutorialSections;
    /**
     * Null until init runs, which is why rendering, scrolling and key handling all check it first.
     */
    private List<FormattedCharSequence> tutorialLines;
    /**
     * Pixel offset of the text, kept between 0 and maxScroll by the scroll handlers.
     */
    private int scrollOffset = 0;
    /**
     * Pixels per wheel step; the movement keys scroll twice this, 10 pixels.
     */
    private static final int SCROLL_SPEED = 5;
    private static final int PADDING = 20;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 100;
    /**
     * Set in init to the dialog width minus padding on both sides.
     */
    private int maxTextWidth = 0;

    public BetterInventoryTutorialScreen(Screen parent) {
        // The same key is looked up again when drawing, so the title shown comes from there, not
        // from this field.
        super(Component.translatable("gui.zalribex.better_inventory.tutorial.title"));
        this.parent = parent;
        this.tutorialSections = new ArrayList<>();
        buildTutorialContent();
    }

    private void buildTutorialContent() {
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.intro"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.quick_deposit.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.quick_deposit.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.controller_distribute.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.controller_distribute.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.shift_click.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.shift_click.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.authorizations.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.authorizations.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.quick_transfer.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.quick_transfer.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.sorting.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.sorting.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.bulk_transfer.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.bulk_transfer.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.chest_tags.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.chest_tags.content"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.controller_chests.title"));
        tutorialSections.add(Component.translatable("gui.zalribex.better_inventory.tutorial.controller_chests.content"));
    }

    @Override
    protected void init() {
        // The same size formula recurs in extractRenderState, mouseScrolled and keyPressed and
        // must stay the same in all four. On a 480x270 screen: width min(500, 440) = 440, height
        // min(400, 230) = 230.
        int dialogWidth = Math.min(500, width - 40);
        int dialogHeight = Math.min(400, height - 40);
        
        // From the example, 440 - 40 = 400 pixels of wrap width.
        maxTextWidth = dialogWidth - (PADDING * 2);
        
        // Build formatted text
        StringBuilder fullText = new StringBuilder();
        for (int i = 0; i < tutorialSections.size(); i++) {
            Component section = tutorialSections.get(i);
            // Each section is flattened to its plain string before joining, so styles set on the
            // components themselves are not kept.
            fullText.append(section.getString());
            // A blank line goes between sections but not after the last one.
            if (i < tutorialSections.size() - 1) {
                fullText.append("\n\n");
            }
        }
        
        Component combinedText = Component.literal(fullText.toString());
        // Runs on every init, which includes resizes, so the wrapping always matches the current
        // dialog width.
        tutorialLines = font.split(combinedText, maxTextWidth);
        
        // Reset scroll
        scrollOffset = 0;
        
        // Position button at bottom center
        int dialogY = (height - dialogHeight) / 2;
        // From the example, dialogY = (270 - 230) / 2 = 20, so buttonY = 20 + 230 - 20 - 20 = 210,
        // leaving the padding below the button.
        int buttonY = dialogY + dialogHeight - PADDING - BUTTON_HEIGHT;
        
        // The button goes through onClose, so it and the superclass's close key end up on the same
        // parent screen.
        addRenderableWidget(Button.builder(
                Component.translatable("gui.zalribex.back"),
                btn -> onClose()
        ).bounds((width - BUTTON_WIDTH) / 2, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Calculate dialog position
        int dialogWidth = Math.min(500, width - 40);
        int dialogHeight = Math.min(400, height - 40);
        int dialogX = (width - dialogWidth) / 2;
        int dialogY = (height - dialogHeight) / 2;
        
        // Draw dialog background
        int backgroundColor = 0xC0101010;
        // Alpha 0xC0 makes the background partly see-through over the screen behind it.
        g.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, backgroundColor);
        
        // Draw dialog border
        int borderColor = 0xFF404040;
        // Four one-pixel strips in turn: top, bottom, left and right edges.
        g.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + 1, borderColor);
        g.fill(dialogX, dialogY + dialogHeight - 1, dialogX + dialogWidth, dialogY + dialogHeight, borderColor);
        g.fill(dialogX, dialogY, dialogX + 1, dialogY + dialogHeight, borderColor);
        g.fill(dialogX + dialogWidth - 1, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, borderColor);
        
        // Draw title (centered in dialog)
        Component title = Component.translatable("gui.zalribex.better_inventory.tutorial.title");
        int titleY = dialogY + 15;
        // Centring on the full screen width matches the dialog centre, because the dialog itself
        // is centred.
        g.text(font, title, (width - font.width(title)) / 2, titleY, 0xFFFFFFFF, true);
        
        // Draw scrollable content
        int contentX = dialogX + PADDING;
        // Text starts 40 pixels below the top edge, leaving room for the title drawn at 15.
        int contentY = dialogY + 40;
        // The 80 pixels held back are 40 for the title band and 40 for the button band at the
        // bottom. A 230-high dialog leaves 150 for text.
        int contentHeight = dialogHeight - 80;
        
        // Scrolling moves every line up by scrollOffset; lines above contentY are cut off by the
        // scissor.
        int renderY = contentY - scrollOffset;
        
        // Enable scissor to clip content
        g.enableScissor(contentX, contentY, contentX + dialogWidth - (PADDING * 2), contentY + contentHeight);
        
        if (tutorialLines != null) {
            // Every line is drawn each frame; the scissor hides those outside the content box
            // instead of the loop skipping them.
            for (int i = 0; i < tutorialLines.size(); i++) {
                FormattedCharSequence line = tutorialLines.get(i);
                int lineY = renderY + (i * font.lineHeight);
                g.text(font, line, contentX, lineY, 0xFFFFFFFF, false);
            }
        }
        
        // Turned off before the widgets are drawn, so the Back button below the content box isn't
        // clipped.
        g.disableScissor();
        
        // Render buttons
        for (Renderable renderable : this.renderables) {
            // The superclass render isn't called, so the widgets are drawn here by hand after the
            // dialog.
            renderable.extractRenderState(g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (tutorialLines == null) return false;
        
        int dialogHeight = Math.min(400, height - 40);
        int contentHeight = dialogHeight - 80;
        int totalTextHeight = tutorialLines.size() * font.lineHeight;
        // With a line height of 9 and 30 wrapped lines, 270 - 150 = 120 pixels of scroll; text
        // shorter than the box gives 0.
        int maxScroll = Math.max(0, totalTextHeight - contentHeight);
        
        // Positive deltaY is the wheel moving up, which lowers the offset. deltaX is ignored, and
        // the event counts as handled even when deltaY is 0.
        if (deltaY > 0) {
            // Scroll up
            scrollOffset = Math.max(0, scrollOffset - SCROLL_SPEED);
        } else if (deltaY < 0) {
            // Scroll down
            scrollOffset = Math.min(maxScroll, scrollOffset + SCROLL_SPEED);
        }
        
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The superclass goes first so its keys, such as Escape closing through onClose, still
        // work.
        if (super.keyPressed(event)) {
            return true;
        }
        
        if (tutorialLines == null) return false;
        
        // Support the up/down movement keys for scrolling
        int dialogHeight = Math.min(400, height - 40);
        int contentHeight = dialogHeight - 80;
        int totalTextHeight = tutorialLines.size() * font.lineHeight;
        int maxScroll = Math.max(0, totalTextHeight - contentHeight);
        
        // Uses the player's movement key bindings, not fixed keys, so rebinding forward and back
        // changes which keys scroll.
        if (minecraft.options.keyUp.matches(event)) {
            scrollOffset = Math.max(0, scrollOffset - SCROLL_SPEED * 2);
            return true;
        }
        if (minecraft.options.keyDown.matches(event)) {
            scrollOffset = Math.min(maxScroll, scrollOffset + SCROLL_SPEED * 2);
            return true;
        }
        
        return false;
    }

    @Override
    public void onClose() {
        // Brings back the screen that opened this one; a null parent leaves no screen open.
        minecraft.setScreen(parent);
    }
}
