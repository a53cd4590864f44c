// Stand-in for the host class net.minecraft.client.gui.components.StringWidget (not Minecraft's code): a text label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int width, int height, Component message, Font font) {
        super(0, 0, width, height, message);
        this.font = font;
        this.active = false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The text colour is fixed at opaque white here, whereas Minecraft's StringWidget draws in
        // a colour that can be set.
        graphics.text(font, getMessage(), getX(), getY() + (height - font.lineHeight) / 2, 0xFFFFFFFF);
    }
}
