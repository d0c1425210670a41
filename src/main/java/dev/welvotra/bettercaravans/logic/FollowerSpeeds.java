package dev.welvotra.bettercaravans.logic;

/**
 * Follower speed-boost multiplier by distance gap to the leader (gap
 * squared) so followers never fall behind, with a dead zone under 16
 * squared blocks to avoid jittering near the leader.
 */
public final class FollowerSpeeds {
    private FollowerSpeeds() {}

    public static double getMultiplier(double distanceSq) {
        // Thresholds are squared distances: 100, 36 and 16 are 10, 6 and 4 blocks. Each bound is
        // exclusive, so exactly 16 gives 1.0.
        if (distanceSq > 100) {
            return 2.0;
        } else if (distanceSq > 36) {
            return 1.6;
        } else if (distanceSq > 16) {
            return 1.25;
        } else {
            return 1.0;
        }
    }
}
