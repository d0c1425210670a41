// Stand-in for Minecraft: the vanilla blocks of the flat world and of the caravan stops.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block GRASS_BLOCK = new Block("grass_block");
    public static final Block WATER = new Block("water");
    public static final Block CAMPFIRE = new Block("campfire");
    public static final Block OAK_LOG = new Block("oak_log");
    public static final Block OAK_FENCE = new Block("oak_fence");
    public static final Block HAY_BLOCK = new Block("hay_block");
    public static final Block COBWEB = new Block("cobweb");
    public static final Block BARREL = new Block("barrel");

    private Blocks() {
    }
}
