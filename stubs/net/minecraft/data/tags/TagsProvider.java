// Stand-in for the host class net.minecraft.data.tags.TagsProvider (not Minecraft's code): collects tag builders from
// addTags and writes each as data/<ns>/tags/<registry>/<path>.json ({"values": [...]}, appending to existing tags).
package net.minecraft.data.tags;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;

public abstract class TagsProvider<T> implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final String modId;
    private final Registry<T> registry;
    private final Map<TagKey<T>, TagAppender<T>> builders = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, Registry<T> registry, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.output = output;
        this.registry = registry;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender<T> tag(TagKey<T> key) { return builders.computeIfAbsent(key, k -> new TagAppender<>(registry)); }

    @Override
    public CompletableFuture<?> run() {
        // Writes each file directly, with no cache of hashes and no check that referenced entries
        // exist; Minecraft's provider writes through a cached output and fails a tag whose
        // references are missing.
        return lookupProvider.thenAccept(provider -> {
            builders.clear();
            addTags(provider);
            String dir = "tags/" + registry.key().identifier().getPath();
            builders.forEach((key, appender) -> {
                Path file = output.getOutputFolder().resolve("data/" + key.location().getNamespace() + "/" + dir + "/" + key.location().getPath() + ".json");
                JsonObject json = new JsonObject();
                json.add("values", appender.values);
                try {
                    Files.createDirectories(file.getParent());
                    Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json) + "\n");
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        });
    }

    @Override
    public String getName() { return "Tags for " + registry.key().identifier() + " mod id " + modId; }

    public static class TagAppender<T> {
        private final Registry<T> registry;
        private final JsonArray values = new JsonArray();

        TagAppender(Registry<T> registry) { this.registry = registry; }

        @SafeVarargs
        public final TagAppender<T> add(T... entries) {
            for (T e : entries) values.add(registry.getKey(e).toString());
            return this;
        }

        public TagAppender<T> addTag(TagKey<T> tag) { values.add("#" + tag.location()); return this; }
    }
}
