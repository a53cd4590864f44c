// Stand-in for the host enum net.minecraft.client.AttackIndicatorStatus (not Minecraft's code): the values an option can take.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF, CROSSHAIR, HOTBAR
}
