// Stand-in for the host class net.neoforged.neoforge.client.event.ContainerScreenEvent (not NeoForge's code):
// posted by AbstractContainerScreen while drawing, with the pose at the GUI's top-left corner.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.bus.api.Event;

public abstract class ContainerScreenEvent extends Event {
    private final AbstractContainerScreen<?> containerScreen;

    protected ContainerScreenEvent(AbstractContainerScreen<?> containerScreen) { this.containerScreen = containerScreen; }

    /** Typed Screen so that the mod's `instanceof AbstractContainerScreen<?> s` pattern compiles on Java 17. */
    public Screen getContainerScreen() { return containerScreen; }

    public abstract static class Render extends ContainerScreenEvent {
        private final GuiGraphicsExtractor graphics;

        protected Render(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() { return graphics; }

        public static class Foreground extends Render {
            public Foreground(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
                super(screen, graphics, mouseX, mouseY);
            }
        }
    }
}
