/*
 * Checks that BiomeProfile.of picks a profile by keywords found anywhere in a biome name. Null or
 * no match gives temperate, and desert wins when both a desert and a cold keyword appear.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BiomeProfileTest {
    @Test
    void nullOrUnmatchedIsTemperate() {
        assertEquals(BiomeProfile.TEMPERATE, BiomeProfile.of(null));
        assertEquals(BiomeProfile.TEMPERATE, BiomeProfile.of("plains"));
    }

    @Test
    void matchesKeywordsAnywhere() {
        assertEquals(BiomeProfile.DESERT, BiomeProfile.of("desert"));
        assertEquals(BiomeProfile.DESERT, BiomeProfile.of("eroded_badlands"));
        // Snowy, frozen and windswept each count as cold.
        assertEquals(BiomeProfile.COLD, BiomeProfile.of("snowy_plains"));
        assertEquals(BiomeProfile.COLD, BiomeProfile.of("frozen_river"));
        assertEquals(BiomeProfile.COLD, BiomeProfile.of("windswept_mountains"));
    }

    @Test
    void desertWinsOverCold() {
        assertEquals(BiomeProfile.DESERT, BiomeProfile.of("snowy_desert"));
    }
}
