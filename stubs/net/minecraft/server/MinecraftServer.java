// Stand-in for the host class net.minecraft.server.MinecraftServer (not Minecraft's code): the integrated server with
// one level, its players and a task queue run on each tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.biome.Biome;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer() {
        Registry<Biome> biomes = RegistryAccess.host().lookupOrThrow(Registries.BIOME);
        if (biomes.get(Biome.PLAINS).isEmpty()) Registry.register(biomes, Biome.PLAINS.identifier(), new Biome());
        overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }

    /** Runs the task at the next tick, as the server thread does for work handed to it while it is busy. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One tick: queued tasks run, time advances, open menus close when no longer valid or send their changes. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        overworld.tick();
        for (ServerPlayer p : playerList.getPlayers()) {
            if (!p.containerMenu.stillValid(p)) p.closeContainer(); else p.containerMenu.broadcastChanges();
        }
    }
}
