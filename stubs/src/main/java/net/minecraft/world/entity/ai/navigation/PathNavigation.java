// Stand-in for Minecraft: a mob's path to a point or an entity. A path exists when the target's
// chunk is loaded; each tick the mob walks speed blocks toward it on the ground, and the path is
// done within a block of it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double targetX;
    private double targetZ;
    private double speed;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        // Only the target's chunk is checked here; Minecraft's navigation builds a real path and
        // fails when none exists.
        if (!((ServerLevel) mob.level()).hasChunkAt(BlockPos.containing(x, y, z))) {
            return false;
        }
        this.targetEntity = null;
        this.targetX = x;
        this.targetZ = z;
        this.speed = speed;
        this.moving = true;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        boolean found = moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        if (found) {
            targetEntity = entity;
        }
        return found;
    }

    public boolean isDone() {
        return !moving;
    }

    public void stop() {
        moving = false;
        targetEntity = null;
    }

    public void tick() {
        if (!moving) {
            return;
        }
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) {
                stop();
                return;
            }
            targetX = targetEntity.getX();
            targetZ = targetEntity.getZ();
        }
        double dx = targetX - mob.getX();
        double dz = targetZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= 1.0) {
            stop();
            return;
        }
        // The mob moves straight toward the target and lands on the heightmap top, ignoring
        // obstacles, unlike Minecraft's pathfinding.
        double step = Math.min(speed, distance);
        double x = mob.getX() + dx / distance * step;
        double z = mob.getZ() + dz / distance * step;
        ServerLevel level = (ServerLevel) mob.level();
        if (!level.hasChunk(Mth.floor(x) >> 4, Mth.floor(z) >> 4)) {
            stop();
            return;
        }
        mob.setPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z)), z);
    }
}
