// Stand-in for the host class net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket (not the game's code):
// wraps a payload that the client connection sends to the server.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) {}
