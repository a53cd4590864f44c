package com.zalribex.zalribex.feature.veinminer.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerPreferences;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerToggleMode;
import com.zalribex.zalribex.feature.veinminer.network.VeinMinerTogglePacket;
import com.zalribex.zalribex.feature.veinminer.network.VeinTunnelHitPacket;
import com.zalribex.zalribex.feature.veinminer.network.VeinUndoRequestPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/**
 * Client side of the vein miner: the activation and undo keys, the local on/off state per the
 * client mode, and the packets that tell the server about them.
 */
public final class VeinMinerClient {
    private static KeyMapping veinMinerKey;
    private static KeyMapping undoKey;
    private static boolean enabled;
    // The player and preferences the server last heard about; a new player means a new world.
    private static LocalPlayer syncedPlayer;
    private static VeinMinerPreferences syncedPreferences;
    private static VeinTunnelHitPacket lastHit;

    private VeinMinerClient() {
    }

    public static void bootstrap(IEventBus modEventBus) {
        modEventBus.addListener(VeinMinerClient::registerKeyMappings);
        NeoForge.EVENT_BUS.addListener(VeinMinerClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(VeinMinerClient::onInteraction);
    }

    /**
     * Whether vein mining is active on this client right now.
     */
    public static boolean isClientEnabled() {
        return enabled;
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        veinMinerKey = new KeyMapping("key.zalribex.veinminer", InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_GRAVE_ACCENT, KeyMapping.Category.MISC);
        undoKey = new KeyMapping("key.zalribex.veinminer_undo", InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_U, KeyMapping.Category.MISC);
        event.register(veinMinerKey);
        event.register(undoKey);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        update();
        while (undoKey != null && undoKey.consumeClick()) {
            send(new VeinUndoRequestPacket());
        }
    }

    /**
     * The attack key on a block: the key state and the hit face reach the server before the
     * break does.
     */
    private static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        if (!event.isAttack() || !(mc.hitResult instanceof BlockHitResult hit) || mc.level == null
                || mc.level.getBlockState(hit.getBlockPos()).isAir()) {
            return;
        }
        update();
        VeinTunnelHitPacket packet = new VeinTunnelHitPacket(hit.getBlockPos().immutable(), hit.getDirection());
        // Holding the attack key repeats the event every tick; the same block and face go once.
        if (!packet.equals(lastHit)) {
            lastHit = packet;
            send(packet);
        }
    }

    /**
     * Applies the mode to the key and sends the state with the preferences whenever either
     * changed: on joining a world, on a key press or release, and after the config screens.
     */
    private static void update() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || veinMinerKey == null) {
            syncedPlayer = null;
            return;
        }
        VeinMinerPreferences preferences = preferences();
        VeinMinerToggleMode mode = preferences.mode();
        boolean sync = mc.player != syncedPlayer || !preferences.equals(syncedPreferences);
        if (sync && (mc.player != syncedPlayer || mode != syncedPreferences.mode())) {
            enabled = mode.defaultState();
            lastHit = null;
        }
        boolean wanted = enabled;
        if (mode.requiresHold()) {
            wanted = veinMinerKey.isDown();
        }
        while (veinMinerKey.consumeClick()) {
            if (mode == VeinMinerToggleMode.TOGGLE) {
                wanted = !wanted;
            }
        }
        if (mode.isAlwaysOn() || !mode.allowVeinMiner()) {
            wanted = mode.isAlwaysOn();
        }
        boolean changed = wanted != enabled;
        enabled = wanted;
        if (changed || sync) {
            syncedPlayer = mc.player;
            syncedPreferences = preferences;
            boolean showFeedback = changed && ZalriBexConfig.CLIENT.verboseVeinMinerToasts.get();
            send(new VeinMinerTogglePacket(enabled, showFeedback, preferences));
        }
    }

    /**
     * The CLIENT vein-miner values, in the order VeinMinerStateManager reads them.
     */
    private static VeinMinerPreferences preferences() {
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

    private static void send(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            mc.getConnection().send(new ServerboundCustomPayloadPacket(payload));
        }
    }
}
