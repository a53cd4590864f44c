// Stand-in for the host class net.neoforged.neoforge.network.handling.IPayloadContext (not NeoForge's code): what a payload
// handler gets: the player (sender on the server, local player on the client), work to run, a reply the other way.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    void enqueueWork(Runnable work);

    void reply(CustomPacketPayload payload);
}
