// Stand-in for Minecraft: the widest level type, as chunk events declare it.
package net.minecraft.world.level;

public interface LevelAccessor {
}
