// Stand-in for the host class net.minecraft.data.DataGenerator (not Minecraft's code): runs the providers into one folder.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path root) { this.output = new PackOutput(root); }

    public PackOutput getPackOutput() { return output; }

    public <T extends DataProvider> T addProvider(T provider) { providers.add(provider); return provider; }

    public void run() {
        for (DataProvider p : providers) {
            p.run().join();
            System.out.println("Data provider done: " + p.getName());
        }
    }
}
