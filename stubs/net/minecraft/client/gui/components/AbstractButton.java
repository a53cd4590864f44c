// Stand-in for the host class net.minecraft.client.gui.components.AbstractButton (not Minecraft's code): a widget
// pressed by a left click or Enter/Space; draws its message centred (read as "[message]" in a frame's text).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void onPress(InputWithModifiers input);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(event); }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter, Space and keypad Enter press the button as in Minecraft, but no click sound is
        // played here.
        if (!active || !visible || (event.key() != 257 && event.key() != 32 && event.key() != 335)) return false;
        onPress(event);
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat coloured fill stands in for Minecraft's button sprite.
        graphics.fill(getX(), getY(), getRight(), getBottom(), active ? (isHovered ? 0xFF7080B0 : 0xFF606060) : 0xFF303030);
        extractContents(graphics, mouseX, mouseY, partialTick);
    }

    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        String s = getMessage().getString();
        graphics.widgetText(active ? "button" : "button_off", font, s, getX() + (width - font.width(s)) / 2, getY() + (height - 8) / 2,
            active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
