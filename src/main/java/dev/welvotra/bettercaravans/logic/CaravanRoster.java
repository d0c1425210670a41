package dev.welvotra.bettercaravans.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;

/**
 * Caravan registry: one entry per active caravan, keyed by the
 * leader's UUID. Each entry also remembers the dimension the leader
 * was registered in.
 */
public final class CaravanRoster<T> {
    /**
     * Both maps always share one key set: put, remove and clear each touch both maps together.
     */
    private final Map<UUID, T> byLeader = new HashMap<>();
    private final Map<UUID, String> dimensionByLeader = new HashMap<>();

    public void put(UUID leaderId, T data, String dimensionId) {
        byLeader.put(leaderId, data);
        dimensionByLeader.put(leaderId, dimensionId);
    }

    public T get(UUID leaderId) {
        return byLeader.get(leaderId);
    }

    public void remove(UUID leaderId) {
        byLeader.remove(leaderId);
        dimensionByLeader.remove(leaderId);
    }

    /** The dimension this caravan's leader was registered in, if known. */
    public String getDimensionId(UUID leaderId) {
        return dimensionByLeader.get(leaderId);
    }

    /** Updates the dimension of an already registered leader. */
    public void setDimensionId(UUID leaderId, String dimensionId) {
        // Unknown leaders are ignored, so the dimension map never gains a key without a caravan
        // entry.
        if (byLeader.containsKey(leaderId)) {
            dimensionByLeader.put(leaderId, dimensionId);
        }
    }

    public boolean isEmpty() {
        return byLeader.isEmpty();
    }

    public int size() {
        return byLeader.size();
    }

    /** A snapshot of the leader keys, safe to iterate while mutating. */
    public List<UUID> getLeaderIds() {
        return new ArrayList<>(byLeader.keySet());
    }

    public void clear() {
        byLeader.clear();
        dimensionByLeader.clear();
    }

    /**
     * Removes every entry for which {@code removeWhenTrue} returns
     * true. Iterates over a key snapshot, so the predicate may mutate
     * the roster.
     */
    public void forEachSafely(BiPredicate<UUID, T> removeWhenTrue) {
        for (UUID leaderId : getLeaderIds()) {
            // Null when the predicate already removed this leader while handling an earlier one;
            // such keys are skipped, not tested.
            T data = byLeader.get(leaderId);

            if (data != null && removeWhenTrue.test(leaderId, data)) {
                remove(leaderId);
            }
        }
    }
}
