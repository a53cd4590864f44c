// Stand-in for the host class net.minecraft.world.phys.HitResult (not Minecraft's code): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {}
