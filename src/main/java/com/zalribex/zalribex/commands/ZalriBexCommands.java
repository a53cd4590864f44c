package com.zalribex.zalribex.commands;

import com.zalribex.zalribex.ZalriBexLogger;
import com.zalribex.zalribex.config.ZalriBexConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The mod's command: {@code /zalribex debug on|off|reset} drives ZalriBexLogger's debug override
 * for the side the game runs on. Operators only.
 */
public final class ZalriBexCommands {

    /**
     * Level 2 is the operator level that game-changing commands ask for.
     */
    private static final int PERMISSION_LEVEL = 2;

    private static boolean registered = false;

    private ZalriBexCommands() {
    }

    public static void bootstrap() {
        if (registered) {
            return;
        }
        NeoForge.EVENT_BUS.addListener(ZalriBexCommands::onRegisterCommands);
        registered = true;
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("zalribex")
            .requires(source -> source.hasPermission(PERMISSION_LEVEL))
            .then(Commands.literal("debug")
                .then(Commands.literal("on").executes(ctx -> setDebug(ctx.getSource(), Boolean.TRUE)))
                .then(Commands.literal("off").executes(ctx -> setDebug(ctx.getSource(), Boolean.FALSE)))
                .then(Commands.literal("reset").executes(ctx -> setDebug(ctx.getSource(), null)))));
    }

    /**
     * Sets the override, or clears it with null so the config decides again. ZalriBexLogger reads
     * the client value on the client dist (single player) and the server value otherwise, so the
     * same choice is made here.
     */
    private static int setDebug(CommandSourceStack source, Boolean enabled) {
        boolean client = FMLEnvironment.getDist() == Dist.CLIENT;
        if (client) {
            ZalriBexLogger.setDebugEnabledClient(enabled);
        } else {
            ZalriBexLogger.setDebugEnabledServer(enabled);
        }

        boolean effective = enabled != null ? enabled : configDebugEnabled(client);
        String key = "message.zalribex.command.debug." + (enabled == null ? "reset_" : "") + (effective ? "on" : "off");
        source.sendSuccess(() -> Component.translatable(key), true);
        ZalriBexLogger.debug(ZalriBexCommands.class, "setDebug", "Debug logging override set to {}", enabled);
        return 1;
    }

    /**
     * The config's own value, off while that config is not loaded, as the logger treats it.
     */
    private static boolean configDebugEnabled(boolean client) {
        if (client) {
            return ZalriBexConfig.CLIENT_SPEC.isLoaded() && ZalriBexConfig.CLIENT.loggingDebugEnabled.get();
        }
        return ZalriBexConfig.SERVER_SPEC.isLoaded() && ZalriBexConfig.SERVER.loggingDebugEnabled.get();
    }
}
