package com.zalribex.zalribex.client.config;

import com.zalribex.zalribex.ZalriBexLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Handles export/import of vanilla client profile JSON files for ZalriBex.
 *
 * <p>Failures are logged and reported through the return values.</p>
 */
public final class BetterConfigLoader {

    /**
     * The profile is stored at <config dir>/zalribex/vanilla_profile.json, and every call
     * resolves it through getProfilePath.
     */
    private static final String PROFILE_FILE_NAME = "vanilla_profile.json";
    private static final String CONFIG_SUBDIR = "zalribex";
    /**
     * serializeNulls writes null fields as explicit JSON nulls instead of dropping them, so an
     * export lists every profile field. Pretty printing keeps the file editable by hand.
     */
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .serializeNulls()
        .create();

    private BetterConfigLoader() {
    }

    /**
     * Gets the path to the vanilla client profile file.
     *
     * @return path to vanilla_profile.json
     */
    public static Path getProfilePath() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        return configDir.resolve(CONFIG_SUBDIR).resolve(PROFILE_FILE_NAME);
    }

    /**
     * Exports the current vanilla client options to a separate JSON file.
     *
     * @return true if export was successful, false otherwise
     */
    public static boolean exportVanillaProfile() {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft == null) {
                ZalriBexLogger.error(BetterConfigLoader.class, "exportVanillaProfile", 
                    "Cannot export profile: Minecraft instance is null");
                return false;
            }

            // Capture current options
            VanillaClientProfile profile = VanillaClientProfile.fromCurrentOptions(minecraft);

            // Ensure directory exists
            Path profilePath = getProfilePath();
            // createDirectories does nothing when the folder already exists. Without it, the first
            // export on a fresh config folder would fail because the parent directory is missing.
            Files.createDirectories(profilePath.getParent());

            // Write JSON file
            try (BufferedWriter writer = Files.newBufferedWriter(profilePath)) {
                GSON.toJson(profile, writer);
            }

            ZalriBexLogger.info(BetterConfigLoader.class, "exportVanillaProfile",
                "Successfully exported vanilla client profile to: {}", profilePath);
            return true;

        } catch (IOException e) {
            ZalriBexLogger.error(BetterConfigLoader.class, "exportVanillaProfile",
                "Failed to export vanilla client profile", e);
            return false;
        } catch (Exception e) {
            ZalriBexLogger.error(BetterConfigLoader.class, "exportVanillaProfile",
                "Unexpected error while exporting vanilla client profile", e);
            return false;
        }
    }

    /**
     * Loads a vanilla client profile from the JSON file.
     *
     * @return the loaded profile, or null if file doesn't exist or parsing failed
     */
    @Nullable
    public static VanillaClientProfile loadVanillaProfile() {
        Path profilePath = getProfilePath();

        // Having no file is the normal state before the first export, so it is logged only at
        // debug level.
        if (!Files.exists(profilePath)) {
            ZalriBexLogger.debug(BetterConfigLoader.class, "loadVanillaProfile",
                "Profile file does not exist: {}", profilePath);
            return null;
        }

        try (BufferedReader reader = Files.newBufferedReader(profilePath)) {
            // Gson returns null for an empty file. Malformed JSON throws a runtime exception,
            // which the generic catch below handles.
            VanillaClientProfile profile = GSON.fromJson(reader, VanillaClientProfile.class);

            if (profile == null) {
                ZalriBexLogger.warn(BetterConfigLoader.class, "loadVanillaProfile",
                    "Profile file is empty or invalid: {}", profilePath);
                return null;
            }

            ZalriBexLogger.info(BetterConfigLoader.class, "loadVanillaProfile",
                "Successfully loaded vanilla client profile from: {}", profilePath);
            return profile;

        } catch (IOException e) {
            ZalriBexLogger.error(BetterConfigLoader.class, "loadVanillaProfile",
                "Failed to read vanilla client profile from: " + profilePath, e);
            return null;
        } catch (Exception e) {
            ZalriBexLogger.error(BetterConfigLoader.class, "loadVanillaProfile",
                "Unexpected error while loading vanilla client profile", e);
            return null;
        }
    }

    /**
     * Imports and applies a vanilla client profile, overwriting current vanilla game settings.
     *
     * @return true if import and apply was successful, false otherwise
     */
    public static boolean importVanillaProfile() {
        // Any exception from applying or saving becomes false. If applyToOptions throws,
        // options.save() is never reached.
        try {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft == null) {
                ZalriBexLogger.error(BetterConfigLoader.class, "importVanillaProfile",
                    "Cannot import profile: Minecraft instance is null");
                return false;
            }

            // Load profile from file
            VanillaClientProfile profile = loadVanillaProfile();
            // The profile is read and parsed before any option changes, so a missing or unparsable
            // file leaves the current settings untouched.
            if (profile == null) {
                ZalriBexLogger.warn(BetterConfigLoader.class, "importVanillaProfile",
                    "No profile found to import");
                return false;
            }

            // Apply to current options
            profile.applyToOptions(minecraft);

            // Save options immediately so changes persist
            minecraft.options.save();

            ZalriBexLogger.info(BetterConfigLoader.class, "importVanillaProfile",
                "Successfully imported and applied vanilla client profile");
            return true;

        } catch (Exception e) {
            ZalriBexLogger.error(BetterConfigLoader.class, "importVanillaProfile",
                "Unexpected error while importing vanilla client profile", e);
            return false;
        }
    }
}
