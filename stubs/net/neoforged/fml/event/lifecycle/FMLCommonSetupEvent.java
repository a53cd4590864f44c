// Stand-in for the host class net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent (not NeoForge's code): posted on the mod bus at setup.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {}
