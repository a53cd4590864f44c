// Stand-in for the host class net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen (not
// Minecraft's code): the creative inventory, over the player's menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(player.containerMenu, player.getInventory(), Component.translatable("itemGroup.inventory"));
    }
}
