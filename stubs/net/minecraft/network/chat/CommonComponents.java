// Stand-in for the host class net.minecraft.network.chat.CommonComponents (not Minecraft's code).
package net.minecraft.network.chat;

/**
 * Holds only five of the game's shared components; GUI_CANCEL, for one, is absent.
 */
public final class CommonComponents {
    public static final Component GUI_YES = Component.translatable("gui.yes");
    public static final Component GUI_NO = Component.translatable("gui.no");
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component OPTION_ON = Component.translatable("options.on");
    public static final Component OPTION_OFF = Component.translatable("options.off");

    private CommonComponents() {}
}
