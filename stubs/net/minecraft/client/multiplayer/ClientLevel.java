// Stand-in for the host class net.minecraft.client.multiplayer.ClientLevel (not Minecraft's code): the client's view of
// the server level; it reads the same blocks and block entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) { super(server.world(), server.dimension()); }

    @Override public boolean isClientSide() { return true; }
}
