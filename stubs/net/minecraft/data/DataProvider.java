// Stand-in for the host class net.minecraft.data.DataProvider (not Minecraft's code): something that writes generated data.
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run();

    String getName();
}
