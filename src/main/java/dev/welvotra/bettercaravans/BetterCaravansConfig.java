/*
 * Reads the mod's settings from config/bettercaravans-common.toml under the game directory into
 * public static fields that the rest of the mod reads directly. load opens the file and pulls
 * every key through typed getters. These getters add missing keys with their default and reset
 * values of the wrong type. load then clamps ranges in normalize, removes keys readSettings no
 * longer reads, attaches section comments and saves. When the file cannot be opened, every getter
 * falls back to its default without touching disk, and the fields hold meaningful values only once
 * load has run, which isLoaded reports.
 */
package dev.welvotra.bettercaravans;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The mod's runtime settings, mirrored from the common config file.
 *
 * <p>Out-of-range values are clamped to a sane range; a value that is not a valid
 * number at all is written back to its default so the file shows what is in effect.
 */
public final class BetterCaravansConfig {
    /**
     * Set in load's finally block, so it turns true even when reading or saving failed; it is
     * false only before the first load call.
     */
    private static boolean loaded;

    // --- Spawning / movement -------------------------------------------------
    public static int minSpawnDelaySeconds;
    /**
     * After normalize this is at least minSpawnDelaySeconds, which is itself at least 1.
     */
    public static int maxSpawnDelaySeconds;
    public static double spawnChance;
    public static double minDistanceBetweenCaravans;
    public static double spawnMinDistance;
    public static double spawnMaxDistance;
    /**
     * After normalize this is never less than spawnMaxDistance plus 16.
     */
    public static double despawnDistance;
    public static int caravanLifespanDays;
    public static int villageSearchChunkRadius;
    public static double stopSearchDistance;
    /**
     * As read, entries are trimmed and blank ones dropped, and an all-blank or non-list value
     * falls back to the overworld entry, so the list is not empty.
     */
    public static List<String> allowedDimensions;
    public static double caravanMoveSpeed;
    public static double villagerMoveSpeed;
    public static double raiderMoveSpeed;
    public static int caravanWanderMinSeconds;
    public static int caravanWanderMaxSeconds;
    public static double caravanWanderMinDistance;
    public static double caravanWanderMaxDistance;
    public static int caravanPauseCheckIntervalSeconds;
    public static double caravanPauseChance;
    public static int caravanPauseMinSeconds;
    public static int caravanPauseMaxSeconds;

    // --- Composition / cargo -------------------------------------------------
    public static int minVillagers;
    public static int maxVillagers;
    public static int minAnimals;
    public static int maxAnimals;
    public static boolean enableChestedAnimals;
    public static int minChestedAnimals;
    public static int maxChestedAnimals;
    public static boolean enableChestedAnimalLoot;
    public static int chestedLootWheatMin;
    public static int chestedLootWheatMax;
    public static int chestedLootHayMin;
    public static int chestedLootHayMax;
    public static int chestedLootEmeraldMin;
    public static int chestedLootEmeraldMax;
    public static int chestedLootLeatherMin;
    public static int chestedLootLeatherMax;
    public static boolean enableBiomeChestedAnimalLoot;
    public static List<String> temperateChestLoot;
    public static List<String> desertChestLoot;
    public static List<String> coldChestLoot;
    public static boolean enableBiomeSpecificAnimals;
    public static boolean enableGolemGuard;
    public static double golemSpawnChance;

    // --- Trading -------------------------------------------------------------
    public static int minTrades;
    public static int maxTrades;

    // --- Mini raid -----------------------------------------------------------
    public static boolean enableMiniRaids;
    public static int checkIntervalTicks;
    public static double playerDetectionRadius;
    public static int raidTriggerSeconds;
    public static double raidChance;
    public static double raidSpawnRadius;
    public static int minRaiders;
    public static int maxRaiders;
    public static int xpRewardForRaid;
    public static int xpRewardForAdvancement;
    public static int minDiscountPercent;
    public static int maxDiscountPercent;
    public static String raidRewardAdvancementId;
    public static String raidWinSound;
    public static double soundRadius;
    public static boolean enableRaidersGlow;
    public static int raidersGlowDurationTicks;
    public static boolean enableRaidStartSound;
    public static String raidStartSound;
    public static float raidStartSoundVolume;
    public static float raidStartSoundPitch;

    // --- Caravan stops -------------------------------------------------------
    public static boolean enableCaravanStops;
    public static double structureGenerationChance;
    public static int minStopChunkDistance;
    public static int stopHayBalesMin;
    public static int stopHayBalesMax;
    public static boolean stopBarrelEnabled;
    public static int stopBarrelWheatMin;
    public static int stopBarrelWheatMax;
    public static int stopBarrelEmeraldMin;
    public static int stopBarrelEmeraldMax;
    public static int stopMinPlayerDistance;
    public static int stopPlacementsPerTick;
    public static int stopWaterAvoidRadius;

    // --- Commands ------------------------------------------------------------
    public static boolean enableCommands;

    private BetterCaravansConfig() {
    }

    /**
     * Loads (or creates) the common config file and mirrors its values into the
     * public fields above.
     */
    public static void load(Path gameDir) {
        // openConfig returns null on any read failure; every later step accepts null and uses
        // defaults, so load still assigns all fields.
        CommentedFileConfig config = openConfig(gameDir);

        try {
            // readSettings must come before normalize, which clamps the values readSettings
            // assigned; the file edits made while reading reach disk only through the save call
            // below.
            readSettings(config);
            // Clamped values go only into the fields, not the file, so spawn_chance = 1.5 stays
            // 1.5 on disk while spawnChance becomes 1.0.
            normalize();
            if (config != null) {
                // Key removal and section comments happen before save so they reach disk in the
                // same write.
                dropLegacyKeys(config);
                applySectionComments(config);
                config.save();
            }
        } catch (Exception exception) {
            // Fields assigned before the exception keep their new values; fields not yet reached
            // keep whatever they held before this call.
            BetterCaravans.LOGGER.error("Failed to save config; keeping the values read so far", exception);
        } finally {
            // Runs even when an exception escaped, so isLoaded reports that load ran, not that it
            // succeeded.
            closeQuietly(config);
            loaded = true;
        }
    }

    /** True once {@link #load(Path)} has run, i.e. once these fields carry real values. */
    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens the TOML config file, creating it when it is missing. Returns null when it
     * cannot be read at all, in which case the defaults stay in effect.
     */
    private static CommentedFileConfig openConfig(Path gameDir) {
        CommentedFileConfig config = null;
        try {
            // The config folder sits directly under the game directory; createDirectories does
            // nothing when it already exists.
            Path configDir = gameDir.resolve("config");
            Files.createDirectories(configDir);

            // sync makes save write on the calling thread before it returns, and REPLACE rewrites
            // the whole file rather than appending to it.
            config = CommentedFileConfig.builder(configDir.resolve("bettercaravans-common.toml"))
                .sync()
                .writingMode(WritingMode.REPLACE)
                .build();
            // A TOML syntax error or an I/O failure throws here and takes the catch path, leaving
            // every value at its default.
            config.load();
            return config;
        } catch (Exception exception) {
            BetterCaravans.LOGGER.error(
                "Failed to read config file, running on defaults; fix or delete it to regenerate",
                exception
            );
            // config is still null if build itself threw; closeQuietly accepts that.
            closeQuietly(config);
            return null;
        }
    }

    /**
     * Null-safe, and a failure to close is only logged so it never replaces the caller's result or
     * exception.
     */
    private static void closeQuietly(CommentedFileConfig config) {
        if (config == null) {
            return;
        }
        try {
            config.close();
        } catch (Exception exception) {
            BetterCaravans.LOGGER.warn("Failed to close config file", exception);
        }
    }

    /**
     * Each path is "Section.key", which the config library splits on the dot into a nested table,
     * so "Spawning.spawn_chance" is spawn_chance inside [Spawning]. The getter must match the
     * field type: min_villagers = 2.7 goes through getInt and becomes 2.
     */
    private static void readSettings(CommentedFileConfig config) {
        minSpawnDelaySeconds = getInt(config, "Spawning.min_spawn_delay_seconds", 600);
        maxSpawnDelaySeconds = getInt(config, "Spawning.max_spawn_delay_seconds", 1200);
        spawnChance = getDouble(config, "Spawning.spawn_chance", 0.65d);
        minDistanceBetweenCaravans = getDouble(config, "Spawning.min_distance_between_caravans", 180.0d);
        spawnMinDistance = getDouble(config, "Spawning.spawn_min_distance", 64.0d);
        spawnMaxDistance = getDouble(config, "Spawning.spawn_max_distance", 140.0d);
        despawnDistance = getDouble(config, "Spawning.despawn_distance", 220.0d);
        caravanLifespanDays = getInt(config, "Spawning.caravan_lifespan_days", 4);
        villageSearchChunkRadius = getInt(config, "Spawning.village_search_chunk_radius", 24);
        stopSearchDistance = getDouble(config, "Spawning.stop_search_distance", 320.0d);
        allowedDimensions = getStringList(config, "Spawning.allowed_dimensions", List.of("minecraft:overworld"));
        caravanMoveSpeed = getDouble(config, "Spawning.caravan_move_speed", 0.24d);
        villagerMoveSpeed = getDouble(config, "Spawning.villager_move_speed", 0.18d);
        raiderMoveSpeed = getDouble(config, "Spawning.raider_move_speed", 0.65d);
        caravanWanderMinSeconds = getInt(config, "Spawning.caravan_wander_min_seconds", 45);
        caravanWanderMaxSeconds = getInt(config, "Spawning.caravan_wander_max_seconds", 120);
        caravanWanderMinDistance = getDouble(config, "Spawning.caravan_wander_min_distance", 40.0d);
        caravanWanderMaxDistance = getDouble(config, "Spawning.caravan_wander_max_distance", 96.0d);
        caravanPauseCheckIntervalSeconds = getInt(config, "Spawning.caravan_pause_check_interval_seconds", 18);
        caravanPauseChance = getDouble(config, "Spawning.caravan_pause_chance", 0.12d);
        caravanPauseMinSeconds = getInt(config, "Spawning.caravan_pause_min_seconds", 2);
        caravanPauseMaxSeconds = getInt(config, "Spawning.caravan_pause_max_seconds", 5);

        minVillagers = getInt(config, "Composition.min_villagers", 2);
        maxVillagers = getInt(config, "Composition.max_villagers", 3);
        minAnimals = getInt(config, "Composition.min_animals", 1);
        maxAnimals = getInt(config, "Composition.max_animals", 2);
        enableChestedAnimals = getBoolean(config, "Composition.enable_chested_animals", true);
        minChestedAnimals = getInt(config, "Composition.min_chested_animals", 1);
        maxChestedAnimals = getInt(config, "Composition.max_chested_animals", 2);
        enableChestedAnimalLoot = getBoolean(config, "Composition.enable_chested_animal_loot", true);
        chestedLootWheatMin = getInt(config, "Composition.chested_loot_wheat_min", 4);
        chestedLootWheatMax = getInt(config, "Composition.chested_loot_wheat_max", 14);
        chestedLootHayMin = getInt(config, "Composition.chested_loot_hay_min", 1);
        chestedLootHayMax = getInt(config, "Composition.chested_loot_hay_max", 4);
        chestedLootEmeraldMin = getInt(config, "Composition.chested_loot_emerald_min", 0);
        chestedLootEmeraldMax = getInt(config, "Composition.chested_loot_emerald_max", 3);
        chestedLootLeatherMin = getInt(config, "Composition.chested_loot_leather_min", 0);
        chestedLootLeatherMax = getInt(config, "Composition.chested_loot_leather_max", 5);
        enableBiomeChestedAnimalLoot = getBoolean(config, "Composition.enable_biome_chested_animal_loot", true);
        // Loot entries are kept as raw strings; the "item,min,max" layout seen in the defaults is
        // not parsed or checked in this class.
        temperateChestLoot = getStringList(
            config,
            "Composition.temperate_chest_loot",
            List.of("minecraft:wheat,6,16", "minecraft:hay_block,1,4", "minecraft:emerald,1,4")
        );
        desertChestLoot = getStringList(
            config,
            "Composition.desert_chest_loot",
            List.of("minecraft:cactus,4,14", "minecraft:rabbit_hide,1,5", "minecraft:dead_bush,1,4")
        );
        coldChestLoot = getStringList(
            config,
            "Composition.cold_chest_loot",
            List.of("minecraft:sweet_berries,4,12", "minecraft:coal,2,10", "minecraft:leather,1,6")
        );
        enableBiomeSpecificAnimals = getBoolean(config, "Composition.enable_biome_specific_animals", true);
        enableGolemGuard = getBoolean(config, "Composition.enable_golem_guard", true);
        golemSpawnChance = getDouble(config, "Composition.golem_spawn_chance", 0.35d);

        minTrades = getInt(config, "Trading.min_trades", 10);
        maxTrades = getInt(config, "Trading.max_trades", 10);

        enableMiniRaids = getBoolean(config, "Mini_Raid.enable_mini_raids", true);
        checkIntervalTicks = getInt(config, "Mini_Raid.check_interval_ticks", 40);
        playerDetectionRadius = getDouble(config, "Mini_Raid.player_detection_radius", 24.0d);
        raidTriggerSeconds = getInt(config, "Mini_Raid.raid_trigger_seconds", 25);
        raidChance = getDouble(config, "Mini_Raid.raid_chance", 0.06d);
        raidSpawnRadius = getDouble(config, "Mini_Raid.raid_spawn_radius", 22.0d);
        minRaiders = getInt(config, "Mini_Raid.min_raiders", 2);
        maxRaiders = getInt(config, "Mini_Raid.max_raiders", 5);
        xpRewardForRaid = getInt(config, "Mini_Raid.xp_reward_for_raid", 8);
        xpRewardForAdvancement = getInt(config, "Mini_Raid.xp_reward_for_advancement", 14);
        minDiscountPercent = getInt(config, "Mini_Raid.min_discount_percent", 50);
        maxDiscountPercent = getInt(config, "Mini_Raid.max_discount_percent", 60);
        // Identifier strings are stored as written and are not checked for a valid namespace or
        // path here.
        raidRewardAdvancementId = getString(config, "Mini_Raid.raid_reward_advancement_id", "bettercaravans:savior_of_caravan");
        raidWinSound = getString(config, "Mini_Raid.raid_win_sound", "minecraft:ui.toast.challenge_complete");
        soundRadius = getDouble(config, "Mini_Raid.sound_radius", 40.0d);
        enableRaidersGlow = getBoolean(config, "Mini_Raid.enable_raiders_glow", true);
        raidersGlowDurationTicks = getInt(config, "Mini_Raid.raiders_glow_duration_ticks", 200);
        enableRaidStartSound = getBoolean(config, "Mini_Raid.enable_raid_start_sound", true);
        raidStartSound = getString(config, "Mini_Raid.raid_start_sound", "minecraft:event.raid.horn");
        // TOML floating values arrive as Double and are narrowed by floatValue in getFloat.
        raidStartSoundVolume = getFloat(config, "Mini_Raid.raid_start_sound_volume", 1.0F);
        raidStartSoundPitch = getFloat(config, "Mini_Raid.raid_start_sound_pitch", 1.0F);

        enableCaravanStops = getBoolean(config, "WorldGen.enable_caravan_stops", true);
        structureGenerationChance = getDouble(config, "WorldGen.structure_generation_chance", 0.005d);
        minStopChunkDistance = getInt(config, "WorldGen.min_stop_chunk_distance", 32);
        stopHayBalesMin = getInt(config, "WorldGen.stop_hay_bales_min", 2);
        stopHayBalesMax = getInt(config, "WorldGen.stop_hay_bales_max", 5);
        stopBarrelEnabled = getBoolean(config, "WorldGen.stop_barrel_enabled", true);
        stopBarrelWheatMin = getInt(config, "WorldGen.stop_barrel_wheat_min", 6);
        stopBarrelWheatMax = getInt(config, "WorldGen.stop_barrel_wheat_max", 20);
        stopBarrelEmeraldMin = getInt(config, "WorldGen.stop_barrel_emerald_min", 1);
        stopBarrelEmeraldMax = getInt(config, "WorldGen.stop_barrel_emerald_max", 4);
        stopMinPlayerDistance = getInt(config, "WorldGen.stop_min_player_distance", 128);
        stopPlacementsPerTick = getInt(config, "WorldGen.stop_placements_per_tick", 2);
        stopWaterAvoidRadius = getInt(config, "WorldGen.stop_water_avoid_radius", 6);

        enableCommands = getBoolean(config, "Commands.enable_commands", false);
    }

    /** Clamps every value into a range the mod can actually work with. */
    private static void normalize() {
        // Each min is clamped to at least 0 before its max is raised to at least that min, so the
        // order of each pair matters: min -2 and max -5 give 0 and 0, and min 4 and max 3 give 4
        // and 4.
        minVillagers = normalizeMinCount(minVillagers);
        maxVillagers = normalizeMaxCount(minVillagers, maxVillagers);
        minAnimals = normalizeMinCount(minAnimals);
        maxAnimals = normalizeMaxCount(minAnimals, maxAnimals);
        minChestedAnimals = normalizeMinCount(minChestedAnimals);
        maxChestedAnimals = normalizeMaxCount(minChestedAnimals, maxChestedAnimals);
        minTrades = normalizeMinCount(minTrades);
        maxTrades = normalizeMaxCount(minTrades, maxTrades);
        minRaiders = normalizeMinCount(minRaiders);
        maxRaiders = normalizeMaxCount(minRaiders, maxRaiders);

        // Probabilities are forced into 0 to 1.
        spawnChance = clampChance(spawnChance);
        caravanPauseChance = clampChance(caravanPauseChance);
        raidChance = clampChance(raidChance);
        golemSpawnChance = clampChance(golemSpawnChance);
        structureGenerationChance = clampChance(structureGenerationChance);

        // A zero or negative minimum delay becomes 1, so settings of 0 and 0 give 1 and 1.
        minSpawnDelaySeconds = Math.max(1, minSpawnDelaySeconds);
        maxSpawnDelaySeconds = Math.max(minSpawnDelaySeconds, maxSpawnDelaySeconds);
        caravanLifespanDays = Math.max(1, caravanLifespanDays);
        minDistanceBetweenCaravans = Math.max(0.0d, minDistanceBetweenCaravans);
        spawnMinDistance = Math.max(0.0d, spawnMinDistance);
        spawnMaxDistance = Math.max(spawnMinDistance, spawnMaxDistance);
        // Uses spawnMaxDistance as clamped just above: with spawn_max_distance 300 and
        // despawn_distance 220 the result is 316, while the defaults 140 and 220 keep 220.
        despawnDistance = Math.max(despawnDistance, spawnMaxDistance + 16.0d);
        villageSearchChunkRadius = Math.max(0, villageSearchChunkRadius);
        stopSearchDistance = Math.max(0.0d, stopSearchDistance);

        caravanMoveSpeed = Math.max(0.0d, caravanMoveSpeed);
        villagerMoveSpeed = Math.max(0.0d, villagerMoveSpeed);
        raiderMoveSpeed = Math.max(0.0d, raiderMoveSpeed);
        caravanWanderMinDistance = Math.max(0.0d, caravanWanderMinDistance);
        caravanWanderMaxDistance = Math.max(caravanWanderMinDistance, caravanWanderMaxDistance);

        playerDetectionRadius = Math.max(0.0d, playerDetectionRadius);
        raidSpawnRadius = Math.max(0.0d, raidSpawnRadius);
        soundRadius = Math.max(0.0d, soundRadius);

        // The minimum is held in 0 to 100 first, then the maximum in min to 100: min 120 and max
        // 60 give 100 and 100, and min -10 and max 200 give 0 and 100.
        minDiscountPercent = Math.min(100, Math.max(0, minDiscountPercent));
        maxDiscountPercent = Math.min(100, Math.max(minDiscountPercent, maxDiscountPercent));

        if (allowedDimensions == null) {
            allowedDimensions = List.of("minecraft:overworld");
        }
    }

    /** Removes keys that are no longer used. */
    private static void dropLegacyKeys(CommentedFileConfig config) {
        // Neither key is read by readSettings; removing them here drops them from the file on the
        // save that follows.
        config.remove("Spawning.village_search_radius");
        config.remove("Mini_Raid.raid_start_sound_radius");
    }

    /** Annotates each section table with one descriptive comment. */
    private static void applySectionComments(CommentedFileConfig config) {
        // Each comment attaches to its section table, and the leading space puts a gap between the
        // comment marker and the text in the written file.
        config.setComment("Spawning", " When, where and how caravans appear and travel.");
        config.setComment("Composition", " Who walks in a caravan and what the pack animals carry.");
        config.setComment("Trading", " How many trades the caravan leader offers.");
        config.setComment("Mini_Raid", " Pillager mini-raids on caravans and the rewards for repelling them.");
        config.setComment("WorldGen", " Caravan stop campsites generated in fresh chunks.");
        config.setComment("Commands", " The /bettercaravans admin command tree.");
    }

    /**
     * Any Number is accepted and narrowed with intValue, so 12.9 becomes 12, while a quoted "600"
     * is not a Number and is reset to the default.
     */
    private static int getInt(CommentedFileConfig config, String path, int def) {
        Object raw = getRaw(config, path, def);
        if (raw instanceof Number number) {
            return number.intValue();
        }
        return reportBadValue(config, path, def, raw);
    }

    /**
     * Integer TOML values are accepted too, so 180 reads as 180.0.
     */
    private static double getDouble(CommentedFileConfig config, String path, double def) {
        Object raw = getRaw(config, path, def);
        if (raw instanceof Number number) {
            return number.doubleValue();
        }
        return reportBadValue(config, path, def, raw);
    }

    private static float getFloat(CommentedFileConfig config, String path, float def) {
        Object raw = getRaw(config, path, def);
        if (raw instanceof Number number) {
            return number.floatValue();
        }
        return reportBadValue(config, path, def, raw);
    }

    /**
     * Only a real Boolean counts; the string "true" is treated as unusable and reset.
     */
    private static boolean getBoolean(CommentedFileConfig config, String path, boolean def) {
        Object raw = getRaw(config, path, def);
        if (raw instanceof Boolean value) {
            return value;
        }
        return reportBadValue(config, path, def, raw);
    }

    /**
     * Only a String counts; a bare number such as 5 is reset to the default, not converted.
     */
    private static String getString(CommentedFileConfig config, String path, String def) {
        Object raw = getRaw(config, path, def);
        if (raw instanceof String value) {
            return value;
        }
        return reportBadValue(config, path, def, raw);
    }

    private static List<String> getStringList(CommentedFileConfig config, String path, List<String> def) {
        // The default is passed as a fresh ArrayList, so a missing key is written as a mutable
        // list rather than the immutable List.of instance.
        Object raw = getRaw(config, path, new ArrayList<>(def));
        if (raw instanceof List<?> list) {
            List<String> result = new ArrayList<>();
            // Elements are turned into text with String.valueOf and trimmed, and null or blank
            // ones dropped, so [" minecraft:the_nether ", "", 7] yields ["minecraft:the_nether",
            // "7"].
            for (Object value : list) {
                if (value != null) {
                    String text = String.valueOf(value).trim();
                    if (!text.isEmpty()) {
                        result.add(text);
                    }
                }
            }
            // A list whose entries are all blank, such as ["", " "], counts as unusable and falls
            // back to the default entries.
            if (result.isEmpty()) {
                return reportBadValue(config, path, new ArrayList<>(def), raw);
            }
            return result;
        }
        return reportBadValue(config, path, new ArrayList<>(def), raw);
    }

    /**
     * With no config, returns def untouched and never reaches the file. A missing key is set to
     * def in memory so the next save writes it, and a read error also yields def. In each of these
     * cases the very object passed in comes back.
     */
    private static Object getRaw(CommentedFileConfig config, String path, Object def) {
        if (config == null) {
            return def;
        }
        try {
            if (!config.contains(path)) {
                config.set(path, def);
                return def;
            }
            return config.get(path);
        } catch (Exception exception) {
            BetterCaravans.LOGGER.warn("Failed to read config key {}, using default {}", path, def, exception);
            return def;
        }
    }

    /** Logs an unusable value and rewrites the key to its default in the file. */
    private static <T> T reportBadValue(CommentedFileConfig config, String path, T def, Object raw) {
        // The identity check skips the warning and rewrite when raw is the same default object
        // that was handed in. Any other value from the file is logged and overwritten, null
        // included.
        if (raw != def) {
            BetterCaravans.LOGGER.warn("Config key {} has unusable value '{}', resetting to default {}", path, raw, def);
            if (config != null) {
                try {
                    // This only changes the in-memory config; load's save call persists it, and if
                    // the set throws the default is still returned.
                    config.set(path, def);
                } catch (Exception exception) {
                    BetterCaravans.LOGGER.warn("Failed to reset config key {}", path, exception);
                }
            }
        }
        return def;
    }

    /**
     * Values outside 0 to 1 are pinned to the nearest end: 1.5 gives 1.0 and -0.2 gives 0.0.
     */
    private static double clampChance(double value) {
        return Math.min(1.0d, Math.max(0.0d, value));
    }

    private static int normalizeMinCount(int value) {
        return Math.max(0, value);
    }

    /**
     * The result is never below min, so a max that is smaller than its min is lifted to equal it.
     */
    private static int normalizeMaxCount(int min, int max) {
        return Math.max(min, max);
    }
}
