// Stand-in for the host class net.minecraft.world.level.GameType (not Minecraft's code): the game modes the host sets.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE }
