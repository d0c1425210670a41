/*
 * Checks that SlotPicker.pickEmptySlot draws only among open slots and returns -1 without drawing
 * when no slot is open.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class SlotPickerTest {
    @Test
    void rollIndexesOpenSlots() {
        AtomicInteger seenBound = new AtomicInteger();
        // Slots 1, 4 and 7 of 8 are open, so the bound is 3 and the roll 2 picks the third open
        // slot, 7.
        int slot = SlotPicker.pickEmptySlot(8, s -> s == 1 || s == 4 || s == 7, bound -> {
            seenBound.set(bound);
            return bound - 1;
        });
        assertEquals(7, slot);
        assertEquals(3, seenBound.get());
    }

    @Test
    void noOpenSlotGivesMinusOne() {
        assertEquals(-1, SlotPicker.pickEmptySlot(3, s -> false, bound -> fail("drew " + bound)));
        assertEquals(-1, SlotPicker.pickEmptySlot(0, s -> true, bound -> fail("drew " + bound)));
    }
}
