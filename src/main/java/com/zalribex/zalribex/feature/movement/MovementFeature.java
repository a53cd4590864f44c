/*
 * Runs client-side Auto-Run and Auto-Jump from a toggle key and the client movement config.
 * bootstrapClient registers the key on the mod bus and a per-tick handler on the game bus. Each
 * tick drains key presses into one toggle and checks the config gates and stop conditions. While
 * Auto-Run is active it holds the forward key and may jump, throttled by a cooldown and a check of
 * the terrain ahead. The static fields carry state between ticks, and stop is where the forward
 * key is released.
 */
package com.zalribex.zalribex.feature.movement;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalribex.zalribex.config.ZalriBexConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/**
 * Auto-Run and Auto-Jump, as the CLIENT [client.movement] values describe them.
 */
public final class MovementFeature {
    /**
     * Null until the key-mapping event has run; the tick handler stops and returns while it is
     * null.
     */
    private static KeyMapping autoRunKey;
    /**
     * True while this feature holds the forward key down.
     */
    private static boolean autoRunActive;
    /**
     * Ticks left before another auto-jump is allowed; it counts down only while Auto-Run is
     * active.
     */
    private static int jumpCooldown;
    /**
     * Health seen on the previous active tick, used by stop-on-damage.
     */
    private static float lastHealth;

    private MovementFeature() {
    }

    /**
     * The common side registers nothing for movement.
     */
    public static void bootstrap() {
    }

    /**
     * The key mapping listens on the mod bus; the tick handler goes on the game bus.
     */
    public static void bootstrapClient(IEventBus modEventBus) {
        modEventBus.addListener(MovementFeature::registerKeyMappings);
        NeoForge.EVENT_BUS.addListener(MovementFeature::onClientTick);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        autoRunKey = new KeyMapping("key.zalribex.autorun", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R,
                KeyMapping.Category.MISC);
        event.register(autoRunKey);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Without a player, Auto-Run is stopped so the forward key is not left held.
        if (player == null || autoRunKey == null) {
            stop(mc);
            return;
        }
        // Each press flips Auto-Run; two presses within one tick cancel out.
        boolean toggled = false;
        // Presses are drained before the config check, so presses made while the feature is off
        // are discarded and do not take effect later.
        while (autoRunKey.consumeClick()) {
            toggled = !toggled;
        }
        if (!ZalriBexConfig.CLIENT.enableMovement.get() || !ZalriBexConfig.CLIENT.movementAutoRunEnabled.get()) {
            stop(mc);
            return;
        }
        // A toggle while active stops Auto-Run. Starting resets the cooldown so a jump can happen
        // at once, and sets a health baseline so earlier damage does not count.
        if (toggled && autoRunActive) {
            stop(mc);
        } else if (toggled) {
            autoRunActive = true;
            jumpCooldown = 0;
            lastHealth = player.getHealth();
        }
        if (!autoRunActive) {
            return;
        }
        // Any one of the enabled stop conditions ends Auto-Run for this tick and releases the key.
        if ((ZalriBexConfig.CLIENT.movementAutoRunStopOnScreen.get() && mc.screen != null)
                || (!ZalriBexConfig.CLIENT.movementAutoRunAllowOnMounts.get() && player.isPassenger())
                || (ZalriBexConfig.CLIENT.movementAutoRunStopOnDamage.get() && player.getHealth() < lastHealth)) {
            stop(mc);
            return;
        }
        // The baseline moves every tick, so only a drop since the last tick counts: 20 then 18
        // stops, while healing just raises the baseline.
        lastHealth = player.getHealth();
        // The forward key is held for the player, so the game walks (or rides) forward.
        mc.options.keyUp.setDown(true);

        if (jumpCooldown > 0) {
            jumpCooldown--;
        }
        // A cooldown of 10 set on a jump reaches 0 ten active ticks later. Jumps need ground
        // contact and no mount.
        if (ZalriBexConfig.CLIENT.movementAutoJumpEnabled.get() && jumpCooldown == 0 && player.onGround()
                && !player.isPassenger() && shouldJump(player)) {
            player.jumpFromGround();
            jumpCooldown = ZalriBexConfig.CLIENT.movementAutoJumpCooldownTicks.get();
        }
    }

    /**
     * A low obstacle is one solid block ahead with room above it; a hole is air ahead over at most
     * autoJumpHoleDepth blocks of air.
     */
    private static boolean shouldJump(LocalPlayer player) {
        Level level = player.level();
        // The block in the facing direction at foot level.
        BlockPos ahead = player.blockPosition().relative(player.getDirection());
        boolean aheadFree = level.getBlockState(ahead).isAir();
        // Any non-air block ahead with air above counts as a step-up obstacle.
        if (!aheadFree && level.getBlockState(ahead.relative(Direction.UP)).isAir()) {
            return true;
        }
        if (aheadFree && ZalriBexConfig.CLIENT.movementAutoJumpAvoidHoles.get()) {
            int maxDepth = ZalriBexConfig.CLIENT.movementAutoJumpHoleDepth.get();
            int depth = 0;
            // With a depth of 2, ground one block down gives depth 1 and a jump. Three or more air
            // blocks stop the loop at 3, which is over the limit, so no hole jump. Ground right
            // ahead gives 0.
            BlockPos below = ahead.relative(Direction.DOWN);
            while (depth <= maxDepth && level.getBlockState(below).isAir()) {
                depth++;
                below = below.relative(Direction.DOWN);
            }
            if (depth >= 1 && depth <= maxDepth) {
                return true;
            }
        }
        // With only-when-obstacle off, it returns true even on flat ground, so a jump comes
        // whenever the cooldown allows.
        return !ZalriBexConfig.CLIENT.movementAutoJumpOnlyWhenObstacle.get();
    }

    private static void stop(Minecraft mc) {
        if (autoRunActive) {
            autoRunActive = false;
            // The key is released only if this feature set it, so stop does not release a forward
            // key the player is holding while Auto-Run is off.
            mc.options.keyUp.setDown(false);
        }
    }
}
