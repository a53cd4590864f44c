// Stand-in for the host interface net.minecraft.client.input.InputWithModifiers (not Minecraft's code).
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();
}
