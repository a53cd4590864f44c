// Stand-in for the host class net.minecraft.network.chat.MutableComponent (not Minecraft's code): text resolved
// through every assets/*/lang/en_us.json on the classpath, %s / %n$s filled from the arguments.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;

public class MutableComponent implements Component {
    private static Map<String, String> lang;
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override
    public String getString() {
        // Looks keys up in a table of English text built once from the classpath and never
        // reloaded, where the game uses the selected language, which changes with the options and
        // resource packs.
        StringBuilder sb = new StringBuilder(key == null ? text : format(lang().getOrDefault(key, key)));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String format(String f) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < f.length(); i++) {
            char c = f.charAt(i);
            if (c != '%' || i + 1 >= f.length()) { sb.append(c); continue; }
            int j = i + 1, idx = -1;
            if (f.charAt(j) == '%') { sb.append('%'); i = j; continue; }
            int k = j;
            while (k < f.length() && Character.isDigit(f.charAt(k))) k++;
            if (k > j && k + 1 < f.length() && f.charAt(k) == '$' && f.charAt(k + 1) == 's') { idx = Integer.parseInt(f.substring(j, k)) - 1; i = k + 1; }
            else if (f.charAt(j) == 's') { idx = next++; i = j; }
            else { sb.append(c); continue; }
            // An argument index past the end gives empty text here, where the game shows the raw
            // template string instead.
            Object a = idx >= 0 && idx < args.length ? args[idx] : "";
            sb.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
        }
        return sb.toString();
    }

    static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        Map<String, String> m = new HashMap<>();
        String[] builtIn = {"gui.yes", "Yes", "gui.no", "No", "gui.done", "Done", "gui.cancel", "Cancel", "gui.save", "Save",
            "gui.delete", "Delete", "options.on", "ON", "options.off", "OFF", "container.inventory", "Inventory",
            "options.title", "Options", "menu.game", "Game Menu",
            "container.chest", "Chest", "container.chestDouble", "Large Chest", "container.crafting", "Crafting",
            "container.barrel", "Barrel", "container.shulker_box", "Shulker Box"};
        for (int i = 0; i < builtIn.length; i += 2) m.put(builtIn[i], builtIn[i + 1]);
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                if (u.getProtocol().equals("file")) {
                    try (DirectoryStream<Path> ns = Files.newDirectoryStream(Paths.get(u.toURI()))) {
                        for (Path p : ns) { Path f = p.resolve("lang/en_us.json"); if (Files.isRegularFile(f)) read(m, Files.newInputStream(f)); }
                    }
                } else if (u.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                    for (var e : Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(m, jar.getInputStream(e));
                }
            }
        } catch (Exception e) { throw new IllegalStateException("lang files: " + e, e); }
        return lang = m;
    }

    private static void read(Map<String, String> m, java.io.InputStream in) throws java.io.IOException {
        try (in) {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    /**
     * No style is stored, so only text, key, arguments and siblings are compared; the game's
     * equals also compares style.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
            && Arrays.deepEquals(args, c.args) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.deepHashCode(args), siblings); }

    @Override
    public String toString() { return getString(); }
}
