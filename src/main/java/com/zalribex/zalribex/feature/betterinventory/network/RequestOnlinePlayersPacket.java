/*
 * Lets a client ask the server for the names of everyone currently connected. The request carries
 * no data, so its codec writes nothing and read just builds a fresh instance. The handler runs on
 * the main thread, walks the server's player list and sends the collected profile names back to
 * the requester in an OnlinePlayersSyncPacket.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestOnlinePlayersPacket()
    implements CustomPacketPayload {

    public static final Type<RequestOnlinePlayersPacket> TYPE =
        new Type<>(ZalriBexMod.id("better_inventory_request_online_players"));
    public static final StreamCodec<FriendlyByteBuf, RequestOnlinePlayersPacket> CODEC =
        StreamCodec.of(
            RequestOnlinePlayersPacket::write,
            RequestOnlinePlayersPacket::read
        );

    /**
     * Nothing to encode: the record has no components, so the payload body is empty.
     */
    private static void write(
        FriendlyByteBuf buf,
        RequestOnlinePlayersPacket value) {
    }

    private static RequestOnlinePlayersPacket read(FriendlyByteBuf buf) {
        return new RequestOnlinePlayersPacket();
    }

    public static void handle(
        RequestOnlinePlayersPacket message,
        IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A packet that arrives without a server player is dropped with no reply.
            if (ctx.player() instanceof ServerPlayer player) {
                List<String> onlinePlayers = new ArrayList<>();
                MinecraftServer server =
                    player.level().getServer();

                // Names are gathered in the player list's own order, one per connected player, the
                // requester included.
                for (ServerPlayer onlinePlayer :
                    server.getPlayerList().getPlayers()) {
                    onlinePlayers.add(
                        onlinePlayer.getGameProfile().name());
                }

                OnlinePlayersSyncPacket syncPacket =
                    new OnlinePlayersSyncPacket(onlinePlayers);
                PacketDistributor.sendToPlayer(player, syncPacket);
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
