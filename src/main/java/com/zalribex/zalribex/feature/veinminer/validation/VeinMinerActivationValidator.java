package com.zalribex.zalribex.feature.veinminer.validation;

import com.zalribex.zalribex.feature.veinminer.model.VeinMinerPreferences;

import net.minecraft.server.level.ServerPlayer;

/**
 * Utility class for validating Vein Miner activation requirements.
 *
 * <p>This validator checks player state requirements (like sneaking) before
 * vein mining execution begins.</p>
 *
 * @see VeinMinerPreferences
 */
public final class VeinMinerActivationValidator {

    private VeinMinerActivationValidator() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Checks whether the player meets sneaking requirements to activate vein mining.
     *
     * <p>Logic:</p>
     * <ul>
     *   <li>If sneaking is required and not inverted, player must be sneaking</li>
     *   <li>If inverted, player must NOT be sneaking</li>
     *   <li>If sneaking is not required and not inverted, vein mining can always activate</li>
     * </ul>
     *
     * @param player the player attempting to vein mine
     * @param preferences the player's Vein Miner preferences
     * @return true if the player meets the sneaking requirement, false otherwise
     * @throws NullPointerException if player or preferences are null
     */
    public static boolean shouldActivateForSneaking(ServerPlayer player, VeinMinerPreferences preferences) {
        if (player == null) {
            throw new NullPointerException("ServerPlayer cannot be null");
        }
        if (preferences == null) {
            throw new NullPointerException("VeinMinerPreferences cannot be null");
        }

        // The shift key state is read once, so every branch below tests the same value.
        boolean sneaking = player.isShiftKeyDown();

        // Whenever invertSneaking is set, only players who are not sneaking pass, with or without
        // requireSneaking. requireSneaking matters only when invertSneaking is off. With neither
        // set, every player passes.
        if (preferences.requireSneaking()){
            if (preferences.invertSneaking()){
               if (sneaking){
                   return false;
               }
            }else{
                if (!sneaking) {
                    return false;
                }
            }
        }else{
            // sneaking not required, check if inverted
            // If not inverted, anyone can use (true), but if inverted, only non-sneaking players
            if (preferences.invertSneaking() && sneaking) {
                return false;
            }
        }

        return true;
    }
}
