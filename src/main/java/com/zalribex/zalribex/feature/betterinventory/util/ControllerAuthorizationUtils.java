package com.zalribex.zalribex.feature.betterinventory.util;

import com.zalribex.zalribex.feature.betterinventory.network.ControllerAuthorizationsSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestControllerAuthorizationsPacket.AuthorizationData;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Builds and sends a controller's authorization list.
 */
public final class ControllerAuthorizationUtils {

    private ControllerAuthorizationUtils() {
    }

    /**
     * Sends the player the controller's current list. Callers check permissions first; a
     * controller without data sends nothing.
     */
    public static void syncAuthorizations(ServerLevel level, BlockPos controllerPos, ServerPlayer player) {
        ControllerData data = ControllerAttachment.getControllerData(level, controllerPos);
        if (data == null) {
            return;
        }
        PacketDistributor.sendToPlayer(player, new ControllerAuthorizationsSyncPacket(controllerPos, buildAuthorizations(level, data)));
    }

    /**
     * The owner comes first (no role), then each other authorized player with its role.
     */
    public static List<AuthorizationData> buildAuthorizations(ServerLevel level, ControllerData data) {
        List<AuthorizationData> authorizations = new ArrayList<>();

        // Add owner first
        if (data.getOwner() != null) {
            // The owner's name is looked up only among online players, so an offline owner is
            // listed as "Unknown". Other entries use their cached name instead.
            String ownerName = level.getServer().getPlayerList().getPlayer(data.getOwner()) != null
                ? level.getServer().getPlayerList().getPlayer(data.getOwner()).getGameProfile().name()
                : "Unknown";
            // The owner entry has no role and isOwner set to true. When an owner exists, it is
            // always the first element.
            authorizations.add(new AuthorizationData(data.getOwner(), ownerName, null, true));
        }

        // Add other authorized players (excluding owner to avoid duplicates)
        UUID ownerUuid = data.getOwner();
        // The owner may also appear among the authorization entries, so it is skipped there to
        // list the owner exactly once.
        for (ControllerData.AuthorizationEntry authEntry : data.getAuthorizations()) {
            // Skip if this is the owner (already added)
            if (ownerUuid != null && ownerUuid.equals(authEntry.getUuid())) {
                continue;
            }
            authorizations.add(new AuthorizationData(
                authEntry.getUuid(),
                authEntry.getPlayerNameCache(),
                authEntry.getRole(),
                false
            ));
        }
        return authorizations;
    }
}
