package dev.welvotra.bettercaravans.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.IntUnaryOperator;

/**
 * Picks a random open slot from a container but reports "full" only
 * when every slot is occupied; enumerating the open slots first
 * guarantees an item lands whenever any space remains.
 */
public final class SlotPicker {
    private SlotPicker() {}

    /** Returns a random open slot, or -1 when every slot is occupied. */
    public static int pickEmptySlot(int size, IntPredicate isSlotEmpty, IntUnaryOperator nextInt) {
        List<Integer> emptySlots = new ArrayList<>();
        // A size of zero or less finds no slots and returns -1.
        for (int slot = 0; slot < size; slot++) {
            if (isSlotEmpty.test(slot)) {
                emptySlots.add(slot);
            }
        }
        if (emptySlots.isEmpty()) {
            return -1;
        }

        // The roll indexes the open-slot list, not the container. With open slots [1, 4, 7], a
        // roll of 2 gives slot 7.
        return emptySlots.get(nextInt.applyAsInt(emptySlots.size()));
    }
}
