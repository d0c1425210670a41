// Stand-in for Minecraft: an entity type, which creates its entities.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

public class EntityType<T extends Entity> {
    private final Identifier id;
    /**
     * Kept on the type here; in Minecraft maximum health is an attribute of the entity.
     */
    private final float maxHealth;
    private final BiFunction<EntityType<T>, ServerLevel, T> factory;

    public EntityType(String path, float maxHealth, BiFunction<EntityType<T>, ServerLevel, T> factory) {
        this.id = Identifier.withDefaultNamespace(path);
        this.maxHealth = maxHealth;
        this.factory = factory;
    }

    public T create(ServerLevel level, EntitySpawnReason reason) {
        return factory.apply(this, level);
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    @Override
    public String toString() {
        return id.getPath();
    }
}
