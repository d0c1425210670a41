/*
 * Checks how the config file is loaded and written back: a missing file is written with every key
 * and its section comment, a value of the wrong type is reset to its default, and keys no longer
 * used are dropped. Values outside their range are clamped in effect but stay as written in the
 * file, while unusable ones are also replaced in the file.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void serverStartWritesEveryKeyResetsABadValueAndDropsLegacyKeys() throws Exception {
        // "often" is not a number, so spawn_chance is reset to its default; village_search_radius
        // and raid_start_sound_radius are keys that are dropped when the file is written.
        new TestHost(gameDir, "[Spawning]\nspawn_chance = \"often\"\nvillage_search_radius = 5\n"
                + "[Mini_Raid]\nraid_start_sound_radius = 3.0\n");

        String file = Files.readString(gameDir.resolve("config/bettercaravans-common.toml"));
        assertTrue(file.contains("spawn_chance = 0.65"), file);
        assertTrue(file.contains("enable_commands = false"), file);
        assertTrue(file.contains("# When, where and how caravans appear and travel."), file);
        assertFalse(file.contains("village_search_radius"), file);
        assertFalse(file.contains("raid_start_sound_radius"), file);
        assertEquals(0.65, BetterCaravansConfig.spawnChance);
    }

    @Test
    void outOfRangeValuesAreClampedInEffectAndUnusableOnesReset() throws Exception {
        // The file is written before load is called, so only BetterCaravansConfig.load reads it,
        // without a TestHost.
        TestHost.write(gameDir.resolve("config/bettercaravans-common.toml"), """
                [Spawning]
                spawn_chance = 1.5
                min_spawn_delay_seconds = 0
                max_spawn_delay_seconds = 2.9
                spawn_max_distance = 300
                allowed_dimensions = ["", " "]
                [Composition]
                min_villagers = 5
                max_villagers = 3
                [Mini_Raid]
                min_discount_percent = 120
                max_discount_percent = 60
                [Commands]
                enable_commands = "true"
                """);
        BetterCaravansConfig.load(gameDir);

        // 1.5 is clamped to 1.0 in effect, while the file keeps 1.5, as the check below confirms.
        assertEquals(1.0, BetterCaravansConfig.spawnChance);
        assertEquals(1, BetterCaravansConfig.minSpawnDelaySeconds);
        // A minimum delay of 0 is raised to 1, and the maximum of 2.9 is taken as 2.
        assertEquals(2, BetterCaravansConfig.maxSpawnDelaySeconds);
        assertEquals(316.0, BetterCaravansConfig.despawnDistance);
        // Blank dimension ids leave no usable entry, so the list falls back to the overworld, in
        // effect and in the file.
        assertEquals(List.of("minecraft:overworld"), BetterCaravansConfig.allowedDimensions);
        // A maximum below the minimum (3 under 5) is raised to the minimum.
        assertEquals(5, BetterCaravansConfig.maxVillagers);
        // The minimum discount of 120 is clamped to 100, and the maximum of 60, now below it, is
        // raised to 100 as well.
        assertEquals(100, BetterCaravansConfig.minDiscountPercent);
        assertEquals(100, BetterCaravansConfig.maxDiscountPercent);
        // "true" is a string, not a boolean, so the value is reset to false, and that reset is
        // written back to the file.
        assertFalse(BetterCaravansConfig.enableCommands);
        String file = Files.readString(gameDir.resolve("config/bettercaravans-common.toml"));
        assertTrue(file.contains("spawn_chance = 1.5"), file);
        assertTrue(file.contains("enable_commands = false"), file);
        assertTrue(file.contains("allowed_dimensions = [\"minecraft:overworld\"]"), file);
    }
}
