// Stand-in for the host enum net.minecraft.world.entity.player.PlayerModelPart (not Minecraft's code): the skin parts a player can show.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    CAPE, JACKET, LEFT_SLEEVE, RIGHT_SLEEVE, LEFT_PANTS_LEG, RIGHT_PANTS_LEG, HAT
}
