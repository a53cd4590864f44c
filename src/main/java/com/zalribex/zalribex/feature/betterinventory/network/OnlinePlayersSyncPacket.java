/*
 * Carries a list of player names from server to client as a custom payload. The codec writes the
 * list as a count followed by one UTF string per name, and reads it back into an ArrayList in the
 * same order. handle passes the decoded message to ClientPacketHandlers.handleOnlinePlayersSync
 * inside the context's work queue.
 */
package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.client.ClientPacketHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from server to client with list of online player names.
 */
public record OnlinePlayersSyncPacket(List<String> playerNames) implements CustomPacketPayload {
    /**
     * type() returns this id, which the network layer uses to pair incoming bytes with this codec
     * and handler.
     */
    public static final Type<OnlinePlayersSyncPacket> TYPE = new Type<>(
        ZalriBexMod.id("better_inventory_online_players_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, OnlinePlayersSyncPacket> CODEC = StreamCodec.of(
        OnlinePlayersSyncPacket::write,
        OnlinePlayersSyncPacket::read
    );

    /**
     * writeCollection writes the list size as a VarInt and then each name with writeUtf, so an
     * empty list is sent as a count of zero.
     */
    private static void write(FriendlyByteBuf buf, OnlinePlayersSyncPacket value) {
        // Write the player names as a collection
        buf.writeCollection(value.playerNames(), (elementBuf, name) -> elementBuf.writeUtf(name));
    }

    private static OnlinePlayersSyncPacket read(FriendlyByteBuf buf) {
        // Reads the count first and fills a fresh ArrayList, so names arrive in the order the
        // sender listed them.
        List<String> playerNames = buf.readCollection(ArrayList::new, (element) -> element.readUtf());
        return new OnlinePlayersSyncPacket(playerNames);
    }

    public static void handle(OnlinePlayersSyncPacket message, IPayloadContext ctx) {
        // enqueueWork moves the handling onto the main thread of the receiving side, so the client
        // handler may touch game state.
        ctx.enqueueWork(() -> {
            // Handle on client side only
            if (ClientPacketHandlers.handleOnlinePlayersSync(message, ctx)) {
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
