// Stand-in for the host class net.minecraft.client.OptionInstance (not Minecraft's code): one named option value; a value outside
// the option's fixed choices is refused. Text form for options.txt.
package net.minecraft.client;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import net.minecraft.world.entity.player.PlayerModelPart;

public final class OptionInstance<T> {
    private static final Gson GSON = new Gson();
    private final String key;
    private final Object[] values;
    private T value;

    /** choices: the allowed values (enums: all constants); none = any value of the type. */
    @SafeVarargs
    public OptionInstance(String key, T initial, T... choices) {
        this.key = key;
        this.value = initial;
        this.values = initial instanceof Enum<?> e ? e.getDeclaringClass().getEnumConstants()
                : initial instanceof Boolean ? new Object[]{false, true} : choices;
    }

    public T get() {
        return value;
    }

    public void set(T v) {
        if (v == null || !value.getClass().isInstance(v) && !(value instanceof java.util.Collection<?>)
                || values.length > 0 && !List.of(values).contains(v)) {
            throw new IllegalArgumentException("Bad value for option " + key + ": " + v);
        }
        value = v;
    }

    /** The fixed choices of this option (empty for a free number or list). */
    public Object[] values() {
        return values.clone();
    }

    String serialize() {
        return value instanceof java.util.Collection<?> ? GSON.toJson(value) : String.valueOf(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void deserialize(String text) {
        Object v;
        if (value instanceof Boolean) v = Boolean.parseBoolean(text);
        else if (value instanceof Integer) v = Integer.parseInt(text);
        else if (value instanceof Double) v = Double.parseDouble(text);
        else if (value instanceof Enum<?> e) v = Enum.valueOf((Class) e.getDeclaringClass(), text);
        else if (value instanceof java.util.Set<?>) v = new LinkedHashSet<>(List.of(GSON.fromJson(text, PlayerModelPart[].class))); // the one set option
        else if (value instanceof List<?>) v = new ArrayList<>(GSON.fromJson(text, List.class));
        else v = text;
        set((T) v);
    }
}
