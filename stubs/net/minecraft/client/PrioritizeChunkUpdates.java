// Stand-in for the host enum net.minecraft.client.PrioritizeChunkUpdates (not Minecraft's code): the values an option can take.
package net.minecraft.client;

public enum PrioritizeChunkUpdates {
    NONE, PLAYER_AFFECTED, NEARBY
}
