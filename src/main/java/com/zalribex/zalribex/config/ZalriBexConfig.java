/*
 * Declares the mod's settings as two NeoForge ModConfigSpec trees. The server tree holds module
 * switches, vein miner limits and costs, undo limits, the inventory search radius and logging
 * levels. The client tree holds per-player vein miner activation and shape, movement, zoom,
 * double-click timing, the stats overlay layout and logging levels. The static initializer builds
 * each tree: constructing the Server or Client holder calls define on a builder, which records
 * each key with its default, validation and comment text, and build() then turns those records
 * into a spec. Which file section a key lands in depends on the surrounding push and pop calls, so
 * the file layout follows define order, not field order.
 */
package com.zalribex.zalribex.config;

import com.zalribex.zalribex.feature.veinminer.model.VeinMinerBlockListMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerConnectedMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCostMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerCropAgeMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerDurabilityMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerSearchShape;
import com.zalribex.zalribex.feature.veinminer.model.VeinMinerToggleMode;
import com.zalribex.zalribex.feature.veinminer.model.VeinTunnelShape;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Split configuration declarations for client-only and server-authoritative settings. */
public final class ZalriBexConfig {

    /**
     * Holds exactly the keys the Server constructor defines, and is the schema a server config
     * file is validated against.
     */
    public static final ModConfigSpec SERVER_SPEC;
    /**
     * Holder whose final fields are handles into SERVER_SPEC; each get() returns the value from
     * the loaded file, and NeoForge refuses such reads until the spec has been loaded.
     */
    public static final Server SERVER;

    /**
     * Contains only keys defined by the Client constructor and none of the server keys, because it
     * is built from its own builder.
     */
    public static final ModConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // A fresh builder per side keeps each spec limited to its own keys; reusing one builder
        // would put both trees into whichever spec was built second.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The holder must be constructed before build(), because its constructor is what records
        // the keys; a spec built first would not contain them.
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();

        ModConfigSpec.Builder clientBuilder = new ModConfigSpec.Builder();
        // Same order as the server pair: define everything through the constructor, then build.
        CLIENT = new Client(clientBuilder);
        CLIENT_SPEC = clientBuilder.build();
    }

    /**
     * Every member is static, and the private constructor blocks instantiation from outside the
     * class.
     */
    private ZalriBexConfig() {
    }

    /** Hold server-authoritative settings such as feature gating. */
    public static class Server {
        /**
         * As part of the server spec, this is one value per server, not a per-player choice.
         */
        public final ModConfigSpec.BooleanValue enableVeinMiner;
        public final ModConfigSpec.BooleanValue enableBetterStats;
        /**
         * Uses the same translation key as the client's enableMovement entry, so both entries show
         * the same label in a config screen.
         */
        public final ModConfigSpec.BooleanValue enableBetterMovement;
        public final ModConfigSpec.BooleanValue enableBetterInventory;
        public final ModConfigSpec.BooleanValue enableBetterZoom;

        // Vein Miner tuning parameters
        public final ModConfigSpec.IntValue veinMinerMaxBlocksPerUse;
        /**
         * A file value must be the name of a VeinMinerDurabilityMode constant; the default is
         * EXPECTED.
         */
        public final ModConfigSpec.EnumValue<VeinMinerDurabilityMode> veinMinerDurabilityMode;
        /**
         * Ranges from 0 to 512, where 0 is the documented "no limit" value rather than a limit of
         * zero blocks.
         */
        public final ModConfigSpec.IntValue veinMinerLimitPerTick;
        public final ModConfigSpec.BooleanValue veinMinerAllowInCreative;
        /**
         * Kept as raw text such as "zalribex:veinminer_tools"; turning it into a tag is left to
         * the reader of this value.
         */
        public final ModConfigSpec.ConfigValue<String> veinMinerAllowedToolsTag;
        public final ModConfigSpec.BooleanValue veinMinerRequiresEnchantment;
        public final ModConfigSpec.BooleanValue veinMinerHandCountsAsTool;
        public final ModConfigSpec.BooleanValue veinMinerRequireCorrectTool;
        // Resource cost configuration
        public final ModConfigSpec.EnumValue<VeinMinerCostMode> veinMinerCostMode;
        /**
         * The lower bound of 1 means this count can never be zero.
         */
        public final ModConfigSpec.IntValue veinMinerBlocksForMaxCost;
        public final ModConfigSpec.IntValue veinMinerMaxHungerCost; // max hunger points to consume per activation
        public final ModConfigSpec.IntValue veinMinerMaxXPCost; // max XP levels to consume per activation
        // Debugging and safety
        public final ModConfigSpec.BooleanValue veinMinerDebugLogging; // enable verbose logs
        // Farmer-mode harvesting options
        public final ModConfigSpec.BooleanValue veinMinerFarmerMode; // enable farmer harvesting rules
        /**
         * Its entry text ties it to farmerMode, so its effect depends on that switch being on too.
         */
        public final ModConfigSpec.BooleanValue veinMinerReplantCrops; // replant mature crops
        public final ModConfigSpec.BooleanValue veinMinerAdjustBreakTime; // scale initial block's break time
        /**
         * Ranges from 1 to 30 seconds, default 10.
         */
        public final ModConfigSpec.IntValue veinMinerMaxBreakTimeSeconds; // cap for scaled break time
        public final ModConfigSpec.BooleanValue veinMinerUndoEnabled; // allow undo snapshots
        /**
         * Ranges from 1 to 60 seconds, default 10; at 20 ticks per second the default window is
         * 200 ticks.
         */
        public final ModConfigSpec.IntValue veinMinerUndoMaxSeconds; // snapshot validity window
        /**
         * Ranges from 1 to 1024, default 128; nothing here links it to maxBlocksPerUse, so either
         * limit can be set above the other.
         */
        public final ModConfigSpec.IntValue veinMinerUndoMaxBlocks; // max blocks per snapshot
        
        // Better Inventory tuning parameters
        public final ModConfigSpec.IntValue betterInventoryControllerMaxSearchRadius; // max radius for controller distribution

        // Logging configuration (controls debug/info/warn/error logs)
        public final ModConfigSpec.BooleanValue loggingDebugEnabled;
        /**
         * Like the other level switches, it has a client twin with the same key and translation
         * key; each twin's comment text says which side uses it.
         */
        public final ModConfigSpec.BooleanValue loggingInfoEnabled;
        public final ModConfigSpec.BooleanValue loggingWarnEnabled;
        public final ModConfigSpec.BooleanValue loggingErrorEnabled;

        /**
         * Defines every server key in four top-level sections: general, veinminer, betterinventory
         * and logging. Each push opens a section and its matching pop closes it. A missing pop
         * would nest every later section inside the one still open and change every later key path
         * in the file.
         */
        Server(ModConfigSpec.Builder builder) {
            builder.push("general");

            // The string passed to define is the key in the TOML file; the translation key only
            // labels the entry in a config screen.
            enableVeinMiner = builder
                    .comment("Enable the Vein Miner module.")
                    .translation("zalribex.config.general.enable_vein_miner")
                    .define("enableVeinMiner", true);

            enableBetterStats = builder
                    .comment("Enable the Better Stats module.")
                    .translation("zalribex.config.general.enable_better_stats")
                    .define("enableBetterStats", true);

            enableBetterMovement = builder
                    .comment("Enable the Better Movement module.")
                    .translation("zalribex.config.general.enable_movement")
                    .define("enableBetterMovement", true);

            // The only module switch that defaults to false, so a fresh config file leaves Better
            // Inventory off.
            enableBetterInventory = builder
                    .comment("Enable the Better Inventory module. Off by default; enable when you want sorting, tags, and controller features.")
                    .translation("zalribex.config.general.enable_better_inventory")
                    .define("enableBetterInventory", false);
            
            enableBetterZoom = builder
                    .comment("Enable the Better Zoom module.")
                    .translation("zalribex.config.general.enable_better_zoom")
                    .define("enableBetterZoom", true);

            // Closing general here makes the next push a top-level section rather than
            // general.veinminer.
            builder.pop();
            
            builder.push("veinminer");
            
            // defineInRange rejects file values outside 1..1024; for example, 2000 fails
            // validation and the spec corrects it, while the default 64 lies inside the range.
            veinMinerMaxBlocksPerUse = builder
                    .comment("Maximum number of blocks that can be mined in a single Vein Miner action.")
                    .translation("zalribex.config.veinminer.max_blocks")
                    .defineInRange("maxBlocksPerUse", 64, 1, 1024);
            
            // defineEnum accepts only the names of VeinMinerDurabilityMode constants, so a
            // misspelled mode in the file fails validation.
            veinMinerDurabilityMode = builder
                    .comment("How durability is consumed for additional blocks: NONE, EXPECTED (every block), or REDUCED (half cost).")
                    .translation("zalribex.config.veinminer.durability_mode")
                    .defineEnum("durabilityMode", VeinMinerDurabilityMode.EXPECTED);
            
            // The range starts at 0 instead of 1 so that the "disabled" value named in the comment
            // text remains legal.
            veinMinerLimitPerTick = builder
                    .comment("Optional limit for how many blocks are processed per tick to avoid lag spikes. 0 disables the limit.")
                    .translation("zalribex.config.veinminer.limit_per_tick")
                    .defineInRange("limitPerTick", 0, 0, 512);
            
            veinMinerAllowInCreative = builder
                    .comment("Allow Vein Miner to work in creative mode.")
                    .translation("zalribex.config.veinminer.allow_in_creative")
                    .define("allowInCreative", false);
            
            // A define with only a default checks the type of the stored value, not whether the
            // text parses as a namespace:path id or names an existing item tag.
            veinMinerAllowedToolsTag = builder
                    .comment("Item tag that determines which tools can trigger Vein Miner.")
                    .translation("zalribex.config.veinminer.allowed_tools_tag")
                    .define("allowedToolsTag", "zalribex:veinminer_tools");
            
            // Off by default; the enchantment id appears only in the comment text, and nothing in
            // this class checks that it exists.
            veinMinerRequiresEnchantment = builder
                    .comment("If true, Vein Miner requires the 'zalribex:vein_miner' enchantment to activate.")
                    .translation("zalribex.config.veinminer.requires_enchantment")
                    .define("requiresEnchantment", false);

            // Allow an empty hand to count as a valid "tool" (default: true).
            veinMinerHandCountsAsTool = builder
                    .comment("If true, an empty hand counts as a valid tool for applicable blocks.")
                    .translation("zalribex.config.veinminer.hand_counts_as_tool")
                    .define("handCountsAsTool", true);

            // Whether to require a correct tool for the block before allowing Vein Miner to run (default: false).
            veinMinerRequireCorrectTool = builder
                    .comment("If true, the held tool must be correct for the block to activate Vein Miner.")
                    .translation("zalribex.config.veinminer.require_correct_tool")
                    .define("requireCorrectTool", false);

            // A file value must name a VeinMinerCostMode constant; the default HUNGER means extra
            // blocks cost food unless changed.
            veinMinerCostMode = builder
                    .comment("Resource cost for additional blocks: NONE, XP, or HUNGER.")
                    .translation("zalribex.config.veinminer.cost_mode")
                    .defineEnum("costMode", VeinMinerCostMode.HUNGER);

            // Ranges from 1 to 1024, default 128. With the default maxBlocksPerUse of 64, one
            // action mines at most 64 blocks, so it never reaches this 128-block mark unless one
            // of the two values is changed.
            veinMinerBlocksForMaxCost = builder
                    .comment("How many blocks must be mined in one activation to reach the configured max hunger/XP costs.")
                    .translation("zalribex.config.veinminer.blocks_for_max_cost")
                    .defineInRange("blocksForMaxCost", 128, 1, 1024);

            // The lower bound of 0 admits the "unlimited" value named in the text. The default of
            // 8 hunger points is four of the ten drumsticks in the 20-point hunger bar.
            veinMinerMaxHungerCost = builder
                    .comment("Maximum hunger points consumed per activation when costMode is HUNGER. 0 means unlimited.")
                    .translation("zalribex.config.veinminer.max_hunger_cost")
                    .defineInRange("maxHungerCost", 8, 0, 100);

            // Ranges from 0 to 100, default 1 level; as with hunger, 0 is the "unlimited" value
            // given in the text.
            veinMinerMaxXPCost = builder
                    .comment("Maximum XP levels consumed per activation when costMode is XP. 0 means unlimited.")
                    .translation("zalribex.config.veinminer.max_xp_cost")
                    .defineInRange("maxXPCost", 1, 0, 100);

            // Off by default; its text says the extra output is written at info level rather than
            // debug.
            veinMinerDebugLogging = builder
                    .comment("If true, Vein Miner will emit detailed debug logs at info level.")
                    .translation("zalribex.config.veinminer.debug_logging")
                    .define("debugLogging", false);
                    
            // On by default; replantCrops below and the client's cropAgeMode both describe
            // themselves as applying only while this is on.
            veinMinerFarmerMode = builder
                .comment("If true, enables farmer harvesting rules for vertical plants and crops.")
                .translation("zalribex.config.veinminer.farmer_mode")
                .define("farmerMode", true);

            // This only applies while farmerMode is on. Both default to true.
            veinMinerReplantCrops = builder
                .comment("When farmerMode is enabled, replant mature crops after harvesting if possible.")
                .translation("zalribex.config.veinminer.replant_crops")
                .define("replantCrops", true);

            // Off by default, so unless it is enabled the first block breaks at its usual speed
            // regardless of how many blocks follow.
            veinMinerAdjustBreakTime = builder
                .comment("Scale the initial block's break time to account for the extra blocks Vein Miner will destroy.")
                .translation("zalribex.config.veinminer.adjust_break_time")
                .define("adjustBreakTime", false);

            // Ranges from 1 to 30 seconds, default 10, which is 200 ticks at 20 ticks per second;
            // its text limits it to when adjustBreakTime is true.
            veinMinerMaxBreakTimeSeconds = builder
                .comment("Maximum time in seconds the initial block can take when adjustBreakTime is enabled.")
                .translation("zalribex.config.veinminer.max_break_time_seconds")
                .defineInRange("maxBreakTimeSeconds", 10, 1, 30);

            // On by default; the two limits below bound how long and how large a snapshot may be.
            veinMinerUndoEnabled = builder
                .comment("Enable the Vein Miner undo snapshot feature.")
                .translation("zalribex.config.veinminer.undo_enabled")
                .define("undoEnabled", true);

            // Ranges from 1 to 60 seconds, default 10.
            veinMinerUndoMaxSeconds = builder
                .comment("Maximum time in seconds a Vein Miner undo snapshot can be used.")
                .translation("zalribex.config.veinminer.undo_max_seconds")
                .defineInRange("undoMaxSeconds", 10, 1, 60);

            // Shares its 1024 upper bound with maxBlocksPerUse, but its default of 128 is twice
            // the default maxBlocksPerUse of 64.
            veinMinerUndoMaxBlocks = builder
                .comment("Maximum number of blocks stored in a Vein Miner undo snapshot.")
                .translation("zalribex.config.veinminer.undo_max_blocks")
                .defineInRange("undoMaxBlocks", 128, 1, 1024);

            // Closes veinminer so betterinventory starts at the top level.
            builder.pop();
            
            // Better Inventory configuration
            builder.push("betterinventory");
            
            // Ranges from 1 to 64 blocks, default 16; values outside the range fail validation.
            betterInventoryControllerMaxSearchRadius = builder
                    .comment("Maximum search radius (in blocks) for the Controller system to find nearby chests when distributing items.")
                    .translation("zalribex.config.betterinventory.controller_max_search_radius")
                    .defineInRange("controllerMaxSearchRadius", 16, 1, 64);
            
            // Closes betterinventory before the logging section opens.
            builder.pop();

            // Logging configuration for server-side logs
            builder.push("logging");
            
            // Same key and translation key as the client's debugEnabled, but it lives in the
            // server spec, so the two are separate values that can differ.
            loggingDebugEnabled = builder
                    .comment(
                            "Enable DEBUG level logging. When disabled, no debug messages will be printed.",
                            "NOTE: Only used when running on a dedicated server (servidor dedicado).",
                            "In single player or client, all logs use CLIENT config instead."
                    )
                    .translation("zalribex.config.logging.debug_enabled")
                    .define("debugEnabled", false);

            // Defaults to true, like warn and error; only debug starts off.
            loggingInfoEnabled = builder
                    .comment(
                            "Enable INFO level logging. When disabled, no info messages will be printed.",
                            "NOTE: Only used when running on a dedicated server (servidor dedicado).",
                            "In single player or client, all logs use CLIENT config instead."
                    )
                    .translation("zalribex.config.logging.info_enabled")
                    .define("infoEnabled", true);

            // Defaults to true; one of the four independent level switches in this section.
            loggingWarnEnabled = builder
                    .comment(
                            "Enable WARN level logging. When disabled, no warning messages will be printed.",
                            "NOTE: Only used when running on a dedicated server (servidor dedicado).",
                            "In single player or client, all logs use CLIENT config instead."
                    )
                    .translation("zalribex.config.logging.warn_enabled")
                    .define("warnEnabled", true);

            // Defaults to true; turning it off also hides error output on the side that uses this
            // section.
            loggingErrorEnabled = builder
                    .comment(
                            "Enable ERROR level logging. When disabled, no error messages will be printed.",
                            "NOTE: Only used when running on a dedicated server (servidor dedicado).",
                            "In single player or client, all logs use CLIENT config instead."
                    )
                    .translation("zalribex.config.logging.error_enabled")
                    .define("errorEnabled", true);

            // The server tree has no outer section, so this pop returns the builder to the root
            // before build() runs.
            builder.pop();
        }
    }

    /** Hold client-side settings such as personal overlays and toggles. */
    public static class Client {
        /**
         * Defaults to true, and its text makes it the switch for showing the stats overlay at all.
         */
        public final ModConfigSpec.BooleanValue showFeatureStatusOverlay;

        // Overlay visibility and layout configuration
        public final ModConfigSpec.BooleanValue overlayShowFps;
        /**
         * Defaults to false; of the six overlay entries, only FPS and coordinates start visible.
         */
        public final ModConfigSpec.BooleanValue overlayShowPing;
        public final ModConfigSpec.BooleanValue overlayShowCoordinates;
        public final ModConfigSpec.BooleanValue overlayShowBiome;
        public final ModConfigSpec.BooleanValue overlayShowEntities;
        public final ModConfigSpec.BooleanValue overlayShowMemory;

        // Overlay element positions (screen coordinates of each block)
        public final ModConfigSpec.IntValue overlayPosFpsX;
        /**
         * Each X/Y pair below is a pixel position that the matching normalized center field falls
         * back to when that field holds -1.
         */
        public final ModConfigSpec.IntValue overlayPosFpsY;
        public final ModConfigSpec.IntValue overlayPosPingX;
        public final ModConfigSpec.IntValue overlayPosPingY;
        public final ModConfigSpec.IntValue overlayPosCoordinatesX;
        public final ModConfigSpec.IntValue overlayPosCoordinatesY;
        public final ModConfigSpec.IntValue overlayPosBiomeX;
        public final ModConfigSpec.IntValue overlayPosBiomeY;
        public final ModConfigSpec.IntValue overlayPosEntitiesX;
        public final ModConfigSpec.IntValue overlayPosEntitiesY;
        public final ModConfigSpec.IntValue overlayPosMemoryX;
        public final ModConfigSpec.IntValue overlayPosMemoryY;

        /** Normalized overlay center: value / scaledGuiWidth, or -1 to use {@code overlayPosFpsX}. */
        public final ModConfigSpec.ConfigValue<Double> overlayNormFpsCenterX;
        /** Normalized overlay center: value / scaledGuiHeight, or -1 to use {@code overlayPosFpsY}. */
        public final ModConfigSpec.ConfigValue<Double> overlayNormFpsCenterY;
        /**
         * Each pair below follows the FPS pair's pattern: a Double fraction per axis, with -1 as
         * the fallback value.
         */
        public final ModConfigSpec.ConfigValue<Double> overlayNormPingCenterX;
        public final ModConfigSpec.ConfigValue<Double> overlayNormPingCenterY;
        public final ModConfigSpec.ConfigValue<Double> overlayNormCoordinatesCenterX;
        public final ModConfigSpec.ConfigValue<Double> overlayNormCoordinatesCenterY;
        public final ModConfigSpec.ConfigValue<Double> overlayNormBiomeCenterX;
        public final ModConfigSpec.ConfigValue<Double> overlayNormBiomeCenterY;
        public final ModConfigSpec.ConfigValue<Double> overlayNormEntitiesCenterX;
        public final ModConfigSpec.ConfigValue<Double> overlayNormEntitiesCenterY;
        public final ModConfigSpec.ConfigValue<Double> overlayNormMemoryCenterX;
        public final ModConfigSpec.ConfigValue<Double> overlayNormMemoryCenterY;

        // Allow shift-click sharing of overlay values into chat while in a screen
        public final ModConfigSpec.BooleanValue overlayEnableChatSharing;
        // Whether to show chat toasts when toggling vein miner (optional, can be noisy)
        public final ModConfigSpec.BooleanValue verboseVeinMinerToasts;
        /**
         * Shares its translation key with the server's enableBetterMovement entry, but it is a
         * separate value in the client spec.
         */
        public final ModConfigSpec.BooleanValue enableMovement;
        
        // Vein Miner client-side configuration
        public final ModConfigSpec.EnumValue<VeinMinerToggleMode> veinMinerMode;
        /**
         * Defaults to VEIN; its text describes COLUMN as a search along the vertical axis only.
         */
        public final ModConfigSpec.EnumValue<VeinMinerSearchShape> veinMinerSearchShape;
        /**
         * ANY accepts 26 neighbours around a block (6 faces, 12 edges, 8 corners), while FACED
         * accepts only the 6 face neighbours.
         */
        public final ModConfigSpec.EnumValue<VeinMinerConnectedMode> veinMinerConnectedMode;
        /**
         * Defaults to MAX; its text gives ANY, MAX and SAME as the choices.
         */
        public final ModConfigSpec.EnumValue<VeinMinerCropAgeMode> veinMinerCropAgeMode;
        public final ModConfigSpec.BooleanValue veinMinerRequireSneaking; // if true, require sneaking
        /** If true, invert the sneaking requirement (sneak disables vein miner when enabled, stand enables it). */
        public final ModConfigSpec.BooleanValue veinMinerInvertSneakMode;
        public final ModConfigSpec.ConfigValue<String> veinMinerAllowedBlocksTag; // block tag for whitelist
        public final ModConfigSpec.ConfigValue<String> veinMinerBlockedBlocksTag; // block tag for blocklist
        /**
         * Selects which of the two tag strings above applies; the default BLACKLIST selects
         * blockedBlocksTag.
         */
        public final ModConfigSpec.EnumValue<VeinMinerBlockListMode> veinMinerBlockListMode;
        public final ModConfigSpec.EnumValue<VeinTunnelShape> veinMinerTunnelShape;
        /**
         * Each depth field ranges from 1 to 16; its default comes from the matching
         * VeinTunnelShape constant.
         */
        public final ModConfigSpec.IntValue veinMinerTunnelDepth3x3;
        public final ModConfigSpec.IntValue veinMinerTunnelDepth5x5;
        public final ModConfigSpec.IntValue veinMinerTunnelDepth7x7;

        // Better Movement (Auto-Run / Auto-Jump)
        public final ModConfigSpec.BooleanValue movementAutoRunEnabled;
        /**
         * Defaults to true; its text extends Auto-Run to mounts and boats.
         */
        public final ModConfigSpec.BooleanValue movementAutoRunAllowOnMounts;
        public final ModConfigSpec.BooleanValue movementAutoRunStopOnDamage;
        public final ModConfigSpec.BooleanValue movementAutoRunStopOnScreen;

        public final ModConfigSpec.BooleanValue movementAutoJumpEnabled;
        public final ModConfigSpec.BooleanValue movementAutoJumpOnlyWhenObstacle;
        /**
         * Ranges from 1 to 40 ticks, which is 0.05 to 2 seconds at 20 ticks per second.
         */
        public final ModConfigSpec.IntValue movementAutoJumpCooldownTicks;
        // Avoid-holes options: when enabled, auto-jump will trigger for shallow holes ahead
        public final ModConfigSpec.BooleanValue movementAutoJumpAvoidHoles;
        /**
         * Ranges from 1 to 4 blocks, default 2; its text suggests 1 or 2 as typical values.
         */
        public final ModConfigSpec.IntValue movementAutoJumpHoleDepth;

        // Better Zoom
        public final ModConfigSpec.BooleanValue zoomCinematicCameraEnabled;
        
        // Better Inventory tuning parameters
        public final ModConfigSpec.IntValue betterInventoryDoubleClickTimeout; // timeout for double-click detection in milliseconds

        // Logging configuration (controls debug/info/warn/error logs)
        public final ModConfigSpec.BooleanValue loggingDebugEnabled;
        /**
         * Client twin of the server's infoEnabled, with the same key and translation key but in
         * the client spec.
         */
        public final ModConfigSpec.BooleanValue loggingInfoEnabled;
        public final ModConfigSpec.BooleanValue loggingWarnEnabled;
        public final ModConfigSpec.BooleanValue loggingErrorEnabled;

        /**
         * Unlike Server, wraps every section in an outer client section, so keys resolve as
         * client.veinminer.mode, client.movement.autoRunEnabled and so on. The inner sections are
         * veinminer, movement, zoom, betterinventory, better_stats and logging. Each is pushed and
         * popped in turn, and the last pop closes the outer section.
         */
        Client(ModConfigSpec.Builder builder) {
            builder.push("client");

            // Lives directly in client, not in better_stats, even though the overlay position
            // fields are defined in better_stats.
            showFeatureStatusOverlay = builder
                    .comment("Show the ZalriBex stats overlay when available.")
                    .translation("zalribex.config.client.show_feature_overlay")
                    .define("showFeatureStatusOverlay", true);

            // Defaults to true, and is defined at the client level rather than under movement.
            enableMovement = builder
                    .comment("Enable the Movement module when gameplay features are implemented.")
                    .translation("zalribex.config.general.enable_movement")
                    .define("enableMovement", true);
            
            // Nested inside client, so this section is client.veinminer and is separate from the
            // server's top-level veinminer.
            builder.push("veinminer");
            
            // Off by default; its text says the toasts are chat messages sent when Vein Miner is
            // toggled.
            verboseVeinMinerToasts = builder
                    .comment("Show chat toasts when toggling Vein Miner on/off. Off by default to avoid clutter.")
                    .translation("zalribex.config.veinminer.verbose_toasts")
                    .define("verboseVeinMinerToasts", false);

            // Defaults to HOLD_KEY; its text lists DISABLED, HOLD_KEY, TOGGLE and ALWAYS_ON as the
            // accepted names.
            veinMinerMode = builder
                    .comment("How Vein Miner is activated locally: DISABLED ignores the feature, HOLD_KEY requires holding the key, TOGGLE persists, ALWAYS_ON always applies.")
                    .translation("zalribex.config.veinminer.mode")
                    .defineEnum("mode", VeinMinerToggleMode.HOLD_KEY);
            
            // A name outside the VeinMinerSearchShape constants fails validation; the default is
            // VEIN.
            veinMinerSearchShape = builder
                    .comment("Vein Miner search shape: VEIN searches adjacent blocks, COLUMN only searches vertically.")
                    .translation("zalribex.config.veinminer.search_shape")
                    .defineEnum("searchShape", VeinMinerSearchShape.VEIN);
            
            // The default ANY is the 26-neighbour rule; FACED limits the search to the 6 face
            // neighbours.
            veinMinerConnectedMode = builder
                    .comment("How blocks are considered connected: ANY (faces, edges, and corners) or FACED (faces only).")
                    .translation("zalribex.config.veinminer.connected_mode")
                    .defineEnum("connectedMode", VeinMinerConnectedMode.ANY);

            // This only applies while farmerMode, a server setting, is on. The default MAX
            // harvests only fully grown crops.
            veinMinerCropAgeMode = builder
                    .comment("When farmerMode is enabled, which crop ages are harvested: ANY (all), MAX (only fully grown), or SAME (match the origin crop's age).")
                    .translation("zalribex.config.veinminer.crop_age_mode")
                    .defineEnum("cropAgeMode", VeinMinerCropAgeMode.MAX);

            // Off by default, so sneaking plays no part in activation unless this is changed.
            veinMinerRequireSneaking = builder
                    .comment("If true, the player must be sneaking for Vein Miner to activate.")
                    .translation("zalribex.config.veinminer.require_sneaking")
                    .define("requireSneaking", false);

            // Off by default; its text describes it as reversing requireSneaking, so that standing
            // enables Vein Miner and sneaking disables it.
            veinMinerInvertSneakMode = builder
                    .comment("Invert the requireSneaking behavior: when true, sneaking disables Vein Miner and standing enables it.")
                    .translation("zalribex.config.veinminer.invert_sneak_mode")
                    .define("invertSneakMode", false);

            // This is a plain string with no validation here. It applies when blockListMode is
            // WHITELIST.
            veinMinerAllowedBlocksTag = builder
                    .comment("Block tag that determines which blocks can be Vein Mined.")
                    .translation("zalribex.config.veinminer.allowed_blocks_tag")
                    .define("allowedBlocksTag", "zalribex:veinminer_blocks");

            // Like allowedBlocksTag, a plain string; it is the tag selected by the default
            // BLACKLIST mode.
            veinMinerBlockedBlocksTag = builder
                    .comment("Block tag used as a blacklist when blockListMode is BLACKLIST.")
                    .translation("zalribex.config.veinminer.blocked_blocks_tag")
                    .define("blockedBlocksTag", "zalribex:veinminer_blocklist");

            // A file value must be WHITELIST or BLACKLIST; it decides which of the two tag strings
            // above applies.
            veinMinerBlockListMode = builder
                    .comment("Whether to use a WHITELIST (allowedBlocksTag) or BLACKLIST (blockedBlocksTag) for block selection.")
                    .translation("zalribex.config.veinminer.block_list_mode")
                    .defineEnum("blockListMode", VeinMinerBlockListMode.BLACKLIST);

            // Its text ties it to TUNNEL mode, and it picks which of the three depth settings
            // below matches the chosen cross-section.
            veinMinerTunnelShape = builder
                    .comment("Cross-section to use when Vein Miner is set to TUNNEL mode.")
                    .translation("zalribex.config.veinminer.tunnel_shape")
                    .defineEnum("tunnelShape", VeinTunnelShape.THREE_BY_THREE);

            // The default comes from THREE_BY_THREE.defaultDepth(), so changing that method
            // changes the default written to new files. Each depth step of a 3x3 cross-section is
            // 9 blocks, so depth 16 describes 144 blocks.
            veinMinerTunnelDepth3x3 = builder
                    .comment("Depth for the 3x3 Vein Miner tunnel shape.")
                    .translation("zalribex.config.veinminer.tunnel_depth_3x3")
                    .defineInRange("tunnelDepth3x3", VeinTunnelShape.THREE_BY_THREE.defaultDepth(), 1, 16);

            // Each depth step of a 5x5 cross-section is 25 blocks, so the maximum depth of 16
            // describes 400 blocks.
            veinMinerTunnelDepth5x5 = builder
                    .comment("Depth for the 5x5 Vein Miner tunnel shape.")
                    .translation("zalribex.config.veinminer.tunnel_depth_5x5")
                    .defineInRange("tunnelDepth5x5", VeinTunnelShape.FIVE_BY_FIVE.defaultDepth(), 1, 16);

            // Each depth step of a 7x7 cross-section is 49 blocks, so the maximum depth of 16
            // describes 784 blocks.
            veinMinerTunnelDepth7x7 = builder
                    .comment("Depth for the 7x7 Vein Miner tunnel shape.")
                    .translation("zalribex.config.veinminer.tunnel_depth_7x7")
                    .defineInRange("tunnelDepth7x7", VeinTunnelShape.SEVEN_BY_SEVEN.defaultDepth(), 1, 16);

            // Returns to the client level before the movement section opens.
            builder.pop();

            // Nested inside client, so its keys resolve as client.movement.*.
            builder.push("movement");

            // Defaults to true; the Auto-Jump entries below describe themselves as working
            // alongside Auto-Run.
            movementAutoRunEnabled = builder
                    .comment("Enable Auto-Run toggle on the client.")
                    .translation("zalribex.config.movement.autorun.enabled")
                    .define("autoRunEnabled", true);

            // Defaults to true.
            movementAutoRunAllowOnMounts = builder
                    .comment("Allow Auto-Run to stay active while riding mounts or boats.")
                    .translation("zalribex.config.movement.autorun.allow_on_mounts")
                    .define("autoRunAllowOnMounts", true);

            // Off by default.
            movementAutoRunStopOnDamage = builder
                    .comment("Disable Auto-Run automatically when taking damage.")
                    .translation("zalribex.config.movement.autorun.stop_on_damage")
                    .define("autoRunStopOnDamage", false);

            // Its key sits under the autorun translation group, but its text says an open screen
            // stops Auto-Jump as well as Auto-Run.
            movementAutoRunStopOnScreen = builder
                    .comment("Disable Auto-Run and Auto-Jump when any GUI screen (inventory, chat, menus) is open.")
                    .translation("zalribex.config.movement.autorun.stop_on_screen")
                    .define("autoRunStopOnScreen", false);

            // Auto-Jump works only while Auto-Run is active.
            movementAutoJumpEnabled = builder
                    .comment("Enable Auto-Jump when Auto-Run is active.")
                    .translation("zalribex.config.movement.autojump.enabled")
                    .define("autoJumpEnabled", true);

            // Defaults to true, so by default a jump needs a low obstacle directly ahead.
            movementAutoJumpOnlyWhenObstacle = builder
                    .comment("Only trigger Auto-Jump when a low obstacle is directly ahead.")
                    .translation("zalribex.config.movement.autojump.only_when_obstacle")
                    .define("autoJumpOnlyWhenObstacle", true);

            // The default of 8 ticks is 0.4 seconds at 20 ticks per second.
            movementAutoJumpCooldownTicks = builder
                    .comment("Cooldown between automatic jumps when Auto-Jump is active.")
                    .translation("zalribex.config.movement.autojump.cooldown_ticks")
                    .defineInRange("autoJumpCooldownTicks", 8, 1, 40);

            // Avoid holes option (enabled by default)
            movementAutoJumpAvoidHoles = builder
                    .comment("When enabled, Auto-Jump will also trigger to avoid small holes in front of the player.")
                    .translation("zalribex.config.movement.autojump.avoid_holes")
                    .define("autoJumpAvoidHoles", true);

            // Values outside 1..4 fail validation; the default is 2.
            movementAutoJumpHoleDepth = builder
                    .comment("Maximum depth (in blocks) of holes that Auto-Jump will try to avoid. Typical values: 1 or 2.")
                    .translation("zalribex.config.movement.autojump.hole_depth")
                    .defineInRange("autoJumpHoleDepth", 2, 1, 4);
            
            // Closes movement before the zoom section opens.
            builder.pop();

            builder.push("zoom");

            // Defaults to true; its text limits the smooth camera to while zooming.
            zoomCinematicCameraEnabled = builder
                    .comment("Enable cinematic camera (smooth camera) when zooming.")
                    .translation("zalribex.config.zoom.cinematic_camera_enabled")
                    .define("cinematicCameraEnabled", true);

            // Closes zoom before betterinventory opens at the client level.
            builder.pop();
            
            // Better Inventory configuration
            builder.push("betterinventory");
            
            // Ranges from 100 to 1000 ms, default 300 ms, which is 6 ticks at 20 ticks per second.
            // Its text lists the three actions that share this one timeout.
            betterInventoryDoubleClickTimeout = builder
                    .comment("Timeout in milliseconds for detecting double-click actions (quick deposit, matched item transfer, controller distribution).")
                    .translation("zalribex.config.betterinventory.double_click_timeout")
                    .defineInRange("doubleClickTimeout", 300, 100, 1000);
            
            // Closes client.betterinventory before the overlay section opens.
            builder.pop();

            // Better Stats overlay configuration
            builder.push("better_stats");

            // Defaults to true, like coordinates; the other four overlay entries default to false.
            overlayShowFps = builder
                    .comment("Show the current client FPS in the overlay.")
                    .translation("zalribex.config.client.overlay.show_fps")
                    .define("overlayShowFps", true);

            overlayShowPing = builder
                    .comment("Show the measured ping to the connected server in the overlay.")
                    .translation("zalribex.config.client.overlay.show_ping")
                    .define("overlayShowPing", false);

            overlayShowCoordinates = builder
                    .comment("Show the player's current block coordinates in the overlay.")
                    .translation("zalribex.config.client.overlay.show_coordinates")
                    .define("overlayShowCoordinates", true);

            overlayShowBiome = builder
                    .comment("Show the biome name for the player's current position in the overlay.")
                    .translation("zalribex.config.client.overlay.show_biome")
                    .define("overlayShowBiome", false);

            overlayShowEntities = builder
                    .comment("Show a nearby entity count sample in the overlay.")
                    .translation("zalribex.config.client.overlay.show_entities")
                    .define("overlayShowEntities", false);

            overlayShowMemory = builder
                    .comment("Show current Java heap usage in the overlay.")
                    .translation("zalribex.config.client.overlay.show_memory")
                    .define("overlayShowMemory", false);

            // The lower bound of 0 rejects negative positions, and the Integer.MAX_VALUE upper
            // bound means no screen size limits a stored value. The defaults lay the six blocks
            // out in a row near the top edge: FPS (2,2), ping (96,6), coordinates (240,2), biome
            // (276,6), entities (366,6) and memory (456,6).
            overlayPosFpsX = builder
                    .comment("Horizontal position for the FPS overlay block.")
                    .translation("zalribex.config.client.overlay.pos_fps_x")
                    .defineInRange("overlayPosFpsX", 2, 0, Integer.MAX_VALUE);

            overlayPosFpsY = builder
                    .comment("Vertical position for the FPS overlay block.")
                    .translation("zalribex.config.client.overlay.pos_fps_y")
                    .defineInRange("overlayPosFpsY", 2, 0, Integer.MAX_VALUE);

            overlayPosPingX = builder
                    .comment("Horizontal position for the ping overlay block.")
                    .translation("zalribex.config.client.overlay.pos_ping_x")
                    .defineInRange("overlayPosPingX", 96, 0, Integer.MAX_VALUE);

            overlayPosPingY = builder
                    .comment("Vertical position for the ping overlay block.")
                    .translation("zalribex.config.client.overlay.pos_ping_y")
                    .defineInRange("overlayPosPingY", 6, 0, Integer.MAX_VALUE);

            overlayPosCoordinatesX = builder
                    .comment("Horizontal position for the coordinates overlay block.")
                    .translation("zalribex.config.client.overlay.pos_coordinates_x")
                    .defineInRange("overlayPosCoordinatesX", 240, 0, Integer.MAX_VALUE);

            overlayPosCoordinatesY = builder
                    .comment("Vertical position for the coordinates overlay block.")
                    .translation("zalribex.config.client.overlay.pos_coordinates_y")
                    .defineInRange("overlayPosCoordinatesY", 2, 0, Integer.MAX_VALUE);

            overlayPosBiomeX = builder
                    .comment("Horizontal position for the biome overlay block.")
                    .translation("zalribex.config.client.overlay.pos_biome_x")
                    .defineInRange("overlayPosBiomeX", 276, 0, Integer.MAX_VALUE);

            overlayPosBiomeY = builder
                    .comment("Vertical position for the biome overlay block.")
                    .translation("zalribex.config.client.overlay.pos_biome_y")
                    .defineInRange("overlayPosBiomeY", 6, 0, Integer.MAX_VALUE);

            overlayPosEntitiesX = builder
                    .comment("Horizontal position for the entities overlay block.")
                    .translation("zalribex.config.client.overlay.pos_entities_x")
                    .defineInRange("overlayPosEntitiesX", 366, 0, Integer.MAX_VALUE);

            overlayPosEntitiesY = builder
                    .comment("Vertical position for the entities overlay block.")
                    .translation("zalribex.config.client.overlay.pos_entities_y")
                    .defineInRange("overlayPosEntitiesY", 6, 0, Integer.MAX_VALUE);

            overlayPosMemoryX = builder
                    .comment("Horizontal position for the memory overlay block.")
                    .translation("zalribex.config.client.overlay.pos_memory_x")
                    .defineInRange("overlayPosMemoryX", 456, 0, Integer.MAX_VALUE);

            overlayPosMemoryY = builder
                    .comment("Vertical position for the memory overlay block.")
                    .translation("zalribex.config.client.overlay.pos_memory_y")
                    .defineInRange("overlayPosMemoryY", 6, 0, Integer.MAX_VALUE);

            // define with a Double default has no range check, so any Double is stored as given;
            // only -1 is named as the fallback. For example, a center at x 240 on a scaled GUI 480
            // wide is stored as 240 / 480 = 0.5.
            overlayNormFpsCenterX = builder
                    .comment("Horizontal center of the FPS overlay as a fraction of scaled GUI width (0–1). -1 uses legacy pixel position.")
                    .translation("zalribex.config.client.overlay.norm_fps_center_x")
                    .define("overlayNormFpsCenterX", -1.0);

            // For example, a center at y 135 on a scaled GUI 270 high is stored as 135 / 270 =
            // 0.5.
            overlayNormFpsCenterY = builder
                    .comment("Vertical center of the FPS overlay as a fraction of scaled GUI height (0–1). -1 uses legacy pixel position.")
                    .translation("zalribex.config.client.overlay.norm_fps_center_y")
                    .define("overlayNormFpsCenterY", -1.0);

            // From here on, each element gets the same unchecked Double pair as FPS, with -1 as
            // the default.
            overlayNormPingCenterX = builder
                    .comment("Horizontal center of the ping overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_ping_center_x")
                    .define("overlayNormPingCenterX", -1.0);

            overlayNormPingCenterY = builder
                    .comment("Vertical center of the ping overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_ping_center_y")
                    .define("overlayNormPingCenterY", -1.0);

            overlayNormCoordinatesCenterX = builder
                    .comment("Horizontal center of the coordinates overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_coordinates_center_x")
                    .define("overlayNormCoordinatesCenterX", -1.0);

            overlayNormCoordinatesCenterY = builder
                    .comment("Vertical center of the coordinates overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_coordinates_center_y")
                    .define("overlayNormCoordinatesCenterY", -1.0);

            overlayNormBiomeCenterX = builder
                    .comment("Horizontal center of the biome overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_biome_center_x")
                    .define("overlayNormBiomeCenterX", -1.0);

            overlayNormBiomeCenterY = builder
                    .comment("Vertical center of the biome overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_biome_center_y")
                    .define("overlayNormBiomeCenterY", -1.0);

            overlayNormEntitiesCenterX = builder
                    .comment("Horizontal center of the entities overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_entities_center_x")
                    .define("overlayNormEntitiesCenterX", -1.0);

            overlayNormEntitiesCenterY = builder
                    .comment("Vertical center of the entities overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_entities_center_y")
                    .define("overlayNormEntitiesCenterY", -1.0);

            // Last X center; the memory pair is the final one of the six pairs.
            overlayNormMemoryCenterX = builder
                    .comment("Horizontal center of the memory overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_memory_center_x")
                    .define("overlayNormMemoryCenterX", -1.0);

            overlayNormMemoryCenterY = builder
                    .comment("Vertical center of the memory overlay (0–1), or -1 for legacy pixels.")
                    .translation("zalribex.config.client.overlay.norm_memory_center_y")
                    .define("overlayNormMemoryCenterY", -1.0);

            // This only takes effect while a screen is open and shift is held.
            overlayEnableChatSharing = builder
                    .comment("Allow shift + click on overlay entries while in a screen to send their value to chat.")
                    .translation("zalribex.config.client.overlay.enable_chat_sharing")
                    .define("overlayEnableChatSharing", true);

            // Closes better_stats before the client logging section opens.
            builder.pop();

            // Per-side logging config for client-side logs (UI, input handlers, rendering)
            builder.push("logging");
            
            // Same key and translation key as the server's debugEnabled, but it resolves as
            // client.logging.debugEnabled in the client spec.
            loggingDebugEnabled = builder
                    .comment(
                            "Enable DEBUG level logging. When disabled, no debug messages will be printed.",
                            "NOTE: Used in single player and client. Controls logs from client-side code (UI, input handlers, rendering).",
                            "In single player, both server and client code will use CLIENT config."
                    )
                    .translation("zalribex.config.logging.debug_enabled")
                    .define("debugEnabled", false);

            // Defaults to true, like warn and error below.
            loggingInfoEnabled = builder
                    .comment(
                            "Enable INFO level logging. When disabled, no info messages will be printed.",
                            "NOTE: Used in single player and client. Controls logs from client-side code (UI, input handlers, rendering).",
                            "In single player, both server and client code will use CLIENT config."
                    )
                    .translation("zalribex.config.logging.info_enabled")
                    .define("infoEnabled", true);

            // Defaults to true.
            loggingWarnEnabled = builder
                    .comment(
                            "Enable WARN level logging. When disabled, no warning messages will be printed.",
                            "NOTE: Used in single player and client. Controls logs from client-side code (UI, input handlers, rendering).",
                            "In single player, both server and client code will use CLIENT config."
                    )
                    .translation("zalribex.config.logging.warn_enabled")
                    .define("warnEnabled", true);

            // Defaults to true; the four client switches are independent of one another.
            loggingErrorEnabled = builder
                    .comment(
                            "Enable ERROR level logging. When disabled, no error messages will be printed.",
                            "NOTE: Used in single player and client. Controls logs from client-side code (UI, input handlers, rendering).",
                            "In single player, both server and client code will use CLIENT config."
                    )
                    .translation("zalribex.config.logging.error_enabled")
                    .define("errorEnabled", true);

            // Closes client.logging.
            builder.pop();

            // Matches the push of client at the top of the constructor, returning the builder to
            // the root before CLIENT_SPEC is built.
            builder.pop();
        }
    }
}
