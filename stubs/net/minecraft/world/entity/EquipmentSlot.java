// Stand-in for the host type net.minecraft.world.entity.EquipmentSlot (not Minecraft's code).
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND }
