/*
 * Keeps per-player vein miner state on the server in static concurrent maps keyed by player UUID:
 * the on/off toggle, an active-mining flag, the last broken position and tick, the last tunnel
 * hit, and the chosen preferences. onPlayerLogin seeds the toggle and preferences, later calls
 * read and update them, and onPlayerLogout removes the player from all six maps. When a player has
 * no stored preferences, values built from the client config or the defaults are used. isEnabled
 * combines the preference mode with the stored toggle.
 */
package com.zalribex.zalribex.feature.veinminer.state;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerBlockListMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerConnectedMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCropAgeMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerPreferences;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerToggleMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinTunnelShape;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class VeinMinerStateManager
{
    /**
     * Explicit on/off choices; a missing entry means the preference mode's default state applies.
     */
    private static final Map<UUID, Boolean> PLAYER_TOGGLE = new ConcurrentHashMap<>();
    /**
     * Holds only true values, because setActiveMining removes the key instead of storing false.
     */
    private static final Map<UUID, Boolean> ACTIVE_MINING = new ConcurrentHashMap<>();
    
    /**
     * Paired with LAST_BREAK_TICK so isDuplicateBreak can match both the position and the tick of
     * the previous break.
     */
    private static final Map<UUID, BlockPos> LAST_BREAK_POS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_BREAK_TICK = new ConcurrentHashMap<>();
    
    private static final Map<UUID, LastTunnelHit> LAST_TUNNEL_HIT = new ConcurrentHashMap<>();

    private static final Map<UUID, VeinMinerPreferences> PLAYER_PREFERENCES = new ConcurrentHashMap<>();

    /**
     * Throws so that even reflective instantiation fails; every member is static.
     */
    private VeinMinerStateManager() 
    { 
        throw new UnsupportedOperationException("Utility class"); 
    }

    /**
     * Block position and face of the player's most recent tunnel hit, as stored by
     * updateLastTunnelHit.
     */
    public record LastTunnelHit(BlockPos pos, Direction face)
    {
    }

    public static void setToggle(final ServerPlayer player, final boolean enabled, final boolean showFeedback) 
    { 
        if (player == null) 
        { 
            return; 
        } 

        // The value is stored even when the mode is always-on or disallowed, but isEnabled ignores
        // it in those modes.
        PLAYER_TOGGLE.put(player.getUUID(), enabled); 
    
        if (showFeedback) 
        { 
            // The true flag sends the message as an overlay above the hotbar rather than to chat.
            player.sendSystemMessage(Component.translatable( 
            enabled ? "message.zalribex.veinminer_on" : "message.zalribex.veinminer_off" 
        ), true); 
        } 
    }

    public static void updateLastTunnelHit(final ServerPlayer player, final BlockPos pos, final Direction face)
    {
        if (player == null || pos == null || face == null)
        {
            return;
        }

        // immutable() ensures that a mutable position reused by the caller cannot change the
        // stored hit afterwards.
        LAST_TUNNEL_HIT.put(player.getUUID(), new LastTunnelHit(pos.immutable(), face));
    }

    public static LastTunnelHit getLastTunnelHit(final ServerPlayer player)
    {
        if (player == null)
        {
            return null;
        }
        return LAST_TUNNEL_HIT.get(player.getUUID());
    }

    public static void updatePreferences(final ServerPlayer player, final VeinMinerPreferences preferences)
    {
        if (player == null || preferences == null)
        {
            return;
        }
        PLAYER_PREFERENCES.put(player.getUUID(), preferences);
    }

    public static VeinMinerPreferences getPreferences(final ServerPlayer player)
    {
        if (player == null)
        {
            return preferencesFromConfig();
        }
        // getOrDefault evaluates preferencesFromConfig() on every call, even when the player has
        // stored preferences.
        return PLAYER_PREFERENCES.getOrDefault(player.getUUID(), preferencesFromConfig());
    }

    public static VeinMinerPreferences getPreferences(final UUID playerId)
    {
        if (playerId == null)
        {
            return preferencesFromConfig();
        }
        return PLAYER_PREFERENCES.getOrDefault(playerId, preferencesFromConfig());
    }

    /** Reads {@link ZalriBexConfig#CLIENT} on the client only; elsewhere, or if it is not loaded, returns defaults. */
    private static VeinMinerPreferences preferencesFromConfig()
    {
        // Outside the client distribution, for example on a dedicated server, stored preferences
        // are the only way a player gets anything other than defaults.
        if (FMLEnvironment.getDist() != Dist.CLIENT)
        {
            return VeinMinerPreferences.defaults();
        }
        try
        {
            // Arguments follow the record's component order, so adding a config option needs a
            // matching change here.
            return new VeinMinerPreferences(
                    ZalriBexConfig.CLIENT.veinMinerMode.get(),
                    ZalriBexConfig.CLIENT.veinMinerSearchShape.get(),
                    ZalriBexConfig.CLIENT.veinMinerConnectedMode.get(),
                    ZalriBexConfig.CLIENT.veinMinerCropAgeMode.get(),
                    ZalriBexConfig.CLIENT.veinMinerRequireSneaking.get(),
                    ZalriBexConfig.CLIENT.veinMinerInvertSneakMode.get(),
                    ZalriBexConfig.CLIENT.veinMinerAllowedBlocksTag.get(),
                    ZalriBexConfig.CLIENT.veinMinerBlockedBlocksTag.get(),
                    ZalriBexConfig.CLIENT.veinMinerBlockListMode.get(),
                    ZalriBexConfig.CLIENT.veinMinerTunnelShape.get(),
                    ZalriBexConfig.CLIENT.veinMinerTunnelDepth3x3.get(),
                    ZalriBexConfig.CLIENT.veinMinerTunnelDepth5x5.get(),
                    ZalriBexConfig.CLIENT.veinMinerTunnelDepth7x7.get());
        }
        catch (final IllegalStateException ignored)
        {
            return VeinMinerPreferences.defaults();
        }
    }

    public static boolean isEnabled(final ServerPlayer player)
    {
        if (player == null)
        {
            return false;
        }

        // Example: for a mode that allows vein miner, is not always-on and has a default state of
        // false, this returns false until setToggle stores true.
        final VeinMinerToggleMode mode = getPreferences(player).mode();
        if (!mode.allowVeinMiner())
        {
            return false;
        }
        if (mode.isAlwaysOn())
        {
            return true;
        }
        return PLAYER_TOGGLE.getOrDefault(player.getUUID(), mode.defaultState());
    }

    public static boolean isActiveMining(final ServerPlayer player)
    {
        if (player == null)
        {
            return false;
        }
        return ACTIVE_MINING.getOrDefault(player.getUUID(), false);
    }

    public static void setActiveMining(final ServerPlayer player, final boolean active)
    {
        if (player == null)
        {
            return;
        }
        if (active) 
        {
            ACTIVE_MINING.put(player.getUUID(), true);
        } 
        else 
        {
            ACTIVE_MINING.remove(player.getUUID());
        }
    }

    /**
     * Returns true only when the same player breaks the same position in the same game tick as the
     * last recorded break; any other call records the new position and tick and returns false.
     */
    public static boolean isDuplicateBreak(final ServerPlayer player, final BlockPos pos, final long gameTime)
    {
        if (player == null || pos == null)
        {
            return false;
        }

        final BlockPos lastPos = LAST_BREAK_POS.get(player.getUUID());
        final Long lastTick = LAST_BREAK_TICK.get(player.getUUID());

        // Example: a break at (1, 2, 3) on tick 100 is recorded; a second call for (1, 2, 3) on
        // tick 100 returns true, while tick 101 or another position returns false and replaces the
        // record.
        if (lastPos != null && lastTick != null && lastTick == gameTime && lastPos.equals(pos))
        {
            return true;
        }

        LAST_BREAK_POS.put(player.getUUID(), pos);
        LAST_BREAK_TICK.put(player.getUUID(), gameTime);
        return false;
    }

    public static void onPlayerLogin(final ServerPlayer player)
    {
        if (player == null)
        {
            return;
        }
        final var id = player.getUUID();
        // Reads the mode before preferences are seeded, so it comes from stored preferences if
        // there are any, otherwise from preferencesFromConfig().
        final VeinMinerToggleMode mode = getPreferences(player).mode();
        // putIfAbsent keeps a toggle or preferences that were already set before login.
        PLAYER_TOGGLE.putIfAbsent(id, mode.defaultState());
        PLAYER_PREFERENCES.putIfAbsent(id, preferencesFromConfig());
    }

    public static void onPlayerLogout(final UUID playerId)
    {
        if (playerId == null)
        {
            return;
        }
        PLAYER_TOGGLE.remove(playerId);
        ACTIVE_MINING.remove(playerId);
        LAST_BREAK_POS.remove(playerId);
        LAST_BREAK_TICK.remove(playerId);
        PLAYER_PREFERENCES.remove(playerId);
        LAST_TUNNEL_HIT.remove(playerId);
    }
}
