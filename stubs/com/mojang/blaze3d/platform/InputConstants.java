// Stand-in for the host class com.mojang.blaze3d.platform.InputConstants (not Minecraft's code): keys by type/code with their
// "key.keyboard.*" / "key.mouse.*" names, and key state read from the host's GLFW table.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT, KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        String[][] named = {{"32", "space"}, {"39", "apostrophe"}, {"44", "comma"}, {"45", "minus"}, {"46", "period"},
                {"47", "slash"}, {"59", "semicolon"}, {"61", "equal"}, {"91", "left.bracket"}, {"92", "backslash"},
                {"93", "right.bracket"}, {"96", "grave.accent"}, {"256", "escape"}, {"257", "enter"}, {"258", "tab"},
                {"259", "backspace"}, {"260", "insert"}, {"261", "delete"}, {"262", "right"}, {"263", "left"},
                {"264", "down"}, {"265", "up"}, {"266", "page.up"}, {"267", "page.down"}, {"268", "home"}, {"269", "end"},
                {"280", "caps.lock"}, {"340", "left.shift"}, {"341", "left.control"}, {"342", "left.alt"},
                {"343", "left.win"}, {"344", "right.shift"}, {"345", "right.control"}, {"346", "right.alt"},
                {"347", "right.win"}};
        for (String[] n : named) KEY_NAMES.put(Integer.parseInt(n[0]), n[1]);
        for (int c = 48; c <= 57; c++) KEY_NAMES.put(c, String.valueOf((char) c));
        for (int c = 65; c <= 90; c++) KEY_NAMES.put(c, String.valueOf((char) (c + 32)));
        for (int f = 1; f <= 25; f++) KEY_NAMES.put(289 + f, "f" + f);
        for (int k = 0; k <= 9; k++) KEY_NAMES.put(320 + k, "keypad." + k);
    }

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    public static boolean isKeyDown(Window window, int key) {
        return GLFW.glfwGetKey(window.handle(), key) == GLFW.GLFW_PRESS;
    }

    /** The key with that name, or UNKNOWN. */
    public static Key getKey(String name) {
        Key known = BY_NAME.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            if (!name.startsWith(type.prefix)) continue;
            String rest = name.substring(type.prefix.length());
            if (type == Type.MOUSE) {
                int b = rest.equals("left") ? 0 : rest.equals("right") ? 1 : rest.equals("middle") ? 2 : -2;
                if (b == -2 && rest.matches("\\d+")) b = Integer.parseInt(rest) - 1;
                if (b >= 0) return type.getOrCreate(b);
            } else {
                for (Map.Entry<Integer, String> e : KEY_NAMES.entrySet()) {
                    if (e.getValue().equals(rest)) return type.getOrCreate(e.getKey());
                }
                if (rest.matches("\\d+")) return type.getOrCreate(Integer.parseInt(rest));
            }
        }
        // A name that no type can read yields UNKNOWN in this stub, unlike the game, whose getKey
        // throws IllegalArgumentException for an unknown key name.
        return UNKNOWN;
    }

    public enum Type {
        KEYSYM("key.keyboard."), MOUSE("key.mouse.");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key != null) return key;
            String n;
            if (this == MOUSE) n = value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1);
            else n = value < 0 ? "unknown" : KEY_NAMES.getOrDefault(value, String.valueOf(value));
            key = new Key(prefix + n, this, value);
            keys.put(value, key);
            BY_NAME.put(key.getName(), key);
            return key;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
