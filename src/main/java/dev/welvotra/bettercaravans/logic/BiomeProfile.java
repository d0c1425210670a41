package dev.welvotra.bettercaravans.logic;

/**
 * The loot-relevant biome profile of a spawn position: desert-family
 * paths (desert, badlands) map to DESERT, snow/frozen/mountain paths
 * to COLD, and everything else (including no path) to TEMPERATE.
 */
public enum BiomeProfile {
    TEMPERATE,
    DESERT,
    COLD;

    /** Classifies a biome resource path (e.g. "desert") into a profile. */
    public static BiomeProfile of(String biomePath) {
        if (biomePath == null) {
            return TEMPERATE;
        }

        // Desert is tested before cold, so a path containing both "desert" and "snow" is DESERT.
        // Matching is by substring anywhere in the path.
        if (biomePath.contains("desert") || biomePath.contains("badlands")) {
            return DESERT;
        }

        if (biomePath.contains("snow") || biomePath.contains("frozen") || biomePath.contains("mountain")) {
            return COLD;
        }

        return TEMPERATE;
    }
}
