// Stand-in for the host enum net.minecraft.server.level.ParticleStatus (not Minecraft's code): the values an option can take.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
