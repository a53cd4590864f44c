// Stand-in for the host class net.neoforged.neoforge.client.event.ViewportEvent (not NeoForge's code): the FOV hook of Minecraft.computeFov().
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    public static class ComputeFov extends ViewportEvent {
        private float fov;

        public ComputeFov(float fov) {
            this.fov = fov;
        }

        public float getFOV() {
            return fov;
        }

        public void setFOV(float fov) {
            this.fov = fov;
        }
    }
}
