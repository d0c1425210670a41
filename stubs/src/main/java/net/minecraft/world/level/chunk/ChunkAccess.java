// Stand-in for Minecraft: a chunk and the ticks players have spent near it.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    private final ChunkPos pos;
    private long inhabitedTime;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public long getInhabitedTime() {
        return inhabitedTime;
    }

    public void incrementInhabitedTime() {
        inhabitedTime++;
    }
}
