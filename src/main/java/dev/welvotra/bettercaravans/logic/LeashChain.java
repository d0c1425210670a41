package dev.welvotra.bettercaravans.logic;

/**
 * The leash-chain repair decision for one follower: keep a valid link,
 * re-tie to the expected holder when close enough, wait, or leave the
 * chain when an established link was lost.
 */
public final class LeashChain {
    private LeashChain() {}

    /** Tie a fresh link only when this close. */
    public static final double RELINK_DISTANCE = 5.0;
    /**
     * 25 squared blocks.
     */
    public static final double RELINK_DISTANCE_SQR = RELINK_DISTANCE * RELINK_DISTANCE;

    /** The longest gap at which a new link may be tied. */
    public static final double MAX_SAFE_LINK_DISTANCE = 8.0;
    /**
     * 64 squared blocks, so a new link may span farther than the 5-block relink distance.
     */
    public static final double MAX_SAFE_LINK_DISTANCE_SQR =
            MAX_SAFE_LINK_DISTANCE * MAX_SAFE_LINK_DISTANCE;

    public enum Action {
        /** Leave the current leash as it is. */
        KEEP,
        /** Tie to the expected holder. */
        RELINK,
        /** Holder dead or out of range; leave untouched. */
        WAIT,
        /** An established link was lost; leave the chain. */
        LEAVE_CHAIN
    }

    /** Immutable snapshot of one follower's leash state. */
    public record Link(boolean leashed, boolean heldByExpectedHolder, boolean heldByCaravanMember,
            boolean expectedHolderAlive, boolean linkWasEstablished, double distanceSq) {}

    public static Action decide(Link link) {
        // A leash held by something outside the caravan is also kept. Only a leash held by the
        // wrong caravan member falls through.
        if (link.leashed() && (link.heldByExpectedHolder() || !link.heldByCaravanMember())) {
            return Action.KEEP;
        } else if (!link.expectedHolderAlive() || link.distanceSq() > RELINK_DISTANCE_SQR) {
            return Action.WAIT;
        } else if (link.leashed() || !link.linkWasEstablished()) {
            return Action.RELINK;
        } else {
            return Action.LEAVE_CHAIN;
        }
    }

    /** True when the next action leaves this follower as the expected holder's lead. */
    public static boolean isOwnedAfter(Link link, Action action) {
        // && binds tighter than ||, so KEEP counts only when the expected holder holds the leash.
        return action == Action.RELINK || action == Action.KEEP && link.heldByExpectedHolder();
    }

    /** Whether a new link can be tied at this gap (squared distance). */
    public static boolean canTieNewLink(double distanceSq) {
        return distanceSq <= MAX_SAFE_LINK_DISTANCE_SQR;
    }
}
