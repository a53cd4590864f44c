/*
 * Checks the vein miner's model rules by calling them directly, without starting a game. It covers
 * tunnel size estimates by shape and depth, block limits per enchantment level, and the toggle
 * packet's encode/decode round trip. The last part also checks how decoding bounds tunnel depths.
 */
package com.zalribex.zalribex.feature.veinminer.model;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.veinminer.network.VeinMinerTogglePacket;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

/** The vein miner's model rules: tunnel sizes, enchantment limits and the preference packet. */
class VeinMinerModelTest {

    @Test
    void tunnelShapesSizeTheirTunnels() {
        // 3x3 at depth 1 gives 9. For 5x5, depth 0 gives 25, so a depth below 1 counts as 1, and
        // depth 7 gives 25 × 7 = 175. For 7x7, depth -3 gives 49.
        assertEquals(9, VeinTunnelShape.THREE_BY_THREE.estimateTotalBlocks(1));
        assertEquals(25, VeinTunnelShape.FIVE_BY_FIVE.estimateTotalBlocks(0));
        assertEquals(175, VeinTunnelShape.FIVE_BY_FIVE.estimateTotalBlocks(7));
        assertEquals(49, VeinTunnelShape.SEVEN_BY_SEVEN.estimateTotalBlocks(-3));
    }

    @Test
    void enchantmentLevelsDoubleTheLimitUpToFour() {
        // The limit starts at 8 for level 1 and doubles per level up to 128 at level 5; level 0
        // and negative levels also give 128.
        int[] levels = {1, 2, 3, 4, 5, 0, -1};
        int[] blocks = {8, 16, 32, 64, 128, 128, 128};
        for (int i = 0; i < levels.length; i++) assertEquals(blocks[i], VeinMinerEnchantment.blocksForLevel(levels[i]), "level " + levels[i]);
    }

    /**
     * Only the tunnel shape and the three depths vary; every other field is fixed, so equality
     * checks compare just those.
     */
    private static VeinMinerPreferences prefs(VeinTunnelShape shape, int d3, int d5, int d7) {
        return new VeinMinerPreferences(VeinMinerToggleMode.HOLD_KEY, VeinMinerSearchShape.TUNNEL, VeinMinerConnectedMode.FACED,
                VeinMinerCropAgeMode.SAME, true, false, "minecraft:logs", "zalribex:none", VeinMinerBlockListMode.BLACKLIST, shape, d3, d5, d7);
    }

    @Test
    void preferencePacketRoundTripsAndBoundsDepths() {
        VeinMinerPreferences sent = prefs(VeinTunnelShape.SEVEN_BY_SEVEN, 4, 11, 13);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        VeinMinerTogglePacket.encode(buf, new VeinMinerTogglePacket(true, false, sent));
        VeinMinerTogglePacket got = VeinMinerTogglePacket.decode(buf);
        assertTrue(got.enabled());
        assertFalse(got.showFeedback());
        assertEquals(sent, got.preferences());
        // No bytes remain, which shows decode reads exactly what encode wrote.
        assertEquals(0, buf.readableBytes());

        // Depths from a client are bounded to 1..MAX_DEPTH; nothing else is.
        buf = new FriendlyByteBuf();
        // Depth 0 rises to 1, depth 40 falls to `MAX_DEPTH`, and 16 comes back unchanged, so 16 is
        // already within range.
        VeinMinerTogglePacket.encode(buf, new VeinMinerTogglePacket(false, true, prefs(VeinTunnelShape.THREE_BY_THREE, 0, 40, 16)));
        VeinMinerPreferences bounded = VeinMinerTogglePacket.decode(buf).preferences();
        assertEquals(prefs(VeinTunnelShape.THREE_BY_THREE, 1, VeinTunnelShape.MAX_DEPTH, 16), bounded);
    }
}
