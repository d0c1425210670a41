/*
 * Checks FollowerPathing.shouldRepath. The cases expect a repath when the first two arguments add
 * up to a multiple of 10, such as 10 + 0 or 7 + 3 but not 10 + 3. A true third argument, finished
 * navigation, always repaths.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FollowerPathingTest {
    @Test
    void repathsOnStaggeredTurn() {
        assertTrue(FollowerPathing.shouldRepath(10, 0, false));
        assertFalse(FollowerPathing.shouldRepath(11, 0, false));
        assertTrue(FollowerPathing.shouldRepath(7, 3, false));
        assertFalse(FollowerPathing.shouldRepath(10, 3, false));
    }

    @Test
    void finishedNavigationAlwaysRepaths() {
        assertTrue(FollowerPathing.shouldRepath(11, 0, true));
    }
}
