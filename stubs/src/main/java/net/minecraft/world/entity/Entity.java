// Stand-in for Minecraft: an entity in a level, with its position, yaw and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    protected ServerLevel level;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private boolean removed;

    public Entity(EntityType<?> type, ServerLevel level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public Entity(EntityType<?> type, ServerLevel level) {
        this(type, level, new UUID(level.getRandom().nextLong(), level.getRandom().nextLong()));
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        // An entity draws on its level's random source here; a Minecraft entity has its own.
        return level.getRandom();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The pitch argument is ignored here, unlike Minecraft, whose snapTo also sets the entity's
     * pitch.
     */
    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        this.yaw = yaw;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        remove("discarded");
    }

    protected void remove(String reason) {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
            Console.log("removed " + this + " (" + reason + ")");
        }
    }

    /** One server tick of this entity. */
    public void tick() {
    }

    /** The line the console's entities word prints. */
    public String describe() {
        return this + " at " + blockPosition() + " yaw " + Math.round(yaw) + " data " + persistentData;
    }

    @Override
    public String toString() {
        return type + " " + uuid.toString().substring(0, 8);
    }
}
