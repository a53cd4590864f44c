/*
 * Checks that every translation key named in the main sources has an entry in the bundled
 * en_us.json. It reads each .java file under src/main/java, strips comments and joins split
 * literals. It then collects keys three ways: quoted literals matching KEY, the tooltip keys
 * implied by row-adding calls, and button keys derived from injector bases. Keys that the code
 * builds from a prefix are expanded from BUILT.
 */
package com.zalribex.zalribex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalribex.zalribex.feature.veinminer.model.*;
import org.junit.jupiter.api.Test;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Every translation key the mod's code asks for has an English text in the shipped en_us.json. */
class LangKeysTest {
    /**
     * Matches quoted literals containing "zalribex." after an optional prefix such as "key.", so
     * "key.zalribex.veinminer" and "zalribex.config.movement.autojump.hole_depth" both count. A
     * match ending in a dot is a prefix, not a key.
     */
    private static final Pattern KEY = Pattern.compile("\"((?:gui|message|screen|key|enchantment)?\\.?zalribex\\.[a-z0-9_.]+)\"");
    /** Rows whose tooltip key is the label key plus ".tooltip" (BetterStatsConfigScreen, MovementConfigScreen). */
    private static final Pattern TOGGLE = Pattern.compile("add(?:Toggle|StatSection|BooleanRow|IntRow)\\(\\s*\\w+,\\s*\\w+,\\s*\"([^\"]+)\"");
    /** A key base whose ".button" and ".button.tooltip" keys the injector asks for; the base is no key itself. */
    private static final Pattern BASE = Pattern.compile("ClientConfigButtonInjector\\.register\\(\\s*\"([^\"]+)\"");
    /** Keys the code builds from a prefix: enum constant names in lower case, or the listed endings. */
    private static final Map<String, List<String>> BUILT = Map.of(
            "zalribex.config.veinminer.mode.", names(VeinMinerToggleMode.values()),
            "zalribex.config.veinminer.search_shape.", names(VeinMinerSearchShape.values()),
            "zalribex.config.veinminer.connected_mode.", names(VeinMinerConnectedMode.values()),
            "zalribex.config.veinminer.crop_age_mode.", names(VeinMinerCropAgeMode.values()),
            "zalribex.config.veinminer.block_list_mode.", names(VeinMinerBlockListMode.values()),
            "zalribex.config.veinminer.shape.", names(VeinTunnelShape.values()),
            "zalribex.config.veinminer.durability_mode.", names(VeinMinerDurabilityMode.values()),
            "zalribex.config.veinminer.cost_mode.", names(VeinMinerCostMode.values()),
            "message.zalribex.command.debug.", List.of("on", "off", "reset_on", "reset_off"));

    /**
     * Turns enum constants into the lower-case key endings the code uses, for example TOGGLE into
     * "toggle".
     */
    private static List<String> names(Enum<?>[] values) {
        return Arrays.stream(values).map(e -> e.name().toLowerCase(Locale.ROOT)).toList();
    }

    @Test
    void everyKeyTheCodeAsksForHasEnglishText() throws Exception {
        JsonObject lang;
        try (var in = getClass().getResourceAsStream("/assets/zalribex/lang/en_us.json")) {
            assertNotNull(in, "en_us.json is not on the classpath");
            lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Set<String> wanted = new TreeSet<>(), bases = new TreeSet<>();
        List<Path> files;
        // The path is resolved against the working directory, so the test expects to run from the
        // project root.
        try (Stream<Path> s = Files.walk(Path.of("src/main/java"))) {
            files = s.filter(p -> p.toString().endsWith(".java")).toList();
        }
        for (Path file : files) {
            // Removing block comments and whole-line // comments keeps keys that appear only in
            // comments out of the set. Joining "a." + "b" lets a key split across literals match
            // as one string.
            String src = Files.readString(file)
                    .replaceAll("(?s)/\\*.*?\\*/", "")
                    .replaceAll("(?m)^\\s*//.*$", "")
                    .replaceAll("\"\\s*\\+\\s*\"", "");
            Matcher m = KEY.matcher(src);
            while (m.find()) {
                String key = m.group(1);
                if (!key.endsWith(".")) wanted.add(key);
                else assertTrue(BUILT.containsKey(key), file + " builds keys from " + key + " that this test does not know");
            }
            Matcher t = TOGGLE.matcher(src);
            while (t.find()) wanted.add(t.group(1) + ".tooltip");
            Matcher b = BASE.matcher(src);
            while (b.find()) bases.add(b.group(1));
        }
        // The base string also matches KEY, so it is removed before its ".button" and
        // ".button.tooltip" forms are added.
        wanted.removeAll(bases);
        bases.forEach(base -> wanted.addAll(List.of(base + ".button", base + ".button.tooltip")));
        BUILT.forEach((prefix, ends) -> ends.forEach(end -> wanted.add(prefix + end)));
        // A floor on the count catches a pattern or path that finds almost nothing; without it,
        // that case would pass with no missing keys.
        assertTrue(wanted.size() > 200, "found only " + wanted.size() + " keys in src/main/java");
        List<String> missing = wanted.stream().filter(k -> !lang.has(k)).toList();
        // Comparing with an empty list makes a failure print every missing key at once.
        assertEquals(List.of(), missing, "keys missing from en_us.json");
    }
}
