// Stand-in for the host class net.neoforged.neoforge.client.event.ScreenEvent (not NeoForge's code): the screen events
// the host posts on NeoForge.EVENT_BUS around opening, init, drawing and mouse input; Pre events can be cancelled.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Screen events with fewer accessors than NeoForge's, since several constructors take values they
 * then drop.
 */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static class Opening extends ScreenEvent implements ICancellableEvent {
        private Screen newScreen;

        /**
         * currentScreen is dropped, so there is no getCurrentScreen() as NeoForge's Opening
         * offers.
         */
        public Opening(Screen currentScreen, Screen screen) {
            super(screen);
            this.newScreen = screen;
        }

        public Screen getNewScreen() { return newScreen; }

        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        /** Adds a widget to the screen (drawn too when it is Renderable). */
        @SuppressWarnings("unchecked")
        public <T extends GuiEventListener & Renderable> void addListener(GuiEventListener listener) {
            getScreen().addRenderableWidget((T) listener);
        }

        public static class Post extends Init {
            public Post(Screen screen) { super(screen); }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor graphics;

        /**
         * Mouse position and partial tick are dropped here; NeoForge's Render has getters for
         * them.
         */
        protected Render(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() { return graphics; }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                super(screen, graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX, mouseY;

        protected MouseInput(Screen screen, double mouseX, double mouseY) {
            super(screen);
            this.mouseX = mouseX; this.mouseY = mouseY;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }
    }

    public abstract static class MouseButton extends MouseInput {
        private final MouseButtonEvent event;

        protected MouseButton(Screen screen, MouseButtonEvent event) {
            super(screen, event.x(), event.y());
            this.event = event;
        }

        public int getButton() { return event.button(); }
    }

    public abstract static class MouseButtonPressed extends MouseButton {
        protected MouseButtonPressed(Screen screen, MouseButtonEvent event) { super(screen, event); }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent event) { super(screen, event); }
        }
    }

    public abstract static class MouseButtonReleased extends MouseButton {
        protected MouseButtonReleased(Screen screen, MouseButtonEvent event) { super(screen, event); }

        public static class Pre extends MouseButtonReleased implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent event) { super(screen, event); }
        }
    }

    public abstract static class MouseDragged extends MouseButton {
        /**
         * dragX and dragY are dropped; NeoForge's MouseDragged exposes them.
         */
        protected MouseDragged(Screen screen, MouseButtonEvent event, double dragX, double dragY) {
            super(screen, event);
        }

        public static class Pre extends MouseDragged implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent event, double dragX, double dragY) { super(screen, event, dragX, dragY); }
        }
    }

    public abstract static class MouseScrolled extends MouseInput {
        private final double deltaY;

        /**
         * deltaX is dropped; NeoForge's MouseScrolled also has getScrollDeltaX().
         */
        protected MouseScrolled(Screen screen, double mouseX, double mouseY, double deltaX, double deltaY) {
            super(screen, mouseX, mouseY);
            this.deltaY = deltaY;
        }

        public double getScrollDeltaY() { return deltaY; }

        public static class Pre extends MouseScrolled implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY, double deltaX, double deltaY) { super(screen, mouseX, mouseY, deltaX, deltaY); }
        }
    }
}
