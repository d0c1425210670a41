// Stand-in for Minecraft: what caused damage; the entity is null for damage without an attacker.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity attacker) {
    public Entity getEntity() {
        return attacker;
    }
}
