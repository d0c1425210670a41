// Stand-in for Minecraft: a living entity with a navigation, a leash holder and a target. The
// leash drops when the holder is gone or more than 10 blocks away. As in the host, a mob saved with
// its chunk keeps only the UUID of its leash holder, and its first tick after loading ties it again.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.Console;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private Entity leashHolder;
    private UUID savedLeashHolder;
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, ServerLevel level) {
        super(type, level);
    }

    /** Finishes the spawn of a placed mob; a plain mob takes nothing from it. */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        return groupData;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setLeashedTo(Entity holder, boolean broadcastPacket) {
        leashHolder = holder;
        savedLeashHolder = null;
        Console.log("leash tied: " + this + " to " + holder);
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public Entity getLeashHolder() {
        return leashHolder;
    }

    /** Saved with its chunk, the leash keeps only its holder's UUID. */
    public void saveLeash() {
        if (leashHolder != null) {
            savedLeashHolder = leashHolder.getUUID();
            leashHolder = null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (savedLeashHolder != null && level.getEntity(savedLeashHolder) != null) {
            leashHolder = level.getEntity(savedLeashHolder);
            savedLeashHolder = null;
        }
        navigation.tick();
        if (leashHolder != null && (!leashHolder.isAlive() || distanceToSqr(leashHolder) > 100.0)) {
            leashHolder = null;
        }
    }

    @Override
    public String describe() {
        return super.describe() + (leashHolder == null ? "" : " leashed to " + leashHolder)
                + (target == null ? "" : " target " + target);
    }
}
