// Stand-in for the host class net.minecraft.server.level.ServerPlayer (not Minecraft's code): the server side of a
// logged-in player: game mode and the menus it opens.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) { super(level, uuid, name, null); }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    public void setGameMode(GameType type) { gameMode.changeGameModeForPlayer(type); }

    /** The local client's player when it is this player (one process), else null. */
    private LocalPlayer client() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.player != null && mc.player.getUUID().equals(getUUID()) ? mc.player : null;
    }

    /** Kept here, and shown in the client's chat as the game sends it there. */
    @Override public void sendSystemMessage(Component message, boolean overlay) {
        super.sendSystemMessage(message, overlay);
        if (client() != null) client().sendSystemMessage(message, overlay);
    }

    /**
     * Opens the provider's menu: closes the current one, makes the server menu, and on the local client the menu of the
     * same type with its registered screen; changes are then copied to that client menu.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        LocalPlayer client = client();
        if (client != null) {
            Minecraft.getInstance().openMenuScreen(menu.getType(), menu.containerId, provider.getDisplayName());
            if (client.containerMenu != null && client.containerMenu.containerId == menu.containerId) menu.setRemote(client.containerMenu);
        }
        menu.broadcastChanges();
        return OptionalInt.of(menu.containerId);
    }

    /** Closes the open menu (back to the inventory menu); the cursor stack goes back into the inventory. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
