/*
 * Grants an advancement to a player at most once per server run, keeping in-memory records by
 * player UUID. A grant is refused while the server is stopping, when already recorded, or while a
 * retry cooldown is pending. An advancement the player already has is recorded without a new
 * grant. When the grant call reports the advancement unavailable (null), a retry tick is stored
 * 1200 ticks ahead. clear() empties both maps.
 */
package dev.welvotra.bettercaravans.advancement;

import dev.welvotra.bettercaravans.BetterCaravans;
import dev.welvotra.bettercaravans.CaravanManager;
import dev.welvotra.bettercaravans.compat.McCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Grants BetterCaravans advancements and handles retry cooldown after lookup failure. */
public final class AdvancementService {

    /**
     * At 20 ticks per second this is 60 seconds.
     */
    private static final long RETRY_COOLDOWN_TICKS = 1200L; // ~60s
    /**
     * Advancement ids per player that were granted or found already done, so later calls skip the
     * lookups.
     */
    private static final Map<UUID, Set<String>> COMPLETED = new HashMap<>();
    /**
     * Per player and advancement, the game tick at which a failed grant may be tried again.
     */
    private static final Map<UUID, Map<String, Long>> RETRY_AT_TICK = new HashMap<>();

    private AdvancementService() {}

    public static boolean grant(ServerPlayer player, String advancementId) {
        if (CaravanManager.isServerStopping()) {
            return false;
        }
        if (COMPLETED.getOrDefault(player.getUUID(), Set.of()).contains(advancementId)) {
            return false;
        }

        long now = McCompat.getServerLevel(player).getGameTime();
        if (isOnCooldown(player, advancementId, now)) {
            return false;
        }

        if (McCompat.isAdvancementDone(player, advancementId)) {
            markComplete(player, advancementId);
            return false;
        }

        // Tri-state result: null means unavailable, while true or false is returned as-is after
        // marking complete. A failure at game time 5000 sets a retry at 6200.
        Boolean granted = McCompat.grantAllAdvancementCriteria(player, advancementId);
        if (granted == null) {
            BetterCaravans.LOGGER.warn("Advancement {} is not available; will retry later", advancementId);
            RETRY_AT_TICK.computeIfAbsent(player.getUUID(), ignored -> new HashMap<>())
                    .put(advancementId, now + RETRY_COOLDOWN_TICKS);
            return false;
        }

        markComplete(player, advancementId);
        return granted;
    }

    public static void clear() {
        COMPLETED.clear();
        RETRY_AT_TICK.clear();
    }

    /**
     * Also drops any pending retry for this advancement, and removes the player's retry map once
     * it is empty so no empty maps pile up.
     */
    private static void markComplete(ServerPlayer player, String advancementId) {
        COMPLETED.computeIfAbsent(player.getUUID(), ignored -> new HashSet<>()).add(advancementId);
        Map<String, Long> retries = RETRY_AT_TICK.get(player.getUUID());
        if (retries != null) {
            retries.remove(advancementId);
            if (retries.isEmpty()) {
                RETRY_AT_TICK.remove(player.getUUID());
            }
        }
    }

    private static boolean isOnCooldown(ServerPlayer player, String advancementId, long now) {
        Map<String, Long> retries = RETRY_AT_TICK.get(player.getUUID());
        if (retries == null) {
            return false;
        }
        Long retryTick = retries.get(advancementId);
        if (retryTick == null) {
            return false;
        }
        // With a retry tick of 6200, time 6199 is still on cooldown. At 6200 the entry is removed
        // and the grant proceeds.
        if (now >= retryTick) {
            retries.remove(advancementId);
            if (retries.isEmpty()) {
                RETRY_AT_TICK.remove(player.getUUID());
            }
            return false;
        }
        return true;
    }
}
