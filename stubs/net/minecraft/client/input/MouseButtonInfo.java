// Stand-in for the host record net.minecraft.client.input.MouseButtonInfo (not Minecraft's code).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {}
