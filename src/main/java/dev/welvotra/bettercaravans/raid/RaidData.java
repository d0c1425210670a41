/*
 * Mutable state of one caravan raid: spawned raider UUIDs in spawn order, kill tally, and the
 * players who took part.
 */
package dev.welvotra.bettercaravans.raid;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class RaidData {
    public boolean active;
    public int totalRaiders;
    public int killedCount;
    public final Set<UUID> raiderIds = new LinkedHashSet<>();
    public final Set<UUID> participants = new HashSet<>();
}
