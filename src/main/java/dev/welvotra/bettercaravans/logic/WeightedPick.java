package dev.welvotra.bettercaravans.logic;

import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.function.ToIntFunction;

/**
 * Weighted random selection. The weight extractor takes each entry's
 * weight; non-positive weights still get one ticket so a list can
 * never fail to yield a result.
 */
public final class WeightedPick {
    private WeightedPick() {}

    /**
     * The entry whose cumulative weight range contains the roll, or
     * null for an empty list. The roll uses {@code nextInt}, the
     * exclusive-upper-bound source (e.g. {@code RandomSource::nextInt}).
     */
    public static <T> T pick(List<T> entries, ToIntFunction<T> weight, IntUnaryOperator nextInt) {
        if (entries == null || entries.isEmpty()) {
            return null;
        }

        int totalWeight = 0;
        for (T entry : entries) {
            // Weights [0, 3] count as [1, 3], total 4. A zero-weight entry therefore still wins
            // one roll in four.
            totalWeight += Math.max(1, weight.applyAsInt(entry));
        }

        int roll = nextInt.applyAsInt(totalWeight);
        int current = 0;
        for (T entry : entries) {
            // The weight is read again here. The extractor must return the same value in both
            // passes or the ranges shift.
            current += Math.max(1, weight.applyAsInt(entry));
            if (roll < current) {
                return entry;
            }
        }

        // Reached only if the roll is outside [0, totalWeight), for example when weights change
        // between the two passes.
        return entries.get(0);
    }
}
