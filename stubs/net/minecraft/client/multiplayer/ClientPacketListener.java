// Stand-in for the host class net.minecraft.client.multiplayer.ClientPacketListener (not Minecraft's code): the client's connection
// to the integrated server; payloads go through PacketDistributor, chat is broadcast to the server's players (each reaching its client).
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void send(ServerboundCustomPayloadPacket packet) {
        PacketDistributor.sendToServer(packet.payload());
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer sp = minecraft.getSingleplayerServer().getPlayerList().getPlayer(id);
        return sp == null ? null : new PlayerInfo();
    }

    public void sendChat(String message) {
        Component line = Component.literal("<" + minecraft.player.getGameProfile().name() + "> " + message);
        for (ServerPlayer sp : minecraft.getSingleplayerServer().getPlayerList().getPlayers()) sp.sendSystemMessage(line);
    }
}
