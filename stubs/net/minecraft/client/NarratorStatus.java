// Stand-in for the host enum net.minecraft.client.NarratorStatus (not Minecraft's code): the values an option can take.
package net.minecraft.client;

public enum NarratorStatus {
    OFF, ALL, CHAT, SYSTEM
}
