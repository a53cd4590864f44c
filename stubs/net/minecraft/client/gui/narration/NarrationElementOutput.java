// Stand-in for the host interface net.minecraft.client.gui.narration.NarrationElementOutput (not Minecraft's code):
// receives what a widget would say to the narrator.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(String type, Component text);
}
