// Stand-in for the host class net.minecraft.data.PackOutput (not Minecraft's code): the root folder of generated packs.
package net.minecraft.data;

import java.nio.file.Path;

public class PackOutput {
    private final Path root;

    public PackOutput(Path root) { this.root = root; }

    public Path getOutputFolder() { return root; }
}
