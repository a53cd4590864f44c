// Stand-in for the host class net.minecraft.world.level.block.state.properties.ChestType (not Minecraft's code):
// whether a chest stands alone or is the left/right half of a double chest.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}
