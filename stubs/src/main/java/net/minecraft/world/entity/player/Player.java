// Stand-in for Minecraft: a player entity.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    protected Player(EntityType<?> type, ServerLevel level, UUID uuid) {
        super(type, level, uuid);
    }
}
