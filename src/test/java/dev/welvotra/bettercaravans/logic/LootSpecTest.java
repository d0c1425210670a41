/*
 * Checks that LootSpec.parse reads exactly three comma-separated parts, an id and two whole
 * numbers, trimming spaces. It returns null for null, a wrong part count, a blank id or a
 * non-integer number.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class LootSpecTest {
    @Test
    void parsesAndTrimsThreeParts() {
        assertEquals(new LootSpec("minecraft:wheat", 6, 16), LootSpec.parse(" minecraft:wheat , 6 ,16 "));
    }

    @Test
    void rejectsMalformedEntries() {
        assertNull(LootSpec.parse(null));
        assertNull(LootSpec.parse("minecraft:wheat,6"));
        assertNull(LootSpec.parse("minecraft:wheat,6,16,1"));
        assertNull(LootSpec.parse(" ,6,16"));
        assertNull(LootSpec.parse("minecraft:wheat,6,1.5"));
    }
}
