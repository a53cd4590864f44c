// Stand-in for the host class net.minecraft.world.item.CreativeModeTab (not Minecraft's code): a creative tab type and
// the parameters its contents are built with.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;

public class CreativeModeTab {
    public record ItemDisplayParameters(HolderLookup.Provider holders) {}
}
