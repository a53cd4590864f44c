// Stand-in for the host record net.minecraft.client.input.CharacterEvent (not Minecraft's code): a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {}
