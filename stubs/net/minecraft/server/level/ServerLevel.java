// Stand-in for the host class net.minecraft.server.level.ServerLevel (not Minecraft's code): the server's one level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { super(new World(), OVERWORLD); this.server = server; }

    /** Shares the world data with a client level. */
    public World world() { return world; }

    @Override public boolean isClientSide() { return false; }
    public MinecraftServer getServer() { return server; }

    public void tick() { advanceTime(); }

    /**
     * Host: an enchanting table at pos with the given bookshelf power works out its three rows; each row's level is
     * posted as EnchantmentLevelSetEvent and the listeners' result is kept.
     */
    public int[] enchantingTableLevels(BlockPos pos, int power) {
        int[] levels = new int[3];
        for (int row = 0; row < 3; row++) {
            EnchantmentLevelSetEvent event = new EnchantmentLevelSetEvent(this, Math.max(1, (1 + power * 2) * (row + 1) / 3));
            NeoForge.EVENT_BUS.post(event);
            levels[row] = event.getEnchantLevel();
        }
        return levels;
    }
}
