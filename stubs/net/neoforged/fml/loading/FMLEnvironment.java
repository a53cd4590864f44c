// Stand-in for the host class net.neoforged.fml.loading.FMLEnvironment (not NeoForge's code): the dist the host runs as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the host before the mod is constructed. */
    public static Dist dist = Dist.CLIENT;

    public static Dist getDist() {
        return dist;
    }
}
