// Stand-in for Minecraft: the extra state some placed blocks carry.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
