// Stand-in for the host class com.mojang.blaze3d.platform.Window (not Minecraft's code): the window's size and GUI scale, no real window.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final int width = 1280, height = 720, guiScale = 2;

    public long handle() {
        return GLFW.WINDOW;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / (double) guiScale);
    }
}
