package com.zalribex.zalribex.player;

import com.zalribex.zalribex.config.ZalriBexConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Tells a player who logs in which ZalriBex modules this server has enabled.
 */
public final class LoginNotificationHandler {

    private static boolean registered = false;

    private LoginNotificationHandler() {
    }

    /**
     * The server config's Loading event comes again with each world, so the listener is added
     * only once; otherwise a player would get the message once per load.
     */
    public static void register() {
        if (registered) {
            return;
        }
        NeoForge.EVENT_BUS.addListener(LoginNotificationHandler::onPlayerLoggedIn);
        registered = true;
    }

    /**
     * The SERVER general switches are read at each login, so the message follows the current file.
     */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ZalriBexConfig.Server config = ZalriBexConfig.SERVER;
        List<Component> modules = new ArrayList<>();
        if (config.enableVeinMiner.get()) modules.add(Component.translatable("zalribex.configuration.veinminer.button"));
        if (config.enableBetterStats.get()) modules.add(Component.translatable("zalribex.configuration.better_stats.button"));
        if (config.enableBetterMovement.get()) modules.add(Component.translatable("zalribex.configuration.movement.button"));
        if (config.enableBetterInventory.get()) modules.add(Component.translatable("zalribex.configuration.betterinventory.button"));
        if (config.enableBetterZoom.get()) modules.add(Component.translatable("zalribex.configuration.zoom.button"));

        if (modules.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.zalribex.login.no_modules"));
            return;
        }

        MutableComponent list = Component.empty();
        for (int i = 0; i < modules.size(); i++) {
            if (i > 0) {
                list.append(", ");
            }
            list.append(modules.get(i));
        }
        player.sendSystemMessage(Component.translatable("message.zalribex.login.modules", list));
    }
}
