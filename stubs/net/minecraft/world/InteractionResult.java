// Stand-in for the host type net.minecraft.world.InteractionResult (not Minecraft's code): the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS, FAIL }
