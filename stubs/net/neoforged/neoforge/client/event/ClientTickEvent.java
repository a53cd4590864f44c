// Stand-in for the host class net.neoforged.neoforge.client.event.ClientTickEvent (not NeoForge's code): posted by Minecraft.tick().
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
