/*
 * Checks the multiplier steps by argument: 1.0 up to 16, 1.25 up to 36, 1.6 up to 100 and 2.0
 * beyond. Each boundary value stays in the lower step.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FollowerSpeedsTest {
    @Test
    void thresholdsAreExclusive() {
        assertEquals(1.0, FollowerSpeeds.getMultiplier(16));
        assertEquals(1.25, FollowerSpeeds.getMultiplier(16.01));
        assertEquals(1.25, FollowerSpeeds.getMultiplier(36));
        assertEquals(1.6, FollowerSpeeds.getMultiplier(36.01));
        assertEquals(1.6, FollowerSpeeds.getMultiplier(100));
        assertEquals(2.0, FollowerSpeeds.getMultiplier(100.01));
    }
}
