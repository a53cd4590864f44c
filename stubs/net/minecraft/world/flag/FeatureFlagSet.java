// Stand-in for the host class net.minecraft.world.flag.FeatureFlagSet (not Minecraft's code): a set of feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {}
