// Stand-in for the host class net.neoforged.neoforge.data.event.GatherDataEvent (not NeoForge's code): the data run's
// event; providers added to it are run by the generator. run(modBus, dir) is the host's data run.
package net.neoforged.neoforge.data.event;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.DataProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;

    protected GatherDataEvent(DataGenerator generator, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.generator = generator;
        this.lookupProvider = lookupProvider;
    }

    public DataGenerator getGenerator() { return generator; }
    public CompletableFuture<HolderLookup.Provider> getLookupProvider() { return lookupProvider; }
    public <T extends DataProvider> T addProvider(T provider) { return generator.addProvider(provider); }

    /** Posts the client and server gather events on the mod bus and writes every provider's output under dir. */
    public static void run(IEventBus modBus, Path dir) {
        DataGenerator generator = new DataGenerator(dir);
        CompletableFuture<HolderLookup.Provider> lookup = CompletableFuture.completedFuture(RegistryAccess.host());
        modBus.post(new Client(generator, lookup));
        modBus.post(new Server(generator, lookup));
        generator.run();
    }

    public static class Client extends GatherDataEvent {
        public Client(DataGenerator generator, CompletableFuture<HolderLookup.Provider> lookupProvider) { super(generator, lookupProvider); }
    }

    public static class Server extends GatherDataEvent {
        public Server(DataGenerator generator, CompletableFuture<HolderLookup.Provider> lookupProvider) { super(generator, lookupProvider); }
    }
}
