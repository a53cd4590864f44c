// Stand-in for the host enum net.minecraft.client.GraphicsPreset (not Minecraft's code): the values an option can take.
package net.minecraft.client;

public enum GraphicsPreset {
    FAST, FANCY, FABULOUS, CUSTOM
}
