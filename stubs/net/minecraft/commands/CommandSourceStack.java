// Stand-in for the host class net.minecraft.commands.CommandSourceStack (not Minecraft's code): who runs a command, with which permission level; replies go to the player's chat.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    /** player may be null for the server console. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        reply(message.get());
    }

    public void sendFailure(Component message) {
        reply(message);
    }

    private void reply(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        }
    }
}
