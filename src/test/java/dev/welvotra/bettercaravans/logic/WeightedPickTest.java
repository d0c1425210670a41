/*
 * Checks WeightedPick.pick, where each entry owns a run of tickets as long as its weight. A weight
 * of zero or less still gets one ticket, and null, empty or out-of-range input gives the results
 * the test names state.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;
import org.junit.jupiter.api.Test;

class WeightedPickTest {
    private static final List<String> ENTRIES = List.of("a", "b");
    private static final ToIntFunction<String> WEIGHT = s -> s.equals("a") ? 0 : 3;

    @Test
    void emptyOrNullListGivesNull() {
        assertNull(WeightedPick.pick(null, WEIGHT, bound -> 0));
        assertNull(WeightedPick.pick(List.<String>of(), WEIGHT, bound -> 0));
    }

    @Test
    void nonPositiveWeightGetsOneTicket() {
        AtomicInteger seenBound = new AtomicInteger();
        // Weights 0 and 3 become 1 and 3 tickets, so the bound is 4: roll 0 lands on a and roll 1
        // on b.
        assertEquals("a", WeightedPick.pick(ENTRIES, WEIGHT, bound -> {
            seenBound.set(bound);
            return 0;
        }));
        assertEquals(4, seenBound.get());
        assertEquals("b", WeightedPick.pick(ENTRIES, WEIGHT, bound -> 1));
    }

    @Test
    void outOfRangeRollFallsBackToFirstEntry() {
        // A roll equal to the bound falls past every ticket and gives the first entry.
        assertEquals("a", WeightedPick.pick(ENTRIES, WEIGHT, bound -> bound));
    }
}
