// Stand-in for the host class net.minecraft.client.multiplayer.PlayerInfo (not Minecraft's code): a tab-list entry; one process, so the latency is 0 ms.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public int getLatency() {
        return 0;
    }
}
