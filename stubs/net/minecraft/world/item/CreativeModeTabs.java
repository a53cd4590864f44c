// Stand-in for the host class net.minecraft.world.item.CreativeModeTabs (not Minecraft's code): creative tab keys, and
// the rebuild of the tabs' items, which posts BuildCreativeModeTabContentsEvent on the mod bus for each tab.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import standin.Launcher;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CONTENTS = new LinkedHashMap<>();

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> key(String id) { return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(id)); }

    public static void tryRebuildTabContents(FeatureFlagSet flags, boolean hasPermissions, HolderLookup.Provider holders) {
        for (ResourceKey<CreativeModeTab> tab : List.of(BUILDING_BLOCKS, TOOLS_AND_UTILITIES)) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, new CreativeModeTab.ItemDisplayParameters(holders));
            Launcher.modBus().post(event);
            CONTENTS.put(tab, List.copyOf(event.getEntries()));
        }
    }

    /** The items a tab shows since the last rebuild. */
    public static List<ItemStack> getDisplayItems(ResourceKey<CreativeModeTab> tab) { return CONTENTS.getOrDefault(tab, List.of()); }
}
