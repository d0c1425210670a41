package dev.welvotra.bettercaravans.caravan;

import dev.welvotra.bettercaravans.BetterCaravansConfig;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.logic.FollowerPathing;
import dev.welvotra.bettercaravans.logic.FollowerSpeeds;
import dev.welvotra.bettercaravans.logic.LeashChain;
import dev.welvotra.bettercaravans.logic.Rand;
import dev.welvotra.bettercaravans.raid.RaidController;
import dev.welvotra.bettercaravans.stop.CaravanStops;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.Merchant;

/**
 * Drives the per-caravan server tick: lifespan and player-distance despawn, the
 * leader's roaming movement, caravan pauses, the follower leash chain and raid
 * cadence. Each caravan's tick takes the leader and its {@link CaravanData} and
 * reports back whether the caravan should be retired.
 */
public final class CaravanTicker {
    private CaravanTicker() {
    }

    /** Ticks every active caravan, retiring the ones that should be removed. */
    public static void tickAll(MinecraftServer server) {
        // The callback returns true to retire a roster entry. A live leader decides for itself,
        // and anything else is handled below.
        Caravans.getRoster().forEachSafely((leaderId, data) -> {
            Mob leader = Caravans.findLeader(server, leaderId);
            if (leader != null && leader.isAlive()) {
                return tickCaravan(leader, data);
            }

            // Do not treat a leader in an unloaded last-known chunk as orphaned.
            if (leader != null || Caravans.isLastLeaderPositionLoaded(server, leaderId, data)) {
                // The leader was found but is dead, or it is missing while the entities of its last
                // chunk are loaded. Either way the caravan is gone, so its members and raiders are
                // swept and the entry is dropped.
                Caravans.discardOrphanedMembers(server, leaderId, data);
                return true;
            }
            // The entry is kept so the caravan resumes when the leader's chunk loads again. Its
            // links are forgotten, as members read back from disk are tied again only in their
            // first tick, and until then look like members whose leash was taken.
            data.leashChainHolders.clear();
            return false;
        });
    }

    /** Runs one caravan's per-tick update; returns {@code true} when the caravan should be removed. */
    private static boolean tickCaravan(Mob leader, CaravanData data) {
        ServerLevel level = McCompat.serverLevelOf(leader);
        long now = level.getGameTime();
        // Removal checks run first so that a retired caravan never gets moved, leashed or raided
        // on the same tick.
        if (isExpired(now, data)) {
            Caravans.removeCaravan(level, leader, data, "expired");
            return true;
        }
        if (!Caravans.isAnyPlayerNear(level, leader, BetterCaravansConfig.despawnDistance)) {
            Caravans.removeCaravan(level, leader, data, "far_from_players");
            return true;
        }

        RandomSource random = level.getRandom();
        // The pause roll comes before the movement branch, so a pause that starts this tick stops
        // navigation at once. The leader also stands still while a player trades with it, since
        // the trade ends once the player is more than 4 blocks away.
        tickPauseState(now, data, random);
        List<Mob> members = CaravanMembers.getMembers(level, leader, Caravans.MEMBER_SCAN_RADIUS);

        if (now < data.pauseUntilTick || leader instanceof Merchant merchant && merchant.getTradingPlayer() != null) {
            leader.getNavigation().stop();
        } else {
            tickLeaderMovement(level, leader, data, now);
        }

        updateFollowers(level, leader, data, members);
        RaidController.tickRaid(leader, data, level);
        // This is recorded every tick, so the stuck sample compares against the position from one
        // tick earlier.
        data.lastLeaderPos = leader.blockPosition();
        return false;
    }

    /** True once the caravan has lived past its configured lifespan. */
    private static boolean isExpired(long now, CaravanData data) {
        // A day is 24000 ticks; for example, a lifespan of 3 days expires at 72000 ticks of age.
        return now - data.birthTime >= BetterCaravansConfig.caravanLifespanDays * 24000L;
    }

    /** Advances the pause schedule, rolling for a new rest period when due. */
    private static void tickPauseState(long now, CaravanData data, RandomSource random) {
        if (now < data.nextPauseCheckTick) {
            return;
        }
        // The next check is scheduled even when no pause is rolled. The interval is clamped to at
        // least 20 ticks, so a zero setting cannot roll every tick.
        data.nextPauseCheckTick = now + Math.max(1, BetterCaravansConfig.caravanPauseCheckIntervalSeconds) * 20L;
        // No new pause is rolled while one is active. The roll uses <=, so a chance of 1.0 always
        // pauses.
        if (now < data.pauseUntilTick || !(random.nextDouble() <= BetterCaravansConfig.caravanPauseChance)) {
            return;
        }
        int pauseSeconds = Rand.range(BetterCaravansConfig.caravanPauseMinSeconds,
                BetterCaravansConfig.caravanPauseMaxSeconds, random::nextInt);
        // A pause always lasts at least 20 ticks, even if the configured range yields zero or
        // less.
        data.pauseUntilTick = now + Math.max(1, pauseSeconds) * 20L;
    }

    /** Re-paths the leader every 10 ticks, detecting when it has become stuck. */
    private static void tickLeaderMovement(ServerLevel level, Mob leader, CaravanData data, long now) {
        // Stuck detection samples every 40 ticks. Block positions differ in whole blocks, so <
        // 0.04 only holds when the block is unchanged. Five still samples in a row, about 200
        // ticks, force a new target.
        if (now % 40L == 0L) {
            if (data.lastLeaderPos != null && data.lastLeaderPos.distSqr(leader.blockPosition()) < 0.04
                    && leader.getNavigation().isDone()) {
                data.stuckChecks++;
            } else {
                data.stuckChecks = 0;
            }
        }
        if (now % 10L != 0L) {
            return;
        }
        BlockPos leaderTarget = resolveLeaderTarget(level, leader, data);
        boolean moving = leaderTarget != null && leader.getNavigation().moveTo(leaderTarget.getX() + 0.5, leaderTarget.getY(),
                leaderTarget.getZ() + 0.5, BetterCaravansConfig.caravanMoveSpeed);
        // This covers no target, a failed path, or a stuck leader, and picks a fixed 32 to 56
        // block fallback. Zeroing wanderUntilTick makes the next re-path refresh the wander target
        // instead of keeping this one. A target in chunks not loaded yet, such as a far village,
        // has no path, so the fallback is then aimed toward it.
        if (!moving || data.stuckChecks >= 5) {
            data.wanderUntilTick = 0L;
            if (!moving && leaderTarget != null) {
                data.travelDirection = GroundPositions.getHeading(leader.blockPosition(), leaderTarget, level.getRandom());
            }
            data.wanderTarget = GroundPositions.getDirectionalGroundPosition(level, leader.blockPosition(), data, 32.0, 56.0,
                    level.getRandom());
            if (data.wanderTarget != null) {
                leader.getNavigation().moveTo(data.wanderTarget.getX() + 0.5, data.wanderTarget.getY(),
                        data.wanderTarget.getZ() + 0.5, BetterCaravansConfig.caravanMoveSpeed);
            }
            data.stuckChecks = 0;
        }
    }

    /** Chooses the leader's destination: its target village, otherwise a refreshed wander target. */
    private static BlockPos resolveLeaderTarget(ServerLevel level, Mob leader, CaravanData data) {
        BlockPos village = data.targetPos;
        // The village is only the target while the leader is more than 8 blocks (64 squared) away
        // across the ground (the located village has height 0); once inside that radius it is
        // dropped, so the caravan wanders on instead of being pulled back.
        if (village != null && leader.blockPosition().distSqr(new BlockPos(village.getX(), leader.blockPosition().getY(), village.getZ())) > 64.0) {
            return village;
        }
        data.targetPos = null;

        long now = level.getGameTime();
        // Pick a wandering target if there is none, the leader has reached it, or it is time for a new one.
        boolean refreshWander = data.wanderTarget == null || leader.blockPosition().distSqr(data.wanderTarget) < 36.0 || now >= data.wanderUntilTick;
        if (refreshWander) {
            RandomSource random = level.getRandom();
            BlockPos nearestStop = CaravanStops.getNearestStop(level, leader.blockPosition(), BetterCaravansConfig.stopSearchDistance);

            // Half the time prefer a nearby caravan stop as the next target.
            if (nearestStop != null && random.nextBoolean()) {
                data.wanderTarget = nearestStop;
            } else {
                data.wanderTarget = GroundPositions.getDirectionalGroundPosition(level, leader.blockPosition(), data, BetterCaravansConfig.caravanWanderMinDistance,
                        BetterCaravansConfig.caravanWanderMaxDistance, random);
            }
            // Seconds are converted to ticks at 20 per second.
            data.wanderUntilTick = now + Rand.range(BetterCaravansConfig.caravanWanderMinSeconds,
                    BetterCaravansConfig.caravanWanderMaxSeconds, random::nextInt) * 20L;
        }
        return data.wanderTarget;
    }

    /**
     * Each follower paths to the member before it in list order, forming a line behind the leader.
     */
    private static void updateFollowers(ServerLevel level, Mob leader, CaravanData data, List<Mob> members) {
        maintainLeashChain(leader, data, members);
        long now = level.getGameTime();
        Mob previousEntity = leader;
        int followIndex = 0;
        for (Mob member : members) {
            // The index advances for golems too, so repath staggering follows list position.
            int index = followIndex++;

            // A follower whose predecessor is dead is not moved this tick, but it still becomes
            // the next one's target.
            if (previousEntity.isAlive()) {
                double distanceSq = member.distanceToSqr(previousEntity);
                double baseSpeed = CaravanMembers.ROLE_VILLAGER.equals(CaravanMembers.getRole(member)) ? BetterCaravansConfig.villagerMoveSpeed
                        : BetterCaravansConfig.caravanMoveSpeed;

                // Members within 2 blocks (4 squared) of their predecessor are left alone.
                if (distanceSq > 4.0 && FollowerPathing.shouldRepath(now, index, member.getNavigation().isDone())) {
                    member.getNavigation().moveTo(previousEntity, baseSpeed * FollowerSpeeds.getMultiplier(distanceSq));
                }
            }
            // Golems follow too but never become previousEntity, so the next member follows
            // whoever was ahead of the golem.
            if (!CaravanMembers.ROLE_GOLEM.equals(CaravanMembers.getRole(member))) {
                previousEntity = member;
            }
        }
    }

    /** Keeps the leash chain behind the leader and records each owned link by holder UUID. */
    private static void maintainLeashChain(Mob leader, CaravanData data, List<Mob> members) {
        // Built separately because describeLink reads last tick's owned links. They are replaced
        // only after the whole chain has been decided.
        Map<UUID, UUID> ownedLinks = new HashMap<>();
        Mob expectedHolder = leader;
        for (Mob member : members) {
            if (!CaravanMembers.isInLeashChain(member)) {
                continue;
            }

            LeashChain.Link link = describeLink(leader, member, expectedHolder, data);
            LeashChain.Action action = LeashChain.decide(link);
            if (action == LeashChain.Action.RELINK) {
                member.setLeashedTo(expectedHolder, true);
            } else if (action == LeashChain.Action.LEAVE_CHAIN) {
                CaravanMembers.leaveLeashChain(member);
            }

            if (LeashChain.isOwnedAfter(link, action)) {
                ownedLinks.put(member.getUUID(), expectedHolder.getUUID());
            }
            expectedHolder = member;
        }
        // Replacing the whole map drops members that are no longer scanned or no longer in the
        // chain.
        data.leashChainHolders.clear();
        data.leashChainHolders.putAll(ownedLinks);
    }

    /** Describes one link of the leash chain for the pure {@link LeashChain#decide} function. */
    private static LeashChain.Link describeLink(Mob leader, Mob member, Mob expectedHolder, CaravanData data) {
        Entity holder = member.isLeashed() ? member.getLeashHolder() : null;
        return new LeashChain.Link(
                holder != null,
                holder == expectedHolder,
                holder != null && belongsToCaravan(leader, holder),
                expectedHolder.isAlive(),
                expectedHolder.getUUID().equals(data.leashChainHolders.get(member.getUUID())),
                member.distanceToSqr(expectedHolder));
    }

    private static boolean belongsToCaravan(Mob leader, Entity entity) {
        // The holder counts if it is the leader itself or an entity tagged with this leader's
        // UUID.
        return entity == leader || leader.getUUID().equals(CaravanMembers.getLeaderId(entity));
    }
}
