// Stand-in for the host class net.neoforged.fml.event.lifecycle.FMLClientSetupEvent (not NeoForge's code): posted on the mod bus at client setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {}
