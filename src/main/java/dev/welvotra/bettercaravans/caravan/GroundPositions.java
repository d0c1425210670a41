package dev.welvotra.bettercaravans.caravan;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Ground finding for the caravan's wander behaviour: pick a random or directional
 * spot within a range and snap it to the surface, plus position a trailing entity
 * a step behind another.
 */
public final class GroundPositions {
    private static final int RANDOM_ATTEMPTS = 4;

    private GroundPositions() {
    }

    /** Column surface position at (x, z), or {@code null} if the chunk is not loaded. */
    public static BlockPos getGroundPosition(ServerLevel level, int x, int z) {
        // An unloaded column yields null rather than loading the chunk.
        if (!level.hasChunk(x >> 4, z >> 4)) {
            return null;
        }
        // Leaves are ignored by this heightmap, so targets land under tree canopies rather than on
        // them.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }

    /** A sudden, undirected wander offset: random travel angle, random distance in the given range. */
    public static BlockPos getRandomGroundPosition(ServerLevel level, BlockPos center, double minDistance, double maxDistance, RandomSource random) {
        // Each attempt draws a fresh point. The result is null only if all four land in unloaded
        // chunks.
        for (int i = 0; i < RANDOM_ATTEMPTS; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // For example, with min 20, max 40 and a draw of 0.5, the distance is 30 blocks.
            double distance = Mth.lerp(random.nextDouble(), minDistance, maxDistance);
            // An angle of 0 points toward +x and PI/2 toward +z, matching getHeading.
            int x = center.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos ground = getGroundPosition(level, x, z);
            if (ground != null) {
                return ground;
            }
        }
        return null;
    }

    /**
     * A wander offset that on the first attempt mostly continues the caravan's current
     * heading; otherwise, and on retries, a new random heading is picked.
     */
    public static BlockPos getDirectionalGroundPosition(ServerLevel level, BlockPos center, CaravanData data, double minDistance, double maxDistance, RandomSource random) {
        for (int i = 0; i < RANDOM_ATTEMPTS; i++) {
            // On the first attempt, with 80% chance, the heading is nudged by at most ±0.175 rad.
            // Retries always reroll it, and the new heading is stored even if the point is
            // unusable.
            if (data.travelDirection != null && random.nextDouble() >= 0.2 && i == 0) {
                data.travelDirection += (random.nextDouble() - 0.5) * 0.35;
            } else {
                data.travelDirection = random.nextDouble() * Math.PI * 2.0;
            }

            double distance = Mth.lerp(random.nextDouble(), minDistance, maxDistance);
            int x = center.getX() + (int) Math.round(Math.cos(data.travelDirection) * distance);
            int z = center.getZ() + (int) Math.round(Math.sin(data.travelDirection) * distance);
            BlockPos ground = getGroundPosition(level, x, z);
            if (ground != null) {
                return ground;
            }
        }
        return null;
    }

    /** The ground point {@code distanceBehind} from {@code origin} along {@code heading}, for spacing a follower behind another mob. */
    public static BlockPos getGroundPositionFromOffset(ServerLevel level, BlockPos origin, double heading, double distanceBehind) {
        // Subtracting the offset places the point behind origin relative to the heading.
        int x = Mth.floor(origin.getX() - Math.cos(heading) * distanceBehind);
        int z = Mth.floor(origin.getZ() - Math.sin(heading) * distanceBehind);
        BlockPos ground = getGroundPosition(level, x, z);
        // For an unloaded column, origin's Y is used instead of the surface height.
        return ground != null ? ground : new BlockPos(x, origin.getY(), z);
    }

    /** Heading in radians from {@code from} toward {@code target}, or a random heading if there is no target. */
    public static double getHeading(BlockPos from, BlockPos target, RandomSource random) {
        if (target == null) {
            return random.nextDouble() * Math.PI * 2.0;
        }
        // Uses atan2(dz, dx); for example, a target straight along +x gives 0.
        return Math.atan2(target.getZ() - from.getZ(), target.getX() - from.getX());
    }
}
