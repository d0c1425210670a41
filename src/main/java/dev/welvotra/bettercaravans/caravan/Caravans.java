package dev.welvotra.bettercaravans.caravan;

import dev.welvotra.bettercaravans.BetterCaravans;
import dev.welvotra.bettercaravans.BetterCaravansConfig;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.compat.McEntityTypes;
import dev.welvotra.bettercaravans.logic.CaravanRoster;
import dev.welvotra.bettercaravans.raid.RaidController;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;

/**
 * The owner of live caravan state: the leader roster plus the lifecycle
 * operations that act on it (register, resolve a leader, remove a caravan, clean up
 * after unloads, and despawn on player distance).
 */
public final class Caravans {
    /** Radius used to scan for a caravan's members. */
    public static final double MEMBER_SCAN_RADIUS = 64.0;

    /**
     * Keyed by leader UUID, with the dimension each leader was last seen in.
     */
    private static final CaravanRoster<CaravanData> ROSTER = new CaravanRoster<>();

    private Caravans() {
    }

    /** The live roster. */
    public static CaravanRoster<CaravanData> getRoster() {
        return ROSTER;
    }

    /** Registers a newly spawned leader's state. */
    public static void register(Mob leader, CaravanData data, ServerLevel level) {
        ROSTER.put(leader.getUUID(), data, McCompat.getDimensionId(level));
    }

    /** Finds a leader by scanning every loaded level, recording the level it was found in. */
    public static Mob findLeader(MinecraftServer server, UUID leaderId) {
        for (ServerLevel level : server.getAllLevels()) {
            // Only a wandering trader with this UUID counts as the leader. The dimension is
            // refreshed so later chunk and orphan checks look in the right level.
            if (level.getEntity(leaderId) instanceof Mob mob && mob.getType() == McEntityTypes.WANDERING_TRADER) {
                ROSTER.setDimensionId(leaderId, McCompat.getDimensionId(level));
                return mob;
            }
        }
        return null;
    }

    /** The nearest registered leader in {@code level} to {@code pos}, or {@code null} if none. */
    public static Mob getNearestLeader(ServerLevel level, BlockPos pos) {
        String dimensionId = McCompat.getDimensionId(level);
        Mob nearest = null;
        double best = Double.MAX_VALUE;
        for (UUID leaderId : ROSTER.getLeaderIds()) {
            // Leaders registered to another dimension are skipped before any entity lookup.
            if (!dimensionId.equals(ROSTER.getDimensionId(leaderId)) || !(level.getEntity(leaderId) instanceof Mob mob)
                    || mob.getType() != McEntityTypes.WANDERING_TRADER) {
                continue;
            }
            // Distance is measured to the block's corner, not its centre.
            double distance = mob.distanceToSqr(pos.getX(), pos.getY(), pos.getZ());
            if (distance < best) {
                best = distance;
                nearest = mob;
            }
        }
        return nearest;
    }

    /** Fully retires a caravan: removes its members and raiders, discards the leader, and drops its state. */
    public static void removeCaravan(ServerLevel level, Mob leader, CaravanData data, String reason) {
        // The search radius is at least the despawn distance, so straggling members within player
        // range are also removed.
        discardMembersAround(level, leader.getUUID(), leader.blockPosition());
        if (data.raidData != null) {
            RaidController.discardRaiders(level, data.raidData);
        }
        leader.discard();
        ROSTER.remove(leader.getUUID());
        BetterCaravans.LOGGER.debug("Removed caravan {} due to {}", leader.getUUID(), reason);
    }

    /**
     * True if the entities of the chunk holding a caravan's last known leader position are
     * loaded; they come in some ticks after the chunk itself.
     */
    public static boolean isLastLeaderPositionLoaded(MinecraftServer server, UUID leaderId, CaravanData data) {
        if (data.lastLeaderPos == null) {
            // With no known position, the caravan counts as loaded so it is retired;
            // discardOrphanedMembers then has nothing to search around.
            return true;
        }
        String dimensionId = ROSTER.getDimensionId(leaderId);
        for (ServerLevel level : server.getAllLevels()) {
            // With no recorded dimension, the first level the server returns decides the answer.
            if (dimensionId != null && !dimensionId.equals(McCompat.getDimensionId(level))) {
                continue;
            }
            return level.areEntitiesLoaded(ChunkPos.asLong(data.lastLeaderPos));
        }
        // No level matched the recorded dimension, so the caravan is treated as loaded and
        // retired.
        return true;
    }

    /** Discards any members/raiders left behind once a caravan's leader is no longer loaded. */
    public static void discardOrphanedMembers(MinecraftServer server, UUID leaderId, CaravanData data) {
        if (data.lastLeaderPos == null) {
            return;
        }
        String dimensionId = ROSTER.getDimensionId(leaderId);
        // With no recorded dimension, every level is swept.
        for (ServerLevel level : server.getAllLevels()) {
            if (dimensionId != null && !dimensionId.equals(McCompat.getDimensionId(level))) {
                continue;
            }
            discardMembersAround(level, leaderId, data.lastLeaderPos);
            if (data.raidData != null) {
                RaidController.discardRaiders(level, data.raidData);
            }
        }
    }

    /** Discards every member of the caravan within an expanded area around {@code center}. */
    private static void discardMembersAround(ServerLevel level, UUID leaderId, BlockPos center) {
        // For example, a despawn distance of 128 widens the sweep from 64 to 128 blocks.
        double radius = Math.max(MEMBER_SCAN_RADIUS, BetterCaravansConfig.despawnDistance);
        for (Mob member : CaravanMembers.getMembers(level, leaderId, center, radius)) {
            member.discard();
        }
    }

    /** True if any player is within {@code radius} of the entity in this level. */
    public static boolean isAnyPlayerNear(ServerLevel level, Entity entity, double radius) {
        // Squared distances are compared to avoid a square root per player.
        double radiusSq = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(entity) <= radiusSq) {
                return true;
            }
        }
        return false;
    }

    /** Empties the roster. */
    public static void clear() {
        ROSTER.clear();
    }
}
