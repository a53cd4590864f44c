package com.zalribex.zalribex.feature.betterinventory.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from server to client to play the pickup sound effect.
 * Used for QuickDeposit to provide audio feedback.
 */
public record PlayPickupSoundPacket() implements CustomPacketPayload {
    public static final Type<PlayPickupSoundPacket> TYPE = new Type<>(
        ZalriBexMod.id("better_inventory_play_sound")
    );

    /**
     * The packet has no fields, so the unit codec writes nothing and always decodes to this same
     * instance.
     */
    public static final StreamCodec<FriendlyByteBuf, PlayPickupSoundPacket> CODEC = StreamCodec.unit(
        new PlayPickupSoundPacket()
    );

    /**
     * Hands off to the client handler on the main thread; the packet carries no data of its own.
     */
    public static void handle(PlayPickupSoundPacket message, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Handle on client side only
            if (ClientPacketHandlers.handlePlayPickupSound(message, ctx)) {
                return;
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
