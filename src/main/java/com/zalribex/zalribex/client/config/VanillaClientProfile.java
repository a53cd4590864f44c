/*
 * Captures the client's game options into a plain object of public fields and writes them back
 * onto a live Options instance. fromCurrentOptions reads each option inside its own try block, so
 * a read that throws leaves only that field at its Java default (false, 0, 0.0 or null) and the
 * remaining reads still run. Enum-valued options are stored as their toString text, and list, set
 * and key options become strings, lists or name maps. applyToOptions walks the same options and
 * turns each stored text back into a live value by matching it against the option's values().
 * Options with no direct accessor are reached by reflection through their method name.
 */
package com.zalribex.zalribex.client.config;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.GraphicsPreset;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.minecraft.world.entity.player.PlayerModelPart;

/**
 * Snapshot of vanilla Minecraft client options (Options menu)
 * Includes graphics, audio, chat, gameplay settings and key mappings
 */
public class VanillaClientProfile {
    
    /**
     * Stamped into version by the field initializer and again by fromCurrentOptions, so every
     * captured profile carries this number.
     */
    private static final int PROFILE_VERSION = 1;
    
    // VERSION INFO
    public int version = PROFILE_VERSION;
    
    // ========== GAMEPLAY OPTIONS ==========
    
    public boolean autoJump;
    /**
     * Like every boolean below, this stays false when its read in fromCurrentOptions throws, and
     * applyToOptions then writes false back.
     */
    public boolean autoSuggestions;
    
    // ========== GRAPHICS OPTIONS ==========
    public boolean enableVsync;
    public boolean entityShadows;
    public boolean invertYMouse;
    public boolean fullscreen;
    public boolean bobView;
    public boolean toggleCrouch;
    public boolean toggleSprint;
    /**
     * Captured from the sensitivity() option; the field name differs from the accessor name.
     */
    public double mouseSensitivity;
    
    // FOV & Effects
    public double fov; // degrees
    /**
     * The three scale fields are copied straight from their OptionInstance values and written back
     * unchanged.
     */
    public double screenEffectScale;
    public double fovEffectScale;
    public double darknessEffectScale;
    
    // Gamma & Render Distance
    public double gamma;
    /**
     * Both distances are plain ints copied to and from their OptionInstance, with no range check
     * here.
     */
    public int renderDistance;
    public int simulationDistance;
    /**
     * Kept as a double and applied without conversion.
     */
    public double entityDistanceScaling;
    
    // GUI Scale
    public int guiScale;
    
    // Particles
    public String particles;
    
    // Framerate limit
    public int maxFps;
    
    // Graphics mode
    public String graphicsMode;
    
    // Ambient Occlusion
    public String ao;
    
    // Prioritize chunk updates
    public String prioritizeChunkUpdates;
    
    // Biome blend radius
    public int biomeBlendRadius;
    
    // Clouds mode name
    public String renderClouds;
    
    // Resource packs (list of enabled pack IDs)
    public List<String> resourcePacks;
    
    // ========== OTHER OPTIONS ==========
    
    // Language
    public String lang; // e.g., "en_us"
    
    // ========== CHAT OPTIONS ==========
    
    // Chat visibility
    public String chatVisibility;
    
    // Chat opacity
    public double chatOpacity;
    
    // Chat text background opacity
    public double textBackgroundOpacity;
    
    // Chat scale
    public double chatScale;
    
    // Chat width
    public double chatWidth;
    
    // Chat height focused
    public double chatHeightFocused;
    
    // Chat height unfocused
    public double chatHeightUnfocused;
    
    // Notification display time
    public double notificationDisplayTime;
    
    // Mipmap level
    public int mipmapLevels;
    
    // Main hand
    public String mainHand;
    
    // Attack indicator
    public String attackIndicator;
    
    // Narrator
    public String narrator;
    
    // Tutorial step
    public String tutorialStep;
    
    // Mouse wheel sensitivity
    public double mouseWheelSensitivity;
    
    // Raw mouse input (enabled/disabled)
    public boolean rawMouseInput;
    
    // Skip multiplayer warning (true/false)
    public boolean skipMultiplayerWarning;
    
    // ========== AUDIO OPTIONS ==========
    
    // Sound volume per category
    public double soundCategory_master;
    /**
     * Filled from getSoundSourceVolume, where record, block and player map to RECORDS, BLOCKS and
     * PLAYERS, and the other names match their SoundSource constant directly.
     */
    public double soundCategory_music;
    public double soundCategory_record;
    public double soundCategory_weather;
    public double soundCategory_block;
    public double soundCategory_hostile;
    public double soundCategory_neutral;
    public double soundCategory_player;
    public double soundCategory_ambient;
    public double soundCategory_voice;
    
    // ========== ACCESSIBILITY/MODEL CUSTOMIZATION ==========
    
    // Model parts visibility (cape, jacket, sleeves, pants, hat)
    public boolean modelPart_cape;
    /**
     * Each flag becomes true when any enabled model part's toString contains that flag's token, so
     * matching is by substring and not by enum identity.
     */
    public boolean modelPart_jacket;
    public boolean modelPart_left_sleeve;
    public boolean modelPart_right_sleeve;
    public boolean modelPart_left_pants_leg;
    public boolean modelPart_right_pants_leg;
    public boolean modelPart_hat;
    
    // ========== KEYBINDINGS ==========
    
    // Key mappings: Map of keyId -> keyName (e.g., "key.forward" -> "key.keyboard.w" or "key.mouse.left")
    public Map<String, String> keyMappings = new HashMap<>();
    
    /**
     * Captures all current vanilla Minecraft options from the game
     */
    public static VanillaClientProfile fromCurrentOptions(Minecraft mc) {
        // A fresh profile starts with default field values and an empty keyMappings map, so any
        // read below that fails leaves its default in place.
        VanillaClientProfile profile = new VanillaClientProfile();
        // Every read below goes through this one Options object, taken once from the client.
        Options options = mc.options;
        
        // Version info
        profile.version = PROFILE_VERSION;
        
        // The outer try only wraps the inner ones; each option also has its own try, so one failed
        // read skips just that field.
        try {
            // Gameplay
            try { profile.autoJump = options.autoJump().get(); } catch (Exception ex) { }
            try { profile.autoSuggestions = options.autoSuggestions().get(); } catch (Exception ex) { }
            
            // Graphics Basic
            try { profile.enableVsync = options.enableVsync().get(); } catch (Exception ex) { }
            try { profile.entityShadows = options.entityShadows().get(); } catch (Exception ex) { }
            try { profile.invertYMouse = options.invertMouseY().get(); } catch (Exception ex) { }
            try { profile.fullscreen = options.fullscreen().get(); } catch (Exception ex) { }
            try { profile.bobView = options.bobView().get(); } catch (Exception ex) { }
            try { profile.toggleCrouch = options.toggleCrouch().get(); } catch (Exception ex) { }
            try { profile.toggleSprint = options.toggleSprint().get(); } catch (Exception ex) { }
            try { profile.mouseSensitivity = options.sensitivity().get(); } catch (Exception ex) { }
            
            // Graphics Advanced
            try { profile.fov = options.fov().get(); } catch (Exception ex) { }
            try { profile.screenEffectScale = options.screenEffectScale().get(); } catch (Exception ex) { }
            try { profile.fovEffectScale = options.fovEffectScale().get(); } catch (Exception ex) { }
            try { profile.darknessEffectScale = options.darknessEffectScale().get(); } catch (Exception ex) { }
            try { profile.gamma = options.gamma().get(); } catch (Exception ex) { }
            try { profile.renderDistance = options.renderDistance().get(); } catch (Exception ex) { }
            try { profile.simulationDistance = options.simulationDistance().get(); } catch (Exception ex) { }
            try { profile.entityDistanceScaling = options.entityDistanceScaling().get(); } catch (Exception ex) { }
            try { profile.guiScale = options.guiScale().get(); } catch (Exception ex) { }
            try { 
                // The enum value is kept as its toString text, which applyToOptions later compares
                // against the option's values() to find the matching constant.
                OptionInstance<ParticleStatus> particlesOpt = options.particles();
                Object particlesVal = particlesOpt.get();
                profile.particles = particlesVal != null ? particlesVal.toString() : null;
            } catch (Exception ex) { }
            
            // Max FPS - try method call
            try { 
                // Looked up by name through reflection. If no public maxFps method exists,
                // NoSuchMethodException is caught and maxFps stays 0, which applyToOptions reads
                // as "do not apply" because it only writes values above 0.
                Method maxFpsMethod = Options.class.getMethod("maxFps");
                Object maxFpsOpt = maxFpsMethod.invoke(options);
                if (maxFpsOpt != null) {
                    Method getMethod = maxFpsOpt.getClass().getMethod("get");
                    // The value is read as any Number and narrowed with intValue, so 120 stays 120
                    // and 59.9 would become 59; a null result throws and leaves 0.
                    profile.maxFps = ((Number) getMethod.invoke(maxFpsOpt)).intValue();
                }
            } catch (Exception ex) { }
            
            // Graphics Mode
            try {
                // The preset is stored by its toString text, and null stays null, which makes
                // applyToOptions skip this option.
                Object graphicsVal = options.graphicsPreset().get();
                profile.graphicsMode = graphicsVal != null ? graphicsVal.toString() : null;
            } catch (Exception ex) { }
            
            // AO - try method call
            try {
                // Same reflective get pattern as maxFps; a missing method or a null OptionInstance
                // leaves ao null, and applyToOptions skips null text.
                Method aoMethod = Options.class.getMethod("ao");
                Object aoOpt = aoMethod.invoke(options);
                if (aoOpt != null) {
                    Method getMethod = aoOpt.getClass().getMethod("get");
                    Object aoVal = getMethod.invoke(aoOpt);
                    profile.ao = aoVal != null ? aoVal.toString() : null;
                }
            } catch (Exception ex) { }
            
            // Prioritize Chunk Updates
            try {
                Object prioritizeVal = options.prioritizeChunkUpdates().get();
                profile.prioritizeChunkUpdates = prioritizeVal != null ? prioritizeVal.toString() : null;
            } catch (Exception ex) { }
            
            // Copied as an int and written back unchanged by applyToOptions.
            try { profile.biomeBlendRadius = options.biomeBlendRadius().get(); } catch (Exception ex) { }
            
            // Render Clouds - try method call
            try {
                // Cloud mode is read by reflection and kept as text; when it cannot be read the
                // field stays null and is never applied.
                Method cloudsMethod = Options.class.getMethod("renderClouds");
                Object cloudsOpt = cloudsMethod.invoke(options);
                if (cloudsOpt != null) {
                    Method getMethod = cloudsOpt.getClass().getMethod("get");
                    Object cloudsVal = getMethod.invoke(cloudsOpt);
                    profile.renderClouds = cloudsVal != null ? cloudsVal.toString() : null;
                }
            } catch (Exception ex) { }
            
            // Resource Packs - try method call
            try {
                // Resource packs are read reflectively and expected to be a List of String; a
                // value of another type fails the cast and leaves the field null.
                Method rpMethod = Options.class.getMethod("resourcePacks");
                Object rpOpt = rpMethod.invoke(options);
                if (rpOpt != null) {
                    Method getMethod = rpOpt.getClass().getMethod("get");
                    @SuppressWarnings("unchecked")
                    List<String> packs = (List<String>) getMethod.invoke(rpOpt);
                    // List.copyOf makes an unmodifiable copy, so later changes to the live option
                    // list do not change the snapshot; it throws on a null element, and that is
                    // caught and leaves resourcePacks null.
                    profile.resourcePacks = packs != null ? List.copyOf(packs) : null;
                }
            } catch (Exception ex) { }
            
            // Language Code
            try { profile.lang = options.languageCode; } catch (Exception ex) { }
            
            // Chat Options
            try {
                // Chat visibility is kept as enum text, matched back against values() on apply.
                Object chatVisVal = options.chatVisibility().get();
                profile.chatVisibility = chatVisVal != null ? chatVisVal.toString() : null;
            } catch (Exception ex) { }
            // The chat doubles are copied straight across, and the same field names are written
            // back in applyToOptions.
            try { profile.chatOpacity = options.chatOpacity().get(); } catch (Exception ex) { }
            try { profile.textBackgroundOpacity = options.textBackgroundOpacity().get(); } catch (Exception ex) { }
            try { profile.chatScale = options.chatScale().get(); } catch (Exception ex) { }
            try { profile.chatWidth = options.chatWidth().get(); } catch (Exception ex) { }
            try { profile.chatHeightFocused = options.chatHeightFocused().get(); } catch (Exception ex) { }
            try { profile.chatHeightUnfocused = options.chatHeightUnfocused().get(); } catch (Exception ex) { }
            
            // Notification Display Time
            try {
                // The value is read as Object so any numeric boxed type works; 5 gives 5.0, while
                // a non-Number gives 0.0, the same as a failed read.
                Object notifTime = options.notificationDisplayTime().get();
                if (notifTime instanceof Number) {
                    profile.notificationDisplayTime = ((Number) notifTime).doubleValue();
                } else {
                    profile.notificationDisplayTime = 0.0;
                }
            } catch (Exception ex) { }
            
            // Copied as an int and written back unchanged.
            try { profile.mipmapLevels = options.mipmapLevels().get(); } catch (Exception ex) { }
            
            // Main Hand Option
            try {
                // Main hand is kept as enum text, such as the constant name returned by toString.
                Object mainHandVal = options.mainHand().get();
                profile.mainHand = mainHandVal != null ? mainHandVal.toString() : null;
            } catch (Exception ex) { }
            
            // Attack Indicator Option
            try {
                // Attack indicator text follows the same toString and values() round trip as the
                // other enum options.
                Object attackIndVal = options.attackIndicator().get();
                profile.attackIndicator = attackIndVal != null ? attackIndVal.toString() : null;
            } catch (Exception ex) { }
            
            // Narrator Option
            try {
                // Narrator mode is stored as text, with null when unset or unreadable.
                Object narratorVal = options.narrator().get();
                profile.narrator = narratorVal != null ? narratorVal.toString() : null;
            } catch (Exception ex) { }
            
            // Tutorial Step Option
            try {
                // tutorialStep is a plain field on Options, not an OptionInstance, so it is read
                // directly and turned into text.
                profile.tutorialStep = options.tutorialStep != null ? options.tutorialStep.toString() : null;
            } catch (Exception ex) { }
            
            // Mouse Wheel Sensitivity
            try { profile.mouseWheelSensitivity = options.mouseWheelSensitivity().get(); } catch (Exception ex) { }
            
            // Raw Mouse Input
            try { profile.rawMouseInput = options.rawMouseInput().get(); } catch (Exception ex) { }
            
            // Skip Multiplayer Warning - try method call
            try {
                // Read reflectively; the result is cast to Boolean and unboxed, so a null value
                // throws, is caught, and leaves the field false.
                Method skipMethod = Options.class.getMethod("skipMultiplayerWarning");
                Object skipOpt = skipMethod.invoke(options);
                if (skipOpt != null) {
                    Method getMethod = skipOpt.getClass().getMethod("get");
                    profile.skipMultiplayerWarning = (Boolean) getMethod.invoke(skipOpt);
                }
            } catch (Exception ex) { }
            
            // Audio Options via getSoundSourceVolume()
            try { profile.soundCategory_master = options.getSoundSourceVolume(SoundSource.MASTER); } catch (Exception ex) { }
            // Each volume read is separate, so one category that throws leaves only its own field
            // at 0.0.
            try { profile.soundCategory_music = options.getSoundSourceVolume(SoundSource.MUSIC); } catch (Exception ex) { }
            try { profile.soundCategory_record = options.getSoundSourceVolume(SoundSource.RECORDS); } catch (Exception ex) { }
            try { profile.soundCategory_weather = options.getSoundSourceVolume(SoundSource.WEATHER); } catch (Exception ex) { }
            try { profile.soundCategory_block = options.getSoundSourceVolume(SoundSource.BLOCKS); } catch (Exception ex) { }
            try { profile.soundCategory_hostile = options.getSoundSourceVolume(SoundSource.HOSTILE); } catch (Exception ex) { }
            try { profile.soundCategory_neutral = options.getSoundSourceVolume(SoundSource.NEUTRAL); } catch (Exception ex) { }
            try { profile.soundCategory_player = options.getSoundSourceVolume(SoundSource.PLAYERS); } catch (Exception ex) { }
            try { profile.soundCategory_ambient = options.getSoundSourceVolume(SoundSource.AMBIENT); } catch (Exception ex) { }
            try { profile.soundCategory_voice = options.getSoundSourceVolume(SoundSource.VOICE); } catch (Exception ex) { }
            
            // Model Parts - try method call
            try {
                // The model part set is read reflectively as a raw Set, and its elements are
                // compared only through toString.
                Method modelMethod = Options.class.getMethod("modelParts");
                Object modelOpt = modelMethod.invoke(options);
                if (modelOpt != null) {
                    Method getMethod = modelOpt.getClass().getMethod("get");
                    @SuppressWarnings("unchecked")
                    Set<?> modelParts = (Set<?>) getMethod.invoke(modelOpt);
                    if (modelParts != null) {
                        // anyMatch with contains means a part counts as enabled when its name
                        // holds the token anywhere; an empty set leaves all seven flags false.
                        profile.modelPart_cape = modelParts.stream().anyMatch(p -> p.toString().contains("CAPE"));
                        profile.modelPart_jacket = modelParts.stream().anyMatch(p -> p.toString().contains("JACKET"));
                        profile.modelPart_left_sleeve = modelParts.stream().anyMatch(p -> p.toString().contains("LEFT_SLEEVE"));
                        profile.modelPart_right_sleeve = modelParts.stream().anyMatch(p -> p.toString().contains("RIGHT_SLEEVE"));
                        profile.modelPart_left_pants_leg = modelParts.stream().anyMatch(p -> p.toString().contains("LEFT_PANTS_LEG"));
                        profile.modelPart_right_pants_leg = modelParts.stream().anyMatch(p -> p.toString().contains("RIGHT_PANTS_LEG"));
                        profile.modelPart_hat = modelParts.stream().anyMatch(p -> p.toString().contains("HAT"));
                    }
                }
            } catch (Exception ex) { }
            
            // Keybindings - capture all current key mappings
            profile.keyMappings.clear();
            // Key mappings are copied name to key name; if two mappings share a name, the later
            // one overwrites the earlier entry, and an exception part way through keeps the
            // entries already put.
            try {
                for (KeyMapping keyMapping : mc.options.keyMappings) {
                    String keyId = keyMapping.getName();
                    InputConstants.Key key = keyMapping.getKey();
                    // The key's name string is the form InputConstants.getKey parses again in
                    // applyToOptions.
                    String keyName = key.getName();
                    profile.keyMappings.put(keyId, keyName);
                }
            } catch (Exception ex) { }
            
        } catch (Exception e) {
            // Safety catch
        }
        
        // A profile object is always returned, even when every read failed and only defaults
        // remain.
        return profile;
    }
    
    /**
     * Applies this profile's settings to the current Minecraft options
     */
    public void applyToOptions(Minecraft mc) {
        // All writes go to this one live Options object; nothing here saves the options to disk.
        Options options = mc.options;
        
        // As in capture, each option has its own try, so a failed write leaves that option
        // unchanged and later writes still run.
        try {
            // All options are wrapped in safety checks
            try { if (options.autoJump() != null) options.autoJump().set(this.autoJump); } catch (Exception ex) { }
            // Each boolean write first checks that the accessor returned an OptionInstance, then
            // sets the stored value.
            try { if (options.autoSuggestions() != null) options.autoSuggestions().set(this.autoSuggestions); } catch (Exception ex) { }
            
            try { if (options.enableVsync() != null) options.enableVsync().set(this.enableVsync); } catch (Exception ex) { }
            try { if (options.entityShadows() != null) options.entityShadows().set(this.entityShadows); } catch (Exception ex) { }
            try { if (options.invertMouseY() != null) options.invertMouseY().set(this.invertYMouse); } catch (Exception ex) { }
            try { if (options.fullscreen() != null) options.fullscreen().set(this.fullscreen); } catch (Exception ex) { }
            try { if (options.bobView() != null) options.bobView().set(this.bobView); } catch (Exception ex) { }
            try { if (options.toggleCrouch() != null) options.toggleCrouch().set(this.toggleCrouch); } catch (Exception ex) { }
            try { if (options.toggleSprint() != null) options.toggleSprint().set(this.toggleSprint); } catch (Exception ex) { }
            // The stored sensitivity double is written back through sensitivity(), mirroring the
            // read in fromCurrentOptions.
            try { if (options.sensitivity() != null) options.sensitivity().set(this.mouseSensitivity); } catch (Exception ex) { }
            
            // fov is stored as a double but this option takes an int, so the cast truncates toward
            // zero: 70.9 becomes 70.
            try { if (options.fov() != null) options.fov().set((int) this.fov); } catch (Exception ex) { }
            try { if (options.screenEffectScale() != null) options.screenEffectScale().set(this.screenEffectScale); } catch (Exception ex) { }
            try { if (options.fovEffectScale() != null) options.fovEffectScale().set(this.fovEffectScale); } catch (Exception ex) { }
            try { if (options.darknessEffectScale() != null) options.darknessEffectScale().set(this.darknessEffectScale); } catch (Exception ex) { }
            // Gamma and the effect scales are written back as doubles without conversion.
            try { if (options.gamma() != null) options.gamma().set(this.gamma); } catch (Exception ex) { }
            
            // Distances are set as stored; a failed capture would have left 0 here, and that 0 is
            // passed to set.
            try { if (options.renderDistance() != null) options.renderDistance().set(this.renderDistance); } catch (Exception ex) { }
            try { if (options.simulationDistance() != null) options.simulationDistance().set(this.simulationDistance); } catch (Exception ex) { }
            try { if (options.entityDistanceScaling() != null) options.entityDistanceScaling().set(this.entityDistanceScaling); } catch (Exception ex) { }
            try { if (options.guiScale() != null) options.guiScale().set(this.guiScale); } catch (Exception ex) { }
            
            // Particles
            try {
                // Null text means the particles value was not captured, so the live option is left
                // as it is.
                if (this.particles != null) {
                    OptionInstance<ParticleStatus> particlesOpt = options.particles();
                    // values() and set are found on the runtime class of the OptionInstance
                    // through getMethod, so both must be public; if either is absent, the
                    // exception is caught and particles stays unchanged.
                    Method valuesMethod = particlesOpt.getClass().getMethod("values");
                    Object[] enumValues = (Object[]) valuesMethod.invoke(particlesOpt);
                    for (Object enumVal : enumValues) {
                        // The first constant whose toString equals the stored text is set, then
                        // the loop stops; text that matches no constant changes nothing.
                        if (enumVal.toString().equals(this.particles)) {
                            Method setMethod = particlesOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(particlesOpt, enumVal);
                            break;
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Max FPS
            try {
                // Only positive values are applied, so a maxFps of 0 left by a failed capture
                // never reaches the option.
                if (this.maxFps > 0) {
                    Method maxFpsMethod = Options.class.getMethod("maxFps");
                    Object maxFpsOpt = maxFpsMethod.invoke(options);
                    if (maxFpsOpt != null) {
                        Method setMethod = maxFpsOpt.getClass().getMethod("set", Object.class);
                        // The int is autoboxed to Integer to fit the set(Object) signature found
                        // by reflection.
                        setMethod.invoke(maxFpsOpt, this.maxFps);
                    }
                }
            } catch (Exception ex) { }
            
            // Graphics Mode
            try {
                // Graphics preset uses the same text-to-constant lookup as particles, and is
                // skipped when the text is null.
                if (this.graphicsMode != null) {
                    OptionInstance<GraphicsPreset> graphicsOpt = options.graphicsPreset();
                    Method valuesMethod = graphicsOpt.getClass().getMethod("values");
                    Object[] enumValues = (Object[]) valuesMethod.invoke(graphicsOpt);
                    for (Object enumVal : enumValues) {
                        if (enumVal.toString().equals(this.graphicsMode)) {
                            Method setMethod = graphicsOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(graphicsOpt, enumVal);
                            break;
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // AO
            try {
                // AO needs two reflective steps: finding the ao accessor on Options, then values()
                // and set on the OptionInstance it returns.
                if (this.ao != null) {
                    Method aoMethod = Options.class.getMethod("ao");
                    Object aoOpt = aoMethod.invoke(options);
                    if (aoOpt != null) {
                        Method valuesMethod = aoOpt.getClass().getMethod("values");
                        Object[] enumValues = (Object[]) valuesMethod.invoke(aoOpt);
                        for (Object enumVal : enumValues) {
                            if (enumVal.toString().equals(this.ao)) {
                                Method setMethod = aoOpt.getClass().getMethod("set", Object.class);
                                setMethod.invoke(aoOpt, enumVal);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Prioritize Chunk Updates
            try {
                // Chunk update priority is restored by matching its stored text against the
                // option's values().
                if (this.prioritizeChunkUpdates != null) {
                    OptionInstance<PrioritizeChunkUpdates> prioritizeOpt = options.prioritizeChunkUpdates();
                    Method valuesMethod = prioritizeOpt.getClass().getMethod("values");
                    Object[] enumValues = (Object[]) valuesMethod.invoke(prioritizeOpt);
                    for (Object enumVal : enumValues) {
                        if (enumVal.toString().equals(this.prioritizeChunkUpdates)) {
                            Method setMethod = prioritizeOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(prioritizeOpt, enumVal);
                            break;
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Biome Blend Radius
            try { if (options.biomeBlendRadius() != null) options.biomeBlendRadius().set(this.biomeBlendRadius); } catch (Exception ex) { }
            
            // Clouds - reflection
            try {
                // Clouds follow the AO pattern, with the accessor found by name and the constant
                // matched by text.
                if (this.renderClouds != null) {
                    Method cloudsMethod = Options.class.getMethod("renderClouds");
                    Object cloudsOpt = cloudsMethod.invoke(options);
                    if (cloudsOpt != null) {
                        Method valuesMethod = cloudsOpt.getClass().getMethod("values");
                        Object[] enumValues = (Object[]) valuesMethod.invoke(cloudsOpt);
                        for (Object enumVal : enumValues) {
                            if (enumVal.toString().equals(this.renderClouds)) {
                                Method setMethod = cloudsOpt.getClass().getMethod("set", Object.class);
                                setMethod.invoke(cloudsOpt, enumVal);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Resource Packs - reflection
            try {
                // A null list means nothing was captured and the live pack list is kept; otherwise
                // the whole stored list replaces it through set.
                if (this.resourcePacks != null) {
                    Method rpMethod = Options.class.getMethod("resourcePacks");
                    Object rpOpt = rpMethod.invoke(options);
                    if (rpOpt != null) {
                        Method setMethod = rpOpt.getClass().getMethod("set", Object.class);
                        setMethod.invoke(rpOpt, this.resourcePacks);
                    }
                }
            } catch (Exception ex) { }
            
            // Language Code
            try { if (this.lang != null) options.languageCode = this.lang; } catch (Exception ex) { }
            
            // Chat Options
            try {
                // Chat visibility is skipped when null, and otherwise restored by text match
                // against values().
                if (this.chatVisibility != null) {
                    OptionInstance<ChatVisiblity> chatVisOpt = options.chatVisibility();
                    Method valuesMethod = chatVisOpt.getClass().getMethod("values");
                    Object[] enumValues = (Object[]) valuesMethod.invoke(chatVisOpt);
                    for (Object enumVal : enumValues) {
                        if (enumVal.toString().equals(this.chatVisibility)) {
                            Method setMethod = chatVisOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(chatVisOpt, enumVal);
                            break;
                        }
                    }
                }
            } catch (Exception ex) { }
            // The chat doubles are written back through their OptionInstance, each skipped when
            // its accessor returns null.
            try { if (options.chatOpacity() != null) options.chatOpacity().set(this.chatOpacity); } catch (Exception ex) { }
            try { if (options.textBackgroundOpacity() != null) options.textBackgroundOpacity().set(this.textBackgroundOpacity); } catch (Exception ex) { }
            try { if (options.chatScale() != null) options.chatScale().set(this.chatScale); } catch (Exception ex) { }
            try { if (options.chatWidth() != null) options.chatWidth().set(this.chatWidth); } catch (Exception ex) { }
            try { if (options.chatHeightFocused() != null) options.chatHeightFocused().set(this.chatHeightFocused); } catch (Exception ex) { }
            try { if (options.chatHeightUnfocused() != null) options.chatHeightUnfocused().set(this.chatHeightUnfocused); } catch (Exception ex) { }
            
            // Notification Display Time - use reflection, trying set(Integer) then set(Object)
            try { 
                if (options.notificationDisplayTime() != null) {
                    OptionInstance<Double> notifOpt = options.notificationDisplayTime();
                    // The Integer overload is tried first. Only if that lookup or call throws is
                    // set(Object) tried with the Double value. A failure of both is swallowed.
                    try {
                        Method setMethod = notifOpt.getClass().getMethod("set", Integer.class);
                        // The double is truncated for the Integer overload, so 5.7 is passed as 5;
                        // the set(Object) fallback passes the unconverted double.
                        setMethod.invoke(notifOpt, (int) this.notificationDisplayTime);
                    } catch (Exception ex1) {
                        try {
                            Method setMethod = notifOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(notifOpt, this.notificationDisplayTime);
                        } catch (Exception ex2) {
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Mipmap levels are written as a plain int.
            try { if (options.mipmapLevels() != null) options.mipmapLevels().set(this.mipmapLevels); } catch (Exception ex) { }
            
            // Main Hand Option
            try {
                // Main hand uses the shared enum pattern: null text skips, unmatched text changes
                // nothing.
                if (this.mainHand != null) {
                    OptionInstance<HumanoidArm> mainHandOpt = options.mainHand();
                    Method valuesMethod = mainHandOpt.getClass().getMethod("values");
                    Object[] enumValues = (Object[]) valuesMethod.invoke(mainHandOpt);
                    for (Object enumVal : enumValues) {
                        if (enumVal.toString().equals(this.mainHand)) {
                            Method setMethod = mainHandOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(mainHandOpt, enumVal);
                            break;
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Attack Indicator Option
            try {
                // Attack indicator text is matched against the option's values() and the first
                // equal constant is set.
                if (this.attackIndicator != null) {
                    OptionInstance<AttackIndicatorStatus> attackIndOpt = options.attackIndicator();
                    Method valuesMethod = attackIndOpt.getClass().getMethod("values");
                    Object[] enumValues = (Object[]) valuesMethod.invoke(attackIndOpt);
                    for (Object enumVal : enumValues) {
                        if (enumVal.toString().equals(this.attackIndicator)) {
                            Method setMethod = attackIndOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(attackIndOpt, enumVal);
                            break;
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Narrator Option
            try {
                // Narrator mode is restored by the same text lookup.
                if (this.narrator != null) {
                    OptionInstance<NarratorStatus> narratorOpt = options.narrator();
                    Method valuesMethod = narratorOpt.getClass().getMethod("values");
                    Object[] enumValues = (Object[]) valuesMethod.invoke(narratorOpt);
                    for (Object enumVal : enumValues) {
                        if (enumVal.toString().equals(this.narrator)) {
                            Method setMethod = narratorOpt.getClass().getMethod("set", Object.class);
                            setMethod.invoke(narratorOpt, enumVal);
                            break;
                        }
                    }
                }
            } catch (Exception ex) { }
            
            // Mouse Wheel Sensitivity
            try { if (options.mouseWheelSensitivity() != null) options.mouseWheelSensitivity().set(this.mouseWheelSensitivity); } catch (Exception ex) { }
            
            // Raw Mouse Input
            try { if (options.rawMouseInput() != null) options.rawMouseInput().set(this.rawMouseInput); } catch (Exception ex) { }
            
            // Skip Multiplayer Warning
            try {
                // Unlike the enum options there is no guard on the stored value, so false, the
                // default after a failed capture, is also written.
                Method skipMethod = Options.class.getMethod("skipMultiplayerWarning");
                Object skipOpt = skipMethod.invoke(options);
                if (skipOpt != null) {
                    Method setMethod = skipOpt.getClass().getMethod("set", Object.class);
                    setMethod.invoke(skipOpt, this.skipMultiplayerWarning);
                }
            } catch (Exception ex) { }
            
            // Audio Options via setSoundSourceVolume() - reflection
            try {
                // The setter is looked up with the exact (SoundSource, float) signature; if it
                // does not exist, all ten volume writes are skipped together.
                Method setVolumeMethod = null;
                try {
                    setVolumeMethod = Options.class.getMethod("setSoundSourceVolume", SoundSource.class, float.class);
                } catch (NoSuchMethodException ex1) { }
                if (setVolumeMethod != null) {
                    // Each double is narrowed to float, so 0.5 becomes 0.5f. The ten calls share
                    // one try, so an exception on one category skips every category after it.
                    setVolumeMethod.invoke(options, SoundSource.MASTER, (float) this.soundCategory_master);
                    setVolumeMethod.invoke(options, SoundSource.MUSIC, (float) this.soundCategory_music);
                    setVolumeMethod.invoke(options, SoundSource.RECORDS, (float) this.soundCategory_record);
                    setVolumeMethod.invoke(options, SoundSource.WEATHER, (float) this.soundCategory_weather);
                    setVolumeMethod.invoke(options, SoundSource.BLOCKS, (float) this.soundCategory_block);
                    setVolumeMethod.invoke(options, SoundSource.HOSTILE, (float) this.soundCategory_hostile);
                    setVolumeMethod.invoke(options, SoundSource.NEUTRAL, (float) this.soundCategory_neutral);
                    setVolumeMethod.invoke(options, SoundSource.PLAYERS, (float) this.soundCategory_player);
                    setVolumeMethod.invoke(options, SoundSource.AMBIENT, (float) this.soundCategory_ambient);
                    setVolumeMethod.invoke(options, SoundSource.VOICE, (float) this.soundCategory_voice);
                }
            } catch (Exception ex) { }
            
            // Model Parts - reflection
            try {
                // Model parts are rebuilt from every part the game has, and only text matching is
                // used to decide which parts to enable.
                Method modelMethod = Options.class.getMethod("modelParts");
                // The model part set is reached by reflection, like the other options without a
                // direct accessor used here.
                Object modelOpt = modelMethod.invoke(options);
                if (modelOpt != null) {
                    Method getMethod = modelOpt.getClass().getMethod("get");
                    @SuppressWarnings("unchecked")
                    Set<?> currentParts = (Set<?>) getMethod.invoke(modelOpt);
                    // A null current set leaves the model parts untouched, since there is nothing
                    // to copy from.
                    if (currentParts != null) {
                        // Build new set based on current enabled states from this profile
                        Set<Object> newParts = new HashSet<>(currentParts);
                        
                        // Clear all model parts first
                        for (Object part : currentParts) {
                            // Removal iterates currentParts while removing from the separate
                            // newParts copy, so the set being iterated is never changed during the
                            // loop. Parts whose names contain none of the seven tokens stay in
                            // newParts unchanged.
                            String partStr = part.toString();
                            if (partStr.contains("CAPE")) newParts.remove(part);
                            if (partStr.contains("JACKET")) newParts.remove(part);
                            if (partStr.contains("LEFT_SLEEVE")) newParts.remove(part);
                            if (partStr.contains("RIGHT_SLEEVE")) newParts.remove(part);
                            if (partStr.contains("LEFT_PANTS_LEG")) newParts.remove(part);
                            if (partStr.contains("RIGHT_PANTS_LEG")) newParts.remove(part);
                            if (partStr.contains("HAT")) newParts.remove(part);
                        }
                        
                        // Add back only the ones that should be enabled
                        for (Object part : PlayerModelPart.values()) {
                            // A part is put back if its flag in this profile is true, whether or
                            // not it was enabled before this call.
                            String partStr = part.toString();
                            if ((partStr.contains("CAPE") && this.modelPart_cape) ||
                                (partStr.contains("JACKET") && this.modelPart_jacket) ||
                                (partStr.contains("LEFT_SLEEVE") && this.modelPart_left_sleeve) ||
                                (partStr.contains("RIGHT_SLEEVE") && this.modelPart_right_sleeve) ||
                                (partStr.contains("LEFT_PANTS_LEG") && this.modelPart_left_pants_leg) ||
                                (partStr.contains("RIGHT_PANTS_LEG") && this.modelPart_right_pants_leg) ||
                                (partStr.contains("HAT") && this.modelPart_hat)) {
                                // Adding to the HashSet is a no-op for a part already present, so
                                // a part listed more than once still appears once.
                                newParts.add(part);
                            }
                        }
                        
                        // Apply the new single set
                        Method setMethod = modelOpt.getClass().getMethod("set", Object.class);
                        // The rebuilt set is passed as a new object through set(Object) instead of
                        // changing the set returned by get.
                        setMethod.invoke(modelOpt, newParts);
                    }
                }
            } catch (Exception ex) { }
            
            // Key Mappings - apply saved keybindings
            if (this.keyMappings != null) {
                try {
                    // The loop runs over the live mappings, so saved names that match no current
                    // mapping are ignored, and mappings with no saved entry keep their current
                    // key.
                    for (KeyMapping keyMapping : options.keyMappings) {
                        String keyId = keyMapping.getName();
                        String savedKeyName = this.keyMappings.get(keyId);
                        if (savedKeyName != null) {
                            try {
                                // Parse the saved key name back to an InputConstants.Key
                                InputConstants.Key key = InputConstants.getKey(savedKeyName);
                                // A parse that yields null or UNKNOWN leaves the binding as it is
                                // instead of clearing it.
                                if (key != null && key != InputConstants.UNKNOWN) {
                                    // The key is set only on this mapping; a parse failure for one
                                    // name is caught inside the loop, so the remaining mappings
                                    // are still restored.
                                    keyMapping.setKey(key);
                                }
                            } catch (Exception ex) {
                                // Silently skip keys that fail to parse
                            }
                        }
                    }
                } catch (Exception ex) { }
            }
            
        } catch (Exception e) {
            // Safety catch
        }
    }
}
