/*
 * Checks that Rand.range returns min plus a draw below max - min + 1, so both ends can come out,
 * as with bound 4 for 2..5. When max is not above min it returns min without drawing.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class RandTest {
    @Test
    void rangeIsInclusive() {
        AtomicInteger seenBound = new AtomicInteger();
        assertEquals(2, Rand.range(2, 5, bound -> {
            seenBound.set(bound);
            return 0;
        }));
        assertEquals(4, seenBound.get());
    }

    @Test
    void emptyRangeReturnsMinWithoutDrawing() {
        assertEquals(5, Rand.range(5, 5, bound -> fail("drew " + bound)));
        assertEquals(7, Rand.range(7, 3, bound -> fail("drew " + bound)));
    }
}
