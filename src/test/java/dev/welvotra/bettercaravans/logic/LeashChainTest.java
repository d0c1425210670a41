/*
 * Checks the LeashChain rules: what to do with one link of a chain, whether the link counts as
 * owned afterwards, and how far a new link may be tied.
 */
package dev.welvotra.bettercaravans.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvotra.bettercaravans.logic.LeashChain.Action;
import dev.welvotra.bettercaravans.logic.LeashChain.Link;
import org.junit.jupiter.api.Test;

class LeashChainTest {
    /**
     * The arguments go to Link in this order: leashed, held by the expected holder, member, alive,
     * established, squared distance.
     */
    private static Action decide(boolean leashed, boolean expected, boolean member, boolean alive,
            boolean established, double distanceSq) {
        return LeashChain.decide(new Link(leashed, expected, member, alive, established, distanceSq));
    }

    @Test
    void keepsLeashUnlessHeldByWrongMember() {
        // A leash held by the expected holder is kept even with that holder dead and 10 blocks
        // off. A leash held by a non-member is kept too. Only a live member that is not the
        // expected holder is relinked.
        assertEquals(Action.KEEP, decide(true, true, true, false, true, 100));
        assertEquals(Action.KEEP, decide(true, false, false, false, true, 100));
        assertEquals(Action.RELINK, decide(true, false, true, true, true, 1));
    }

    @Test
    void waitsWhenHolderDeadOrTooFar() {
        assertEquals(Action.WAIT, decide(false, false, false, false, false, 1));
        // 25, that is 5 blocks squared, is the largest squared distance that still relinks; 25.01
        // waits.
        assertEquals(Action.WAIT, decide(true, false, true, true, true, 25.01));
        assertEquals(Action.RELINK, decide(false, false, false, true, false, 25));
    }

    @Test
    void leavesChainOnlyWhenEstablishedLinkLost() {
        // Same as the relink case above except that the link was established, so the unleashed
        // follower leaves the chain instead.
        assertEquals(Action.LEAVE_CHAIN, decide(false, false, false, true, true, 25));
    }

    @Test
    void ownedAfterRelinkOrKeepByExpectedHolder() {
        Link expected = new Link(true, true, true, true, true, 1);
        Link other = new Link(true, false, false, true, true, 1);
        // After RELINK the link is owned whoever held it before. After KEEP it is owned only if
        // the expected holder held it, and WAIT leaves even that link unowned.
        assertTrue(LeashChain.isOwnedAfter(other, Action.RELINK));
        assertTrue(LeashChain.isOwnedAfter(expected, Action.KEEP));
        assertFalse(LeashChain.isOwnedAfter(other, Action.KEEP));
        assertFalse(LeashChain.isOwnedAfter(expected, Action.WAIT));
    }

    @Test
    void newLinkAllowedUpToEightBlocks() {
        // 64 is 8 squared, the largest squared distance a new link may span.
        assertTrue(LeashChain.canTieNewLink(64));
        assertFalse(LeashChain.canTieNewLink(64.01));
    }
}
