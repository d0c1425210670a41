package dev.welvotra.bettercaravans.logic;

/**
 * Schedule for follower re-pathing attempts. Re-paths are staggered
 * per follower (index-offset) so they do not all happen on the same tick.
 */
public final class FollowerPathing {
    private FollowerPathing() {}

    /** Game ticks between re-path attempts for a given follower slot. */
    public static final int REPATH_INTERVAL_TICKS = 10;

    /** A follower repaths only if its navigation stopped or its turn came up. */
    public static boolean shouldRepath(long gameTime, int followIndex, boolean navigationDone) {
        // floorMod keeps the result non-negative. Follower index 0 repaths at ticks 10, 20, ...;
        // index 3 repaths at ticks 7, 17, ...
        return navigationDone || Math.floorMod(gameTime + followIndex, REPATH_INTERVAL_TICKS) == 0;
    }
}
