// Stand-in for the host record net.minecraft.client.input.KeyEvent (not Minecraft's code): a GLFW key press.
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) implements InputWithModifiers {}
