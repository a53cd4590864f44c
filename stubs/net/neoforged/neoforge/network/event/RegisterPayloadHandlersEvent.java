// Stand-in for the host class net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent (not NeoForge's code):
// posted on the mod bus by the host; each post starts a fresh payload table.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    public RegisterPayloadHandlersEvent() {
        PayloadRegistrar.PAYLOADS.clear();
    }

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
