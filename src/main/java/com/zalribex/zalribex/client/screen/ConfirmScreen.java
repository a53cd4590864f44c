/*
 * Shows a modal yes/no prompt: a bordered panel centred on the screen holding a title, a
 * word-wrapped message and two buttons. Pressing Yes or No passes true or false to the callback
 * and then returns to the screen that opened the prompt. Rendering draws the panel, border and
 * text first and the buttons last, so the buttons sit on top of the panel.
 */
package com.zalribex.zalribex.client.screen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ConfirmScreen extends Screen {
    private final Screen parent;
    private final Component title;
    private final Component message;
    /**
     * Called with true for Yes and false for No; the screen keeps no copy of the answer.
     */
    private final Consumer<Boolean> onResult;

    public ConfirmScreen(Screen parent, Component title, Component message, Consumer<Boolean> onResult) {
        super(title);
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.onResult = onResult;
    }

    @Override
    protected void init() {
        int buttonWidth = 100;
        int buttonSpacing = 10;
        int totalWidth = buttonWidth * 2 + buttonSpacing;
        int centerX = this.width / 2;
        // The two 100-wide buttons span 210 pixels centred on the screen: at width 320, Yes covers
        // 55..155 and No covers 165..265, leaving a 10-pixel gap. Their top at height/2 + 65 lies
        // inside the 200-high panel, whose bottom is near height/2 + 100.
        int buttonY = this.height / 2 + 65;

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_YES, btn -> {
            // The callback runs before onClose, so if it opens a screen of its own, onClose then
            // replaces that screen with the parent.
            onResult.accept(true);
            this.onClose();
        }).bounds(centerX - totalWidth / 2, buttonY, buttonWidth, 20).build());

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_NO, btn -> {
            onResult.accept(false);
            this.onClose();
        }).bounds(centerX + totalWidth / 2 - buttonWidth, buttonY, buttonWidth, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The panel is at most 400 wide and keeps a 20-pixel margin on each side: a 320-wide
        // window gives a 280-wide panel at x 20, and the message wraps at 240.
        int dialogWidth = Math.min(400, this.width - 40);
        int dialogHeight = 200;
        int dialogX = (this.width - dialogWidth) / 2;
        int dialogY = (this.height - dialogHeight) / 2;

        // Background panel
        int backgroundColor = 0xC0101010;
        guiGraphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, backgroundColor);

        // Border
        int borderColor = 0xFF404040;
        guiGraphics.fill(dialogX, dialogY, dialogX + dialogWidth, dialogY + 1, borderColor);
        guiGraphics.fill(dialogX, dialogY + dialogHeight - 1, dialogX + dialogWidth, dialogY + dialogHeight, borderColor);
        guiGraphics.fill(dialogX, dialogY, dialogX + 1, dialogY + dialogHeight, borderColor);
        guiGraphics.fill(dialogX + dialogWidth - 1, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, borderColor);

        // Title
        int titleY = dialogY + 20;
        guiGraphics.text(this.font, this.title, (this.width - this.font.width(this.title)) / 2, titleY, 0xFFFFFFFF, true);

        // Message
        int maxWidth = dialogWidth - 40;
        List<FormattedCharSequence> lines = this.font.split(this.message, maxWidth);
        int startY = dialogY + 50;
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            int lineX = (this.width - this.font.width(line)) / 2;
            guiGraphics.text(this.font, line, lineX, startY + i * this.font.lineHeight, 0xFFFFFFFF);
        }

        // Render buttons
        for (Renderable renderable : this.renderables) {
            // Widgets are drawn after the panel fill so the semi-transparent background does not
            // cover them.
            renderable.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void onClose() {
        // Only returns to the parent and does not call onResult, so leaving by any path other than
        // the two buttons gives no answer.
        this.minecraft.setScreen(this.parent);
    }
}
