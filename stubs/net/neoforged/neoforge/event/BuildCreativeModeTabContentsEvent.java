// Stand-in for the host class net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent (not NeoForge's code):
// posted on the mod bus while a creative tab collects its items.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Collects stacks in a plain list, without NeoForge's tab visibility or insert-before and
 * insert-after placement.
 */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, CreativeModeTab.ItemDisplayParameters parameters) {
        this.tabKey = tabKey; this.parameters = parameters;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }
    public CreativeModeTab.ItemDisplayParameters getParameters() { return parameters; }
    public void accept(ItemStack stack) { entries.add(stack); }
    public List<ItemStack> getEntries() { return entries; }
}
