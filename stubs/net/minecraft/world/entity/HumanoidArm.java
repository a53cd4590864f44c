// Stand-in for the host enum net.minecraft.world.entity.HumanoidArm (not Minecraft's code): the values an option can take.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
