// Stand-in for the host class net.minecraft.client.Options (not Minecraft's code): the client options and key mappings the mod
// names, with values; loaded from and saved to options.txt in the game folder ("name:value" lines, "key_<mapping>:<key>").
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public class Options {
    private final Path file;
    private final Map<String, OptionInstance<?>> all = new LinkedHashMap<>();
    private final Map<SoundSource, Float> volumes = new HashMap<>();
    private final Map<String, String> savedKeys = new HashMap<>();

    public boolean hideGui;
    public boolean smoothCamera;
    public String languageCode = "en_us";
    public String tutorialStep = "none";

    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_W, KeyMapping.Category.MISC);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_S, KeyMapping.Category.MISC);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, KeyMapping.Category.MISC);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.MISC);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_E, KeyMapping.Category.MISC);
    /**
     * Only four mappings start in this list and keyInventory is not among them, so keyInventory is
     * never written or read as a key_ line. Minecraft's list holds every vanilla mapping,
     * including the inventory key.
     */
    public KeyMapping[] keyMappings = {keyUp, keyDown, keyAttack, keyUse};

    private final OptionInstance<Boolean> autoJump = add("autoJump", false), autoSuggestions = add("autoSuggestions", true),
            enableVsync = add("enableVsync", true), entityShadows = add("entityShadows", true),
            invertMouseY = add("invertYMouse", false), fullscreen = add("fullscreen", false), bobView = add("bobView", true),
            toggleCrouch = add("toggleCrouch", false), toggleSprint = add("toggleSprint", false), ao = add("ao", true),
            rawMouseInput = add("rawMouseInput", true), skipMultiplayerWarning = add("skipMultiplayerWarning", false);
    private final OptionInstance<Double> sensitivity = add("mouseSensitivity", 0.5), screenEffectScale = add("screenEffectScale", 1.0),
            fovEffectScale = add("fovEffectScale", 1.0), darknessEffectScale = add("darknessEffectScale", 1.0),
            gamma = add("gamma", 0.5), entityDistanceScaling = add("entityDistanceScaling", 1.0), chatOpacity = add("chatOpacity", 1.0),
            textBackgroundOpacity = add("textBackgroundOpacity", 0.5), chatScale = add("chatScale", 1.0),
            chatWidth = add("chatWidth", 1.0), chatHeightFocused = add("chatHeightFocused", 1.0),
            chatHeightUnfocused = add("chatHeightUnfocused", 0.4375), notificationDisplayTime = add("notificationDisplayTime", 1.0),
            mouseWheelSensitivity = add("mouseWheelSensitivity", 1.0);
    private final OptionInstance<Integer> fov = add("fov", 70), renderDistance = add("renderDistance", 12),
            simulationDistance = add("simulationDistance", 12), guiScale = add("guiScale", 0), maxFps = add("maxFps", 120),
            biomeBlendRadius = add("biomeBlendRadius", 2), mipmapLevels = add("mipmapLevels", 4);
    private final OptionInstance<ParticleStatus> particles = add("particles", ParticleStatus.ALL);
    private final OptionInstance<GraphicsPreset> graphicsPreset = add("graphicsPreset", GraphicsPreset.FANCY);
    private final OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates = add("prioritizeChunkUpdates", PrioritizeChunkUpdates.NONE);
    /**
     * Cloud rendering is held here as a String limited to three choices, while Minecraft holds it
     * as a CloudStatus option.
     */
    private final OptionInstance<String> renderClouds = add("renderClouds", "FANCY", "OFF", "FAST", "FANCY");
    private final OptionInstance<List<String>> resourcePacks = add("resourcePacks", new ArrayList<>(List.of("vanilla")));
    private final OptionInstance<ChatVisiblity> chatVisibility = add("chatVisibility", ChatVisiblity.FULL);
    private final OptionInstance<HumanoidArm> mainHand = add("mainHand", HumanoidArm.RIGHT);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = add("attackIndicator", AttackIndicatorStatus.CROSSHAIR);
    private final OptionInstance<NarratorStatus> narrator = add("narrator", NarratorStatus.OFF);
    private final OptionInstance<Set<PlayerModelPart>> modelParts = add("modelParts", new LinkedHashSet<>(List.of(PlayerModelPart.values())));

    public Options(Path gameDir) {
        this.file = gameDir.resolve("options.txt");
        for (KeyMapping mapping : RegisterKeyMappingsEvent.getMappings()) addKeyMapping(mapping);
        load();
    }

    @SafeVarargs
    private <T> OptionInstance<T> add(String key, T initial, T... choices) {
        OptionInstance<T> option = new OptionInstance<>(key, initial, choices);
        all.put(key, option);
        return option;
    }

    /** Host: a mapping registered by a mod joins the list (and takes its saved key). */
    public void addKeyMapping(KeyMapping mapping) {
        if (List.of(keyMappings).contains(mapping)) return;
        keyMappings = java.util.Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
        String saved = savedKeys.get(mapping.getName());
        if (saved != null) mapping.setKey(InputConstants.getKey(saved));
    }

    private void load() {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int i = line.indexOf(':');
                if (i < 0) continue;
                String k = line.substring(0, i), v = line.substring(i + 1);
                try {
                    if (k.startsWith("key_")) savedKeys.put(k.substring(4), v);
                    else if (k.startsWith("soundCategory_")) volumes.put(SoundSource.valueOf(k.substring(14).toUpperCase()), Float.parseFloat(v));
                    else if (k.equals("lang")) languageCode = v;
                    else if (all.containsKey(k)) all.get(k).deserialize(v);
                } catch (RuntimeException ignored) {
                    // a bad line keeps the default
                }
            }
        } catch (IOException e) {
            // A read failure is thrown here, whereas Minecraft's load logs the error and carries
            // on with defaults.
            throw new UncheckedIOException(e);
        }
        for (KeyMapping mapping : keyMappings) {
            String saved = savedKeys.get(mapping.getName());
            if (saved != null) mapping.setKey(InputConstants.getKey(saved));
        }
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + languageCode);
        all.forEach((k, o) -> lines.add(k + ":" + o.serialize()));
        for (SoundSource source : SoundSource.values()) {
            lines.add("soundCategory_" + source.name().toLowerCase() + ":" + getSoundSourceVolume(source));
        }
        for (KeyMapping mapping : keyMappings) lines.add("key_" + mapping.getName() + ":" + mapping.getKey().getName());
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException e) {
            // A write failure is thrown here, whereas Minecraft's save only logs it.
            throw new UncheckedIOException(e);
        }
    }

    public float getSoundSourceVolume(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }

    public void setSoundSourceVolume(SoundSource source, float volume) {
        volumes.put(source, Math.max(0.0F, Math.min(1.0F, volume)));
    }

    public OptionInstance<Boolean> autoJump() { return autoJump; }
    public OptionInstance<Boolean> autoSuggestions() { return autoSuggestions; }
    public OptionInstance<Boolean> enableVsync() { return enableVsync; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Boolean> invertMouseY() { return invertMouseY; }
    public OptionInstance<Boolean> fullscreen() { return fullscreen; }
    public OptionInstance<Boolean> bobView() { return bobView; }
    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<Boolean> toggleSprint() { return toggleSprint; }
    public OptionInstance<Boolean> ao() { return ao; }
    public OptionInstance<Boolean> rawMouseInput() { return rawMouseInput; }
    public OptionInstance<Boolean> skipMultiplayerWarning() { return skipMultiplayerWarning; }
    public OptionInstance<Double> sensitivity() { return sensitivity; }
    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
    public OptionInstance<Double> fovEffectScale() { return fovEffectScale; }
    public OptionInstance<Double> darknessEffectScale() { return darknessEffectScale; }
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<Double> entityDistanceScaling() { return entityDistanceScaling; }
    public OptionInstance<Double> chatOpacity() { return chatOpacity; }
    public OptionInstance<Double> textBackgroundOpacity() { return textBackgroundOpacity; }
    public OptionInstance<Double> chatScale() { return chatScale; }
    public OptionInstance<Double> chatWidth() { return chatWidth; }
    public OptionInstance<Double> chatHeightFocused() { return chatHeightFocused; }
    public OptionInstance<Double> chatHeightUnfocused() { return chatHeightUnfocused; }
    public OptionInstance<Double> notificationDisplayTime() { return notificationDisplayTime; }
    public OptionInstance<Double> mouseWheelSensitivity() { return mouseWheelSensitivity; }
    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<Integer> guiScale() { return guiScale; }
    public OptionInstance<Integer> maxFps() { return maxFps; }
    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }
    public OptionInstance<Integer> mipmapLevels() { return mipmapLevels; }
    public OptionInstance<ParticleStatus> particles() { return particles; }
    public OptionInstance<GraphicsPreset> graphicsPreset() { return graphicsPreset; }
    public OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates() { return prioritizeChunkUpdates; }
    public OptionInstance<String> renderClouds() { return renderClouds; }
    public OptionInstance<List<String>> resourcePacks() { return resourcePacks; }
    public OptionInstance<ChatVisiblity> chatVisibility() { return chatVisibility; }
    public OptionInstance<HumanoidArm> mainHand() { return mainHand; }
    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }
    public OptionInstance<NarratorStatus> narrator() { return narrator; }
    public OptionInstance<Set<PlayerModelPart>> modelParts() { return modelParts; }
}
