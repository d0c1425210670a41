// Stand-in for Minecraft: a chunk's coordinates.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    /** The chunk of a block packed into one long: x in the low half, z in the high half. */
    public static long asLong(BlockPos pos) {
        return (pos.getX() >> 4) & 0xFFFFFFFFL | ((long) (pos.getZ() >> 4) & 0xFFFFFFFFL) << 32;
    }
}
