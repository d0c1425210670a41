// Stand-in for Minecraft: a chunk's coordinates.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
