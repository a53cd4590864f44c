// Stand-in for the host class net.minecraft.client.gui.screens.PauseScreen (not Minecraft's code): the game menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) { super(Component.translatable("menu.game")); }
}
