// Stand-in for the host class net.neoforged.neoforge.client.event.RenderGuiEvent (not NeoForge's code): posted by Minecraft.renderFrame() for the HUD.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphicsExtractor graphics;

    protected RenderGuiEvent(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return graphics;
    }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphicsExtractor graphics) {
            super(graphics);
        }
    }
}
