// Stand-in for the host class net.minecraft.tags.TagLoader (not Minecraft's code): reads data/<ns>/<dir>/*.json from the
// classpath as the game reads its data packs, and resolves tag files (values, #nested tags, replace) into members.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public final class TagLoader {
    private TagLoader() {}

    /** Every data/<ns>/<dir>/<path>.json on the classpath, by id (the first classpath root holding a path wins). */
    public static Map<Identifier, JsonObject> load(String dir) {
        Map<Identifier, JsonObject> out = new TreeMap<>();
        // Only the first file found for each path is read, whereas the game stacks one tag file
        // from every data pack, appending each pack's values unless it replaces them.
        for (Map.Entry<String, URL> e : listData().entrySet()) {
            String[] p = e.getKey().split("/", 3); // data, ns, rest
            if (p.length < 3 || !p[2].startsWith(dir + "/") || !p[2].endsWith(".json")) continue;
            Identifier id = Identifier.tryParse(p[1] + ":" + p[2].substring(dir.length() + 1, p[2].length() - 5));
            if (id == null) continue;
            try (InputStream in = e.getValue().openStream()) {
                out.put(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception ex) {
                System.err.println("Couldn't read data file " + e.getKey() + ": " + ex);
            }
        }
        return out;
    }

    /** Resolves raw tag entries ("ns:id", "#ns:tag", {"id":..,"required":..}) into members; unknown ids are skipped. */
    public static <T> Map<Identifier, Set<T>> resolve(Map<Identifier, List<String>> raw, Function<Identifier, T> lookup) {
        Map<Identifier, Set<T>> done = new TreeMap<>();
        for (Identifier id : raw.keySet()) resolveOne(id, raw, lookup, done, new HashSet<>());
        return done;
    }

    private static <T> Set<T> resolveOne(Identifier id, Map<Identifier, List<String>> raw, Function<Identifier, T> lookup,
                                         Map<Identifier, Set<T>> done, Set<Identifier> stack) {
        Set<T> have = done.get(id);
        if (have != null) return have;
        Set<T> set = new LinkedHashSet<>();
        if (!stack.add(id) || !raw.containsKey(id)) return set;
        for (String entry : raw.get(id)) {
            if (entry.startsWith("#")) {
                Identifier nested = Identifier.tryParse(entry.substring(1));
                if (nested != null) set.addAll(resolveOne(nested, raw, lookup, done, stack));
            } else {
                Identifier e = Identifier.tryParse(entry);
                T value = e == null ? null : lookup.apply(e);
                if (value != null) set.add(value);
            }
        }
        stack.remove(id);
        done.put(id, set);
        return set;
    }

    /** Adds the entries of one tag file to raw (clearing first when "replace" is true). */
    public static void addFile(List<String> raw, JsonObject file) {
        if (file.has("replace") && file.get("replace").getAsBoolean()) raw.clear();
        if (!file.has("values")) return;
        // The "required" flag is dropped, so an unknown id is skipped even when required, where
        // the game would fail to load the whole tag.
        for (JsonElement v : file.getAsJsonArray("values"))
            raw.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
    }

    private static Map<String, URL> listData() {
        Map<String, URL> found = new TreeMap<>();
        Set<String> roots = new LinkedHashSet<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagLoader.class.getClassLoader();
            for (URL u : Collections.list(cl.getResources("data"))) roots.add(u.toString());
        } catch (Exception ignored) {}
        for (String cp : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (cp.isEmpty()) continue;
            File f = new File(cp);
            roots.add(f.isDirectory() ? new File(f, "data").toURI().toString() : "jar:" + f.toURI() + "!/data");
        }
        for (String root : roots) {
            try {
                if (root.startsWith("file:")) {
                    Path dataDir = Path.of(new URL(root).toURI());
                    if (!Files.isDirectory(dataDir)) continue;
                    try (Stream<Path> s = Files.walk(dataDir)) {
                        for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                            found.putIfAbsent("data/" + dataDir.relativize(p).toString().replace(File.separatorChar, '/'), p.toUri().toURL());
                    }
                } else if (root.startsWith("jar:")) {
                    String jarPath = root.substring(4, root.indexOf("!/"));
                    if (!new File(new URL(jarPath).toURI()).isFile()) continue;
                    JarURLConnection c = (JarURLConnection) new URL(root.substring(0, root.indexOf("!/") + 2)).openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        String base = root.substring(0, root.indexOf("!/") + 2);
                        jar.stream().filter(j -> j.getName().startsWith("data/") && !j.isDirectory())
                                .forEach(j -> { try { found.putIfAbsent(j.getName(), new URL(base + j.getName())); } catch (Exception ignored) {} });
                    }
                }
            } catch (Exception ignored) {}
        }
        return found;
    }
}
