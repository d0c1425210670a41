// Stand-in for Minecraft: a level, as entities declare it; ServerLevel holds the world.
package net.minecraft.world.level;

public abstract class Level implements LevelAccessor {
}
