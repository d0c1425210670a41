// Stand-in for Minecraft: an entity with health and timed effects; at 0 health, or on kill, it
// dies: a LivingDeathEvent is posted and the entity is removed.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private final Map<Identifier, Integer> effectTicks = new LinkedHashMap<>();
    private float health;

    public LivingEntity(EntityType<?> type, ServerLevel level) {
        super(type, level);
        this.health = type.getMaxHealth();
    }

    protected LivingEntity(EntityType<?> type, ServerLevel level, UUID uuid) {
        super(type, level, uuid);
        this.health = type.getMaxHealth();
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces the stored ticks and drops the amplifier; Minecraft's addEffect merges with an
        // active instance of the same effect.
        effectTicks.put(effect.effect(), effect.duration());
        return true;
    }

    public Map<Identifier, Integer> getActiveEffects() {
        return effectTicks;
    }

    public void hurt(DamageSource source, float amount) {
        // Taken in full here, with no armor, invulnerability time or hurt event as in Minecraft.
        health -= amount;
        if (health <= 0.0F) {
            die(source);
        }
    }

    public void kill(ServerLevel level) {
        die(new DamageSource(null));
    }

    private void die(DamageSource source) {
        if (isRemoved()) {
            return;
        }
        health = 0.0F;
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        // Removed at once here; in Minecraft a dead living entity stays about 20 ticks before
        // removal.
        remove(source.getEntity() == null ? "died" : "killed by " + source.getEntity());
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    @Override
    public void tick() {
        effectTicks.replaceAll((effect, ticks) -> ticks - 1);
        effectTicks.values().removeIf(ticks -> ticks <= 0);
    }

    @Override
    public String describe() {
        return super.describe() + " health " + health + (effectTicks.isEmpty() ? "" : " effects " + effectTicks);
    }
}
