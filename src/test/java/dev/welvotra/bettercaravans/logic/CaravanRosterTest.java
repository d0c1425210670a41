/*
 * Checks that CaravanRoster keeps each leader's data and dimension id in step through put, remove,
 * clear and setDimensionId. It also checks that forEachSafely copes with entries the predicate
 * removes while it iterates.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class CaravanRosterTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty roster.
     */
    private final CaravanRoster<String> roster = new CaravanRoster<>();
    private final UUID a = UUID.randomUUID();
    private final UUID b = UUID.randomUUID();
    private final UUID c = UUID.randomUUID();

    @Test
    void putRemoveAndClearKeepDimensionsInStep() {
        roster.put(a, "A", "overworld");
        roster.put(b, "B", "the_nether");
        assertEquals("the_nether", roster.getDimensionId(b));
        roster.remove(a);
        assertNull(roster.getDimensionId(a));
        assertEquals(List.of(b), roster.getLeaderIds());
        roster.clear();
        assertTrue(roster.isEmpty());
        assertNull(roster.getDimensionId(b));
    }

    @Test
    void setDimensionIgnoresUnknownLeader() {
        roster.put(a, "A", "overworld");
        // Only a leader already in the roster takes a dimension; b was never put, so it stays
        // without one.
        roster.setDimensionId(a, "the_end");
        roster.setDimensionId(b, "the_end");
        assertEquals("the_end", roster.getDimensionId(a));
        assertNull(roster.getDimensionId(b));
    }

    @Test
    void forEachSafelySkipsEntriesRemovedByPredicate() {
        roster.put(a, "A", "overworld");
        roster.put(b, "B", "overworld");
        roster.put(c, "C", "overworld");
        // Captured before iterating, so the test can name leaders by their place in iteration
        // order.
        List<UUID> order = roster.getLeaderIds();
        List<UUID> tested = new ArrayList<>();
        // The first call removes the third leader and answers false. The expected outcome is that
        // the third is never visited. The second, answered true, is dropped, and only the first,
        // answered false, remains.
        roster.forEachSafely((id, data) -> {
            tested.add(id);
            if (tested.size() == 1) {
                roster.remove(order.get(2));
                return false;
            }
            return true;
        });
        assertEquals(order.subList(0, 2), tested);
        assertEquals(List.of(order.get(0)), roster.getLeaderIds());
        assertNull(roster.getDimensionId(order.get(1)));
        assertNull(roster.getDimensionId(order.get(2)));
    }
}
