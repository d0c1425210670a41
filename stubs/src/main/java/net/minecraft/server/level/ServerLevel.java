// Stand-in for Minecraft: one dimension of the world. Flat ground: grass up to y 63 and air above,
// except where a block was set. Biome by x: desert from x 1000 up, snowy_plains from x -1000 down,
// plains between. Villages at every (512 i, 64, 512 j). Only loaded chunks hold and accept blocks and
// entities; the chunks within 10 of a player are loaded. As in the host, the entities of an unloaded
// chunk are saved apart from it and come back in the second tick after the chunk loads again.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player are loaded. */
    public static final int CHUNK_RADIUS = 10;
    private static final int GROUND_Y = 63;
    private static final int VILLAGE_SPACING = 512;

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final RandomSource random;
    /** Every chunk ever loaded, so a chunk loaded again keeps its inhabited time. */
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final Set<ChunkPos> loaded = new HashSet<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> savedEntities = new LinkedHashMap<>();
    /** Loaded chunks whose saved entities are still being read, with the tick they come in. */
    private final Map<ChunkPos, Long> entityLoads = new HashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private int highestBlockY = GROUND_Y;
    private long gameTime;

    public ServerLevel(MinecraftServer server, String dimensionPath, long seed) {
        this.server = server;
        this.dimension = new ResourceKey<>(Identifier.withDefaultNamespace(dimensionPath));
        this.random = new RandomSource(seed);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    public long getGameTime() {
        return gameTime;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public Holder<String> getBiome(BlockPos pos) {
        String path = pos.getX() >= 1000 ? "desert" : pos.getX() <= -1000 ? "snowy_plains" : "plains";
        return new Holder<>(new ResourceKey<>(Identifier.withDefaultNamespace(path)), path);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loaded.contains(new ChunkPos(chunkX, chunkZ));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        ChunkPos pos = new ChunkPos((int) chunkPos, (int) (chunkPos >> 32));
        return loaded.contains(pos) && !entityLoads.containsKey(pos);
    }

    /** One above the highest block that is not air in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = highestBlockY; y > GROUND_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return GROUND_Y + 1;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, (pos.getY() <= GROUND_Y ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!hasChunkAt(pos)) {
            return false;
        }
        blocks.put(pos, state);
        highestBlockY = Math.max(highestBlockY, pos.getY());
        blockEntities.remove(pos);
        if (state.getBlock() == Blocks.BARREL) {
            blockEntities.put(pos, new BarrelBlockEntity(pos));
        }
        Console.log("block " + state.getBlock() + " set at " + pos);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(getBlockState(pos).getBlock() == Blocks.WATER);
    }

    /** The entity with this id, or null when it is gone or its chunk is not loaded. */
    public Entity getEntity(UUID id) {
        Entity entity = entities.get(id);
        return entity != null && hasChunkAt(entity.blockPosition()) ? entity : null;
    }

    /** The entities in loaded chunks. */
    public List<Entity> getLoadedEntities() {
        return entities.values().stream().filter(entity -> hasChunkAt(entity.blockPosition())).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getLoadedEntities()) {
            if (type.isInstance(entity) && area.contains(entity.getX(), entity.getY(), entity.getZ())
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean addFreshEntity(Entity entity) {
        if (!hasChunkAt(entity.blockPosition())) {
            return false;
        }
        entities.put(entity.getUUID(), entity);
        Console.log("added " + entity + " at " + entity.blockPosition());
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        entities.put(player.getUUID(), player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player.getUUID());
    }

    /** The nearest village within the chunk radius, or null; like the host, at height 0. */
    public BlockPos findNearestMapStructure(TagKey structure, BlockPos pos, int chunkRadius, boolean skipKnown) {
        BlockPos village = new BlockPos((int) Math.round(pos.getX() / (double) VILLAGE_SPACING) * VILLAGE_SPACING, 0,
                (int) Math.round(pos.getZ() / (double) VILLAGE_SPACING) * VILLAGE_SPACING);
        int chunkDistance = Math.max(Math.abs((village.getX() >> 4) - (pos.getX() >> 4)),
                Math.abs((village.getZ() >> 4) - (pos.getZ() >> 4)));
        return chunkDistance <= chunkRadius ? village : null;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Console.log("sound " + sound.location() + " at " + pos);
    }

    /** One tick: game time, inhabited time of loaded chunks, every loaded entity, then the saved entities now read. */
    public void tick() {
        gameTime++;
        for (ChunkPos pos : loaded) {
            chunks.get(pos).incrementInhabitedTime();
        }
        for (Entity entity : getLoadedEntities()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entityLoads.values().removeIf(due -> due <= gameTime);
        savedEntities.values().removeIf(entity -> areEntitiesLoaded(ChunkPos.asLong(entity.blockPosition()))
                && entities.put(entity.getUUID(), entity) == null);
    }

    private boolean save(Entity entity) {
        if (entity instanceof Mob mob) {
            mob.saveLeash();
        }
        return savedEntities.put(entity.getUUID(), entity) == null;
    }

    /** Loads the chunks within the radius of a player and unloads the rest; returns how many loaded. */
    public int updateChunks() {
        Set<ChunkPos> wanted = new HashSet<>();
        for (ServerPlayer player : players) {
            int centerX = player.blockPosition().getX() >> 4;
            int centerZ = player.blockPosition().getZ() >> 4;
            for (int x = centerX - CHUNK_RADIUS; x <= centerX + CHUNK_RADIUS; x++) {
                for (int z = centerZ - CHUNK_RADIUS; z <= centerZ + CHUNK_RADIUS; z++) {
                    wanted.add(new ChunkPos(x, z));
                }
            }
        }
        loaded.retainAll(wanted);
        entityLoads.keySet().retainAll(loaded);
        entities.values().removeIf(entity -> !(entity instanceof ServerPlayer) && !hasChunkAt(entity.blockPosition())
                && save(entity));
        int count = 0;
        for (ChunkPos pos : wanted) {
            if (loaded.add(pos)) {
                count++;
                entityLoads.put(pos, gameTime + 2);
                NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunks.computeIfAbsent(pos, LevelChunk::new)));
            }
        }
        return count;
    }
}
