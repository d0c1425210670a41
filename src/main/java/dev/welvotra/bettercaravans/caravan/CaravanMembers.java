/*
 * Records caravan membership in each member's persistent data under namespaced keys. These hold
 * the leader UUID as a string, a role, a follow order and a 0/1 leash-chain flag. Readers go
 * through McCompat helpers. getMembers finds living mobs in a box around a point whose leader
 * string matches, sorted by follow order. parseUuid turns missing, empty or malformed strings into
 * null instead of throwing.
 */
package dev.welvotra.bettercaravans.caravan;

import dev.welvotra.bettercaravans.compat.McCompat;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Persistent tags and lookups for caravan members. */
public final class CaravanMembers {

    public static final String ROLE_VILLAGER = "villager";
    public static final String ROLE_ANIMAL = "animal";
    public static final String ROLE_GOLEM = "golem";

    private static final String TAG_LEADER = "bettercaravans.leader";
    private static final String TAG_ROLE = "bettercaravans.role";
    private static final String TAG_FOLLOW_ORDER = "bettercaravans.follow_order";
    private static final String TAG_IN_LEASH_CHAIN = "bettercaravans.in_leash_chain";

    private CaravanMembers() {}

    /**
     * Writes all four keys on each call, overwriting any earlier caravan tags on the mob.
     */
    public static void tagMember(Mob member, UUID leaderId, String role, int followOrder, boolean inLeashChain) {
        CompoundTag data = member.getPersistentData();
        data.putString(TAG_LEADER, leaderId.toString());
        data.putString(TAG_ROLE, role);
        data.putInt(TAG_FOLLOW_ORDER, followOrder);
        data.putInt(TAG_IN_LEASH_CHAIN, inLeashChain ? 1 : 0);
    }

    public static UUID getLeaderId(Entity entity) {
        return parseUuid(McCompat.getPersistentString(entity, TAG_LEADER));
    }

    public static String getRole(Entity entity) {
        return McCompat.getPersistentString(entity, TAG_ROLE);
    }

    public static int getFollowOrder(Entity entity) {
        // Untagged entities default to Integer.MAX_VALUE, so they sort after every tagged member.
        return McCompat.getPersistentInt(entity, TAG_FOLLOW_ORDER, Integer.MAX_VALUE);
    }

    public static boolean isInLeashChain(Entity entity) {
        // Only a stored value of exactly 1 counts as being in the chain, and a missing key reads
        // as 0.
        return McCompat.getPersistentInt(entity, TAG_IN_LEASH_CHAIN, 0) == 1;
    }

    public static void leaveLeashChain(Mob member) {
        member.getPersistentData().putInt(TAG_IN_LEASH_CHAIN, 0);
    }

    public static List<Mob> getMembers(ServerLevel level, Entity leader, double radius) {
        return getMembers(level, leader.getUUID(), leader.blockPosition(), radius);
    }

    public static List<Mob> getMembers(ServerLevel level, UUID leaderId, BlockPos center, double radius) {
        String leaderTag = leaderId.toString();
        // An axis-aligned cube, not a sphere, with side 2*radius around the block's corner. For
        // example, center x 10 with radius 16 spans x from -6 to 26, so mobs in the corners may be
        // farther than radius away.
        AABB area = new AABB(
                center.getX() - radius, center.getY() - radius, center.getZ() - radius,
                center.getX() + radius, center.getY() + radius, center.getZ() + radius);

        // The match compares the stored text with leaderId.toString(), so a tag written in any
        // other UUID form would not match.
        List<Mob> members = level.getEntitiesOfClass(Mob.class, area,
                mob -> mob.isAlive() && leaderTag.equals(McCompat.getPersistentString(mob, TAG_LEADER)));
        // List.sort is stable, so members with equal follow order keep the order in which they
        // were found.
        members.sort(Comparator.comparingInt(CaravanMembers::getFollowOrder));
        return members;
    }

    public static UUID parseUuid(String raw) {
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignoredMalformedUuid) {
            return null;
        }
    }
}
