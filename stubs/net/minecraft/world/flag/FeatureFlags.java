// Stand-in for the host class net.minecraft.world.flag.FeatureFlags (not Minecraft's code): the default flag set.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(Set.of("minecraft:vanilla"));

    private FeatureFlags() {}
}
