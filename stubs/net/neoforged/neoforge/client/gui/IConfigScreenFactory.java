// Stand-in for the host interface net.neoforged.neoforge.client.gui.IConfigScreenFactory (not NeoForge's code): the mod list's config screen factory.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(Minecraft minecraft, Screen parent);
}
