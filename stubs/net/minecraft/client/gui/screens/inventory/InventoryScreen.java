// Stand-in for the host class net.minecraft.client.gui.screens.inventory.InventoryScreen (not Minecraft's code): the
// player's own inventory screen over the player's menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public InventoryScreen(Player player) {
        super(player.containerMenu, player.getInventory(), Component.translatable("container.crafting"));
    }
}
