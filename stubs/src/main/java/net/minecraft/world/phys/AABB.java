// Stand-in for Minecraft: an axis-aligned box.
package net.minecraft.world.phys;

/**
 * Unlike Minecraft's AABB, corners are not sorted.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
}
