// Stand-in for the host class org.lwjgl.glfw.GLFW (not the native library): constants and the calls the mod makes, over the host's key state table.
package org.lwjgl.glfw;

import java.util.BitSet;

public final class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1;
    public static final int GLFW_KEY_E = 69, GLFW_KEY_S = 83, GLFW_KEY_U = 85, GLFW_KEY_W = 87, GLFW_KEY_R = 82, GLFW_KEY_Z = 90, GLFW_KEY_GRAVE_ACCENT = 96, GLFW_KEY_ESCAPE = 256, GLFW_KEY_TAB = 258, GLFW_KEY_LEFT_SHIFT = 340, GLFW_KEY_LEFT_CONTROL = 341,
            GLFW_KEY_RIGHT_SHIFT = 344, GLFW_KEY_RIGHT_CONTROL = 345;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0, GLFW_MOUSE_BUTTON_RIGHT = 1, GLFW_MOUSE_BUTTON_MIDDLE = 2;
    /** The host's keyboard state, by GLFW key code. */
    public static final BitSet KEYS = new BitSet();
    public static final long WINDOW = 1L;

    private GLFW() {
    }

    public static long glfwGetCurrentContext() {
        return WINDOW;
    }

    public static int glfwGetKey(long window, int key) {
        return key >= 0 && KEYS.get(key) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
