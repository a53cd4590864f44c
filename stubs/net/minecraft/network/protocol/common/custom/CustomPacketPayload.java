// Stand-in for the host class net.minecraft.network.protocol.common.custom.CustomPacketPayload (not the game's code):
// a mod payload named by its Type id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
