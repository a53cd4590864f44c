// Stand-in host start (not the game's code): does what the game does for a mod and no more: buses, dist CLIENT, the mod,
// registration and setup events, both configs, an integrated server with one level and one logged-in player, then the
// mod's config screen opened as the mod list opens it, and that frame's text printed. `--data DIR` runs the data
// generators instead. start(gameDir) is the same setup for tests and tries (one game per JVM).
package standin;

import com.zalribex.zalribex.ZalriBexMod;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public record Game(ModContainer container, MinecraftServer server, ServerLevel level, ServerPlayer player,
            Minecraft client, Commands commands) {
        /** Runs a typed command line (with or without '/') as player at a permission level (4 = operator). */
        public int runCommand(ServerPlayer player, String line, int permission) {
            return commands.performPrefixedCommand(new CommandSourceStack(player, permission), line);
        }
    }

    static { // the bus logs through log4j-api: its simple logger, not a warning about a missing backend
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static Game game;
    private static IEventBus modBus;

    /** The running mod bus, for host parts that post mod-bus events (e.g. the creative tab contents). */
    public static IEventBus modBus() {
        return modBus;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--data")) {
            data(Path.of(args[1]));
            return;
        }
        Game g = start(FMLPaths.GAMEDIR.get());
        openConfigScreen(g);
        g.client().renderFrame().textLines().forEach(System.out::println);
    }

    /** Starts the game in gameDir, or returns the one already running in this JVM. */
    public static synchronized Game start(Path gameDir) {
        if (game != null) return game;
        System.setProperty("standin.gameDir", gameDir.toAbsolutePath().toString());
        FMLEnvironment.dist = Dist.CLIENT;
        modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(ZalriBexMod.MOD_ID, modBus);
        new ZalriBexMod(modBus, container);
        RegisterEvent.postAll(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        List<String> configs = container.getConfigs().stream().map(c -> c.getFileName()
                + (Files.exists(FMLPaths.CONFIGDIR.get().resolve(c.getFileName())) ? " (read)" : " (written with defaults)")).toList();
        container.loadConfigs(ModConfig.Type.CLIENT);
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterMenuScreensEvent());

        MinecraftServer server = new MinecraftServer();
        container.loadConfigs(ModConfig.Type.SERVER); // as the game does when its server starts
        Commands commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        String name = "Dev";
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = server.getPlayerList().createPlayer(id, name);
        Minecraft client = new Minecraft(server, player);
        server.getPlayerList().placeNewPlayer(player);
        game = new Game(container, server, server.overworld(), player, client, commands);

        long toServer = PayloadRegistrar.PAYLOADS.values().stream().filter(PayloadRegistrar.Entry::toServer).count();
        System.out.println("[standin] game folder " + FMLPaths.GAMEDIR.get() + "; config: " + String.join(", ", configs));
        System.out.println("[standin] payloads registered: " + PayloadRegistrar.PAYLOADS.size() + " (" + toServer + " to server, "
                + (PayloadRegistrar.PAYLOADS.size() - toServer) + " to client)");
        System.out.println("[standin] menu types: " + BuiltInRegistries.MENU.keySet() + "; attachments: "
                + NeoForgeRegistries.ATTACHMENT_TYPES.keySet() + "; key mappings: "
                + RegisterKeyMappingsEvent.getMappings().stream().map(KeyMapping::getName).toList());
        System.out.println("[standin] " + name + " logged in; players online: " + server.getPlayerList().getPlayers().size());
        return game;
    }

    /** Opens the mod's config screen as the mod list does, with the current screen as parent. */
    public static Screen openConfigScreen(Game g) {
        Screen screen = ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class).orElseThrow()
                .createScreen(g.client(), g.client().screen);
        g.client().setScreen(screen);
        return screen;
    }

    /** The data run: the mod on a plain server dist, then GatherDataEvent writing into dir. */
    public static void data(Path dir) {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        IEventBus modBus = BusBuilder.builder().build();
        new ZalriBexMod(modBus, new ModContainer(ZalriBexMod.MOD_ID, modBus));
        RegisterEvent.postAll(modBus);
        GatherDataEvent.run(modBus, dir);
        System.out.println("[standin] data written to " + dir.toAbsolutePath());
    }
}
