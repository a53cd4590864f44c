// Stand-in for the host enum net.minecraft.world.entity.player.ChatVisiblity (not Minecraft's code): the values an option can take.
package net.minecraft.world.entity.player;

public enum ChatVisiblity {
    FULL, SYSTEM, HIDDEN
}
