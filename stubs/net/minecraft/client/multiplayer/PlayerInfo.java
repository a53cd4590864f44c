// Stand-in for the host class net.minecraft.client.multiplayer.PlayerInfo (not Minecraft's code): a tab-list entry; one process, so the latency is 0 ms.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
    public int getLatency() {
        return 0;
    }
}
