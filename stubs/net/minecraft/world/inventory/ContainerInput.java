// Stand-in for the host type net.minecraft.world.inventory.ContainerInput (not Minecraft's code): kinds of slot clicks.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, PICKUP_ALL }
