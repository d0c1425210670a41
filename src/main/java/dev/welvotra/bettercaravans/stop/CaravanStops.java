/*
 * Builds small caravan campsites in newly generated terrain and tracks them per dimension.
 * onChunkLoaded queues loaded chunks that have no inhabited time. drainPendingChunks handles up to
 * 256 of them per call: it rolls the generation chance, checks spacing and puts a ground position
 * into PENDING_STOPS. processPendingStops later builds a camp at each candidate once its area is
 * loaded and free of water and nearby players. placeCaravanStop records each campfire position in
 * CARAVAN_STOPS, which the spacing checks, discovery advancements and getNearestStop all read. All
 * of this state lives only in memory, in static collections, and clear() empties them.
 */
package dev.welvotra.bettercaravans.stop;

import dev.welvotra.bettercaravans.BetterCaravansConfig;
import dev.welvotra.bettercaravans.CaravanManager;
import dev.welvotra.bettercaravans.advancement.AdvancementService;
import dev.welvotra.bettercaravans.caravan.CaravanSpawner;
import dev.welvotra.bettercaravans.caravan.GroundPositions;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.logic.Rand;
import dev.welvotra.bettercaravans.loot.ChestLootFiller;
import dev.welvotra.bettercaravans.loot.SlotContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class CaravanStops {

    public static final String STOP_ADVANCEMENT_ID = "bettercaravans:caravan_stop_finder";
    /**
     * Limit on queue entries handled per drainPendingChunks call; the rest wait for later calls.
     */
    private static final int MAX_CHUNKS_PER_TICK = 256;
    /**
     * Ten blocks, squared: a player this close to a recorded campfire earns STOP_ADVANCEMENT_ID.
     */
    private static final double DISCOVERY_DISTANCE_SQR = 100.0;

    private record PendingChunk(String dimensionId, int chunkX, int chunkZ) {
    }

    private static final ConcurrentLinkedQueue<PendingChunk> CHUNK_QUEUE = new ConcurrentLinkedQueue<>();
    /**
     * Placed stops per dimension id, stored as campfire positions rather than as the chosen
     * centers.
     */
    private static final Map<String, Set<BlockPos>> CARAVAN_STOPS = new HashMap<>();
    /**
     * Candidate centers waiting to be placed, per dimension; a List kept free of duplicates by a
     * contains check before each add.
     */
    private static final Map<String, List<BlockPos>> PENDING_STOPS = new HashMap<>();

    private CaravanStops() {
    }

    public static void onChunkLoaded(ServerLevel level, LevelChunk chunk, long inhabitedTime) {
        if (CaravanManager.isServerStopping()) {
            return;
        }

        // Stops are only made where caravans may travel, not on the Nether roof or in the End's void.
        if (!BetterCaravansConfig.enableCaravanStops || !CaravanSpawner.isDimensionAllowed(level)) {
            return;
        }

        // Only chunks where players have spent no time get stops, so camps are not built into
        // areas players have already explored.
        if (inhabitedTime > 0L) {
            return;
        }

        CHUNK_QUEUE.add(new PendingChunk(
                McCompat.getDimensionId(level),
                McCompat.getChunkX(chunk),
                McCompat.getChunkZ(chunk)
        ));
    }

    public static void drainPendingChunks(MinecraftServer server) {
        if (CHUNK_QUEUE.isEmpty()) {
            return;
        }

        // When stops are disabled the queue is emptied so it doesn't keep growing.
        if (!BetterCaravansConfig.enableCaravanStops) {
            CHUNK_QUEUE.clear();
            return;
        }

        for (int i = 0; i < MAX_CHUNKS_PER_TICK; i++) {
            PendingChunk pending = CHUNK_QUEUE.poll();
            if (pending == null) {
                return;
            }
            ServerLevel level = findLevel(server, pending.dimensionId());
            if (level == null) {
                continue;
            }

            RandomSource random = level.getRandom();
            if (random.nextDouble() > BetterCaravansConfig.structureGenerationChance) {
                continue;
            }
            // Spacing is checked here only against placed stops, not against other candidates;
            // processPendingStops checks again before building.
            if (!isFarEnoughFromOtherStops(pending.dimensionId(), pending.chunkX(), pending.chunkZ())) {
                continue;
            }
            // The chunk may have been unloaded since it was queued; such entries are dropped.
            if (!level.hasChunk(pending.chunkX(), pending.chunkZ())) {
                continue;
            }

            // Picks a random column inside the chunk: chunk 3 gives x in 48..63, and chunk -1
            // gives x in -16..-1.
            int worldX = (pending.chunkX() << 4) + random.nextInt(16);
            int worldZ = (pending.chunkZ() << 4) + random.nextInt(16);
            BlockPos center = GroundPositions.getGroundPosition(level, worldX, worldZ);
            if (center == null) {
                continue;
            }

            // A player nearby drops the candidate here, while processPendingStops only postpones
            // it.
            if (isAnyPlayerCloserThan(level, center, BetterCaravansConfig.stopMinPlayerDistance)) {
                continue;
            }

            List<BlockPos> pendingStops = PENDING_STOPS.computeIfAbsent(pending.dimensionId(), key -> new ArrayList<>());
            if (!pendingStops.contains(center)) {
                pendingStops.add(center);
            }
        }
    }

    public static void processPendingStops(MinecraftServer server) {
        if (CaravanManager.isServerStopping()) {
            return;
        }

        if (PENDING_STOPS.isEmpty()) {
            return;
        }

        if (!BetterCaravansConfig.enableCaravanStops) {
            PENDING_STOPS.clear();
            return;
        }

        // This limit applies to each dimension separately, and is at least 1 even if it is
        // configured as 0 or less.
        int placementsPerTick = Math.max(1, BetterCaravansConfig.stopPlacementsPerTick);
        for (ServerLevel level : server.getAllLevels()) {
            String dimensionId = McCompat.getDimensionId(level);
            List<BlockPos> pending = PENDING_STOPS.get(dimensionId);
            if (pending == null || pending.isEmpty()) {
                continue;
            }

            int placed = 0;
            // Walks from the end so remove(i) never shifts entries still to be visited; the newest
            // candidates are tried first. A candidate whose chunk or surrounding area is not
            // loaded, or that has a player nearby, stays for a later tick.
            for (int i = pending.size() - 1; i >= 0 && placed < placementsPerTick; i--) {
                BlockPos center = pending.get(i);
                int chunkX = center.getX() >> 4;
                int chunkZ = center.getZ() >> 4;
                if (!level.hasChunk(chunkX, chunkZ)) {
                    continue;
                }

                // Checked again because a stop placed earlier, possibly in this same loop, may now
                // be too close; such candidates are dropped for good.
                if (!isFarEnoughFromOtherStops(dimensionId, chunkX, chunkZ)) {
                    pending.remove(i);
                    continue;
                }

                int waterRadius = Math.max(0, BetterCaravansConfig.stopWaterAvoidRadius);
                if (!isAreaLoaded(level, center, waterRadius)) {
                    continue;
                }

                // Water within the radius, or a column that isn't loaded, rejects the candidate
                // permanently.
                if (isNearWaterNoChunkLoads(level, center, waterRadius)) {
                    pending.remove(i);
                    continue;
                }

                if (isAnyPlayerCloserThan(level, center, BetterCaravansConfig.stopMinPlayerDistance)) {
                    continue;
                }

                placeCaravanStop(level, center);
                pending.remove(i);
                placed++;
            }

            // Empty lists are removed so the PENDING_STOPS.isEmpty early return can apply.
            if (pending.isEmpty()) {
                PENDING_STOPS.remove(dimensionId);
            }
        }
    }

    /**
     * Builds the camp around a campfire on the surface two blocks toward +x and +z from center.
     * Each decoration goes on the surface of its own column, falling back to the campfire's Y.
     * Blocks only replace air or replaceable states, so overlapping rolls, such as hay landing on
     * the campfire, are skipped. The campfire position is recorded even if the campfire itself
     * couldn't be placed.
     */
    public static void placeCaravanStop(ServerLevel level, BlockPos center) {
        RandomSource random = level.getRandom();
        BlockPos firePos = getSurfaceOrFallback(level, center.getX() + 2, center.getZ() + 2, center);

        placeIfReplaceable(level, firePos, Blocks.CAMPFIRE);

        // Logs go at z-1 and z+1 of the fire, fences at x+1 and x-1.
        placeOnSurface(level, firePos.getX(), firePos.getZ() - 1, firePos, Blocks.OAK_LOG);
        placeOnSurface(level, firePos.getX(), firePos.getZ() + 1, firePos, Blocks.OAK_LOG);
        placeOnSurface(level, firePos.getX() + 1, firePos.getZ(), firePos, Blocks.OAK_FENCE);
        placeOnSurface(level, firePos.getX() - 1, firePos.getZ(), firePos, Blocks.OAK_FENCE);

        int hayCount = Rand.range(
                BetterCaravansConfig.stopHayBalesMin,
                BetterCaravansConfig.stopHayBalesMax,
                random::nextInt
        );
        for (int i = 0; i < hayCount; i++) {
            placeOnSurface(level,
                    firePos.getX() + random.nextInt(5) - 2,
                    firePos.getZ() + random.nextInt(5) - 2,
                    firePos,
                    Blocks.HAY_BLOCK);
        }

        // 1 to 3 cobwebs within 3 blocks of the fire on each axis.
        int cobwebCount = 1 + random.nextInt(3);
        for (int i = 0; i < cobwebCount; i++) {
            placeOnSurface(level,
                    firePos.getX() + random.nextInt(7) - 3,
                    firePos.getZ() + random.nextInt(7) - 3,
                    firePos,
                    Blocks.COBWEB);
        }

        if (BetterCaravansConfig.stopBarrelEnabled) {
            BlockPos barrelPos = getSurfaceOrFallback(level, firePos.getX() + 1, firePos.getZ() + 1, firePos);
            // The barrel is filled only if it was placed here and its block entity is a Container.
            if (placeIfReplaceable(level, barrelPos, Blocks.BARREL)
                    && level.getBlockEntity(barrelPos) instanceof Container container) {
                fillBarrel(SlotContainer.of(container), random);
            }
        }

        CARAVAN_STOPS.computeIfAbsent(McCompat.getDimensionId(level), key -> new HashSet<>()).add(firePos);
    }

    public static void checkStopDiscovery(ServerPlayer player) {
        if (CaravanManager.isServerStopping()) {
            return;
        }

        ServerLevel level = McCompat.getServerLevel(player);
        Set<BlockPos> stops = CARAVAN_STOPS.get(McCompat.getDimensionId(level));
        if (stops == null || stops.isEmpty()) {
            return;
        }

        for (BlockPos stop : stops) {
            // Stops at the first stop in range; grant is called on every check while the player
            // stays in range.
            if (player.blockPosition().distSqr(stop) <= DISCOVERY_DISTANCE_SQR) {
                AdvancementService.grant(player, STOP_ADVANCEMENT_ID);
                return;
            }
        }
    }

    /**
     * Returns the closest recorded stop strictly within radius, or null. Example: a radius of 64
     * starts best at 4096, so a stop exactly 64 blocks away is not returned.
     */
    public static BlockPos getNearestStop(ServerLevel level, BlockPos pos, double radius) {
        Set<BlockPos> stops = CARAVAN_STOPS.get(McCompat.getDimensionId(level));
        if (stops == null || stops.isEmpty()) {
            return null;
        }
        double maxDistanceSqr = radius * radius;
        double best = maxDistanceSqr;
        BlockPos nearest = null;
        for (BlockPos stop : stops) {
            double distance = pos.distSqr(stop);
            if (distance < best) {
                best = distance;
                nearest = stop;
            }
        }
        return nearest;
    }

    public static void clear() {
        CHUNK_QUEUE.clear();
        CARAVAN_STOPS.clear();
        PENDING_STOPS.clear();
    }

    /**
     * Adds wheat, emeralds and 1 to 3 cobwebs as three stacks, each placed by
     * ChestLootFiller.scatter using the level's random source.
     */
    private static void fillBarrel(SlotContainer container, RandomSource random) {
        ChestLootFiller.scatter(container,
                new ItemStack(Items.WHEAT, Rand.range(
                        BetterCaravansConfig.stopBarrelWheatMin,
                        BetterCaravansConfig.stopBarrelWheatMax,
                        random::nextInt
                )),
                random::nextInt);

        ChestLootFiller.scatter(container,
                new ItemStack(Items.EMERALD, Rand.range(
                        BetterCaravansConfig.stopBarrelEmeraldMin,
                        BetterCaravansConfig.stopBarrelEmeraldMax,
                        random::nextInt
                )),
                random::nextInt);

        ChestLootFiller.scatter(container,
                new ItemStack(Items.COBWEB, 1 + random.nextInt(3)),
                random::nextInt);
    }

    private static BlockPos getSurfaceOrFallback(ServerLevel level, int x, int z, BlockPos fallbackCenter) {
        BlockPos ground = GroundPositions.getGroundPosition(level, x, z);
        // When no ground is found, the column x, z is used at the fallback's Y.
        return ground != null ? ground : new BlockPos(x, fallbackCenter.getY(), z);
    }

    private static void placeOnSurface(ServerLevel level, int x, int z, BlockPos fallbackCenter, Block block) {
        BlockPos pos = getSurfaceOrFallback(level, x, z, fallbackCenter);
        placeIfReplaceable(level, pos, block);
    }

    private static boolean placeIfReplaceable(ServerLevel level, BlockPos pos, Block block) {
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && !McCompat.isReplaceable(state)) {
            return false;
        }

        // Flag 2 sends the change to clients without neighbor block updates.
        return level.setBlock(pos, block.defaultBlockState(), 2);
    }

    private static boolean isAnyPlayerCloserThan(ServerLevel level, BlockPos pos, double minDistance) {
        // A negative distance is clamped to 0, and then the strict comparison is never true.
        double minDistanceSqr = Math.max(0.0, minDistance) * Math.max(0.0, minDistance);
        for (ServerPlayer player : level.players()) {
            if (player.blockPosition().distSqr(pos) < minDistanceSqr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses Euclidean distance in chunk units between the candidate chunk and each stop's chunk.
     * Example: minChunkDistance 4 gives 16; a stop in chunk (0,0) rejects chunk (3,2), since
     * 9+4=13, but allows (3,3) at 18. A value of 0 or less turns spacing off.
     */
    private static boolean isFarEnoughFromOtherStops(String dimensionId, int chunkX, int chunkZ) {
        int minChunkDistance = Math.max(0, BetterCaravansConfig.minStopChunkDistance);
        if (minChunkDistance <= 0) {
            return true;
        }

        Set<BlockPos> stops = CARAVAN_STOPS.get(dimensionId);
        if (stops == null || stops.isEmpty()) {
            return true;
        }

        int minDistanceSqr = minChunkDistance * minChunkDistance;
        for (BlockPos stop : stops) {
            int stopChunkX = stop.getX() >> 4;
            int stopChunkZ = stop.getZ() >> 4;
            int dx = chunkX - stopChunkX;
            int dz = chunkZ - stopChunkZ;
            if (dx * dx + dz * dz < minDistanceSqr) {
                return false;
            }
        }

        return true;
    }

    /**
     * Covers every chunk that the square of the given radius around center overlaps: x=30 with
     * radius 5 spans blocks 25..35, which is chunks 1..2. The shift rounds negative values down,
     * so x=-3 with radius 5 gives chunks -1..0.
     */
    private static boolean isAreaLoaded(ServerLevel level, BlockPos center, int radius) {
        int minChunkX = (center.getX() - radius) >> 4;
        int maxChunkX = (center.getX() + radius) >> 4;
        int minChunkZ = (center.getZ() - radius) >> 4;
        int maxChunkZ = (center.getZ() + radius) >> 4;
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (!level.hasChunk(chunkX, chunkZ)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Scans a square with sides of 2r+1 at center's Y and the layer below it; radius 3 gives 49
     * columns. A column that isn't loaded counts as water, so the caller drops the candidate
     * instead of loading chunks.
     */
    private static boolean isNearWaterNoChunkLoads(ServerLevel level, BlockPos center, int radius) {
        int baseY = center.getY();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = new BlockPos(center.getX() + dx, baseY, center.getZ() + dz);
                if (!level.hasChunkAt(pos)) {
                    return true;
                }
                if (level.getFluidState(pos).is(FluidTags.WATER)
                        || level.getFluidState(pos.below()).is(FluidTags.WATER)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear scan that returns null when no loaded level has this dimension id, and the caller
     * then drops the entry.
     */
    private static ServerLevel findLevel(MinecraftServer server, String dimensionId) {
        for (ServerLevel level : server.getAllLevels()) {
            if (dimensionId.equals(McCompat.getDimensionId(level))) {
                return level;
            }
        }
        return null;
    }
}
