// Stand-in for Minecraft: a llama, whose chest has three slots for each point of strength. Its
// strength is 0 until its spawn is finished, which gives it 1 to 5.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;

public class Llama extends AbstractChestedHorse {
    private int strength;

    public Llama(EntityType<? extends Mob> type, ServerLevel level) {
        super(type, level);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        strength = 1 + level.getRandom().nextInt(5);
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    @Override
    protected int getInventoryColumns() {
        return strength;
    }
}
