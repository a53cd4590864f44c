// Stand-in for the host class net.neoforged.neoforge.common.ModConfigSpec (not NeoForge's code): typed values kept in one
// TOML file through night-config; load() reads it (missing or invalid entries get their defaults and the file is
// rewritten), save() writes it, get() before loading throws IllegalStateException.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Here the spec opens its own file through load(Path); in NeoForge the mod loader's config tracker
 * reads and writes the file for the spec.
 */
public class ModConfigSpec {
    static {
        com.electronwill.nightconfig.core.Config.setInsertionOrderPreserved(true);
    }

    private final List<ConfigValue<?>> values;
    private CommentedConfig config;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Host: loads the spec from its file, writing defaults for whatever is missing or invalid. */
    public void load(Path file) {
        this.file = file;
        boolean fix = !Files.exists(file);
        CommentedConfig c;
        if (fix) {
            c = TomlFormat.newConfig();
        } else {
            try (Reader r = Files.newBufferedReader(file)) {
                c = TomlFormat.instance().createParser().parse(r);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> v : values) {
            Object o = c.get(v.path), ok = v.correct(o);
            if (ok != o) {
                c.set(v.path, ok);
                fix = true;
            }
            c.setComment(v.path, v.comment);
        }
        config = c;
        if (fix) save();
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save config before it is loaded");
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new TomlWriter().write(config, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * The key is dropped; NeoForge keeps it as the entry's label on its config screen.
         */
        public Builder translation(String key) {
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(def), name);
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(def), name);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            IntValue v = add(new IntValue(def, min, max), name);
            v.comment += "\nRange: " + (max == Integer.MAX_VALUE ? "> " + min : min + " ~ " + max);
            return v;
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V def) {
            EnumValue<V> v = add(new EnumValue<>(def), name);
            v.comment += "\nAllowed Values: " + String.join(", ", Arrays.stream(def.getDeclaringClass().getEnumConstants()).map(Enum::name).toList());
            return v;
        }

        private <C extends ConfigValue<?>> C add(C v, String name) {
            v.path = new ArrayList<>(path);
            v.path.add(name);
            v.comment = comment == null ? "" : comment;
            comment = null;
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final T def;
        List<String> path;
        String comment;
        ModConfigSpec spec;

        ConfigValue(T def) {
            this.def = def;
        }

        private CommentedConfig config() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.config;
        }

        /**
         * Reads the stored value on each call, where NeoForge's ConfigValue caches it until the
         * cache is cleared.
         */
        public T get() {
            return read(config().get(path));
        }

        public void set(T value) {
            config().set(path, store(value));
        }

        @SuppressWarnings("unchecked")
        T read(Object stored) {
            return (T) stored;
        }

        Object store(T value) {
            return value;
        }

        /** The stored form when valid (same object), else a corrected one. */
        Object correct(Object o) {
            if (def.getClass().isInstance(o)) return o;
            return o instanceof Number n && def instanceof Double ? (Object) n.doubleValue() : def;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int def, int min, int max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer read(Object stored) {
            return ((Number) stored).intValue();
        }

        @Override
        Object correct(Object o) {
            if (!(o instanceof Number n)) return def;
            long v = Math.max(min, Math.min(max, n.longValue()));
            return o instanceof Integer && v == n.longValue() ? o : (Object) (int) v;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T def) { super(def); }

        @Override
        T read(Object stored) {
            return Enum.valueOf(def.getDeclaringClass(), stored.toString());
        }

        @Override
        Object store(T value) {
            return value.name();
        }

        @Override
        Object correct(Object o) {
            for (T c : def.getDeclaringClass().getEnumConstants()) {
                if (c.name().equals(o)) return o;
                if (c.name().equalsIgnoreCase(String.valueOf(o))) return c.name();
            }
            return def.name();
        }
    }
}
