package dev.welvotra.bettercaravans.logic;

import java.util.function.IntUnaryOperator;

/**
 * Dependency-free random helpers.
 */
public final class Rand {
    private Rand() {}

    /**
     * A uniform random int in [min, max], backed by {@code nextInt},
     * the exclusive-upper-bound source (e.g. {@code RandomSource::nextInt}).
     */
    public static int range(int min, int max, IntUnaryOperator nextInt) {
        // The span is inclusive: 2..5 calls nextInt(4). When max <= min, min is returned and no
        // random number is drawn.
        return max <= min ? min : min + nextInt.applyAsInt(max - min + 1);
    }
}
