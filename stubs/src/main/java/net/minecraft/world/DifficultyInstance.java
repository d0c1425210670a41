// Stand-in for Minecraft: the local difficulty that a mob's spawn is finished with; the stand-in's
// mobs take nothing from it.
package net.minecraft.world;

public class DifficultyInstance {
}
