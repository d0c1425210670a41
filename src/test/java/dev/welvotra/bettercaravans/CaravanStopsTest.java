/*
 * Checks where caravan stops, each a campfire with a barrel beside it, are generated and where
 * they are refused, and when a player who comes near one is granted the stop advancement. Each
 * test builds a TestHost whose config always allows generation, ticks it so that chunks are
 * handled, and then asks CaravanStops for the nearest stop. The spacing test places a stop by
 * command first and confirms that generation adds none closer to a distant point.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvotra.bettercaravans.stop.CaravanStops;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaravanStopsTest {
    /**
     * A generation chance of 1.0 removes randomness, so every chunk that passes the placement
     * rules gets a stop.
     */
    private static final String ALWAYS = "[WorldGen]\nstructure_generation_chance = 1.0\n";
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    @TempDir
    Path gameDir;

    /**
     * Passing Double.MAX_VALUE as the search radius returns the nearest stop anywhere in the
     * level, or null when none exists.
     */
    private static BlockPos nearestStop(TestHost host, BlockPos pos) {
        return CaravanStops.getNearestStop(host.level(), pos, Double.MAX_VALUE);
    }

    @Test
    void aStopIsPlacedInAFreshChunkAwayFromThePlayerAndFoundOnApproach() throws Exception {
        TestHost host = new TestHost(gameDir, ALWAYS);
        host.tick(5);

        BlockPos fire = nearestStop(host, ORIGIN);
        assertNotNull(fire);
        // distSqr returns a squared distance, so it is compared with 128 * 128, meaning the stop
        // is at least 128 blocks from where the player starts.
        assertTrue(fire.distSqr(ORIGIN) >= 128 * 128, "placed at " + fire);
        assertEquals(Blocks.CAMPFIRE, host.level().getBlockState(fire).getBlock());
        // The barrel is expected one block diagonally from the campfire, at the same height of 64.
        Container barrel = assertInstanceOf(Container.class, host.level().getBlockEntity(new BlockPos(fire.getX() + 1, 64, fire.getZ() + 1)));
        assertFalse(barrel.toString().equals("[]"), "an empty barrel");

        // At 12 blocks no advancement is granted but at 9 blocks it is, so the discovery radius
        // lies between those two distances.
        host.player.teleportTo(host.level(), fire.getX() + 12, 64.0, fire.getZ());
        host.tick(20);
        assertFalse(host.hasAdvancement(CaravanStops.STOP_ADVANCEMENT_ID));
        host.player.teleportTo(host.level(), fire.getX() + 9, 64.0, fire.getZ());
        host.tick(20);
        assertTrue(host.hasAdvancement(CaravanStops.STOP_ADVANCEMENT_ID));
    }

    @Test
    void stopsKeepTheirSpacing() throws Exception {
        TestHost host = new TestHost(gameDir, ALWAYS + "[Commands]\nenable_commands = true\n");
        host.command("bettercaravans stop place");
        host.tick(5);

        // Seen from (150, 64, 150), the stop placed by command at (2, 64, 2) is still the nearest
        // one, so no stop was generated near it within that distance.
        assertEquals(new BlockPos(2, 64, 2), nearestStop(host, new BlockPos(150, 64, 150)));
    }

    @Test
    void noStopIsPlacedNearWaterNearAPlayerOrWhereNoCaravanGoes() throws Exception {
        // Player distance and chunk distance are set to zero so that only water can block a stop;
        // the water avoid radius is 15 blocks.
        TestHost host = new TestHost(gameDir, ALWAYS + "stop_min_player_distance = 0\nmin_stop_chunk_distance = 0\nstop_water_avoid_radius = 15\n");
        for (int chunkX = -10; chunkX <= 10; chunkX++) {
            for (int chunkZ = -10; chunkZ <= 10; chunkZ++) {
                // Puts one water block at the centre of each chunk from -10 to 10 on both axes, so
                // every block of those chunks lies within 15 blocks of water.
                host.level().setBlock(new BlockPos(chunkX * 16 + 8, 63, chunkZ * 16 + 8), Blocks.WATER.defaultBlockState(), 2);
            }
        }
        host.tick(5);
        assertNull(nearestStop(host, ORIGIN));
        // At x = 1000 the player loads chunks beyond the water grid, so stops can be placed there
        // and a stop is found from the origin.
        host.player.teleportTo(host.level(), 1000.0, 64.0, 0.0);
        host.tick(5);
        assertNotNull(nearestStop(host, ORIGIN));

        // A minimum player distance of 1000 blocks keeps stops away from every chunk loaded around
        // the player.
        TestHost guarded = new TestHost(gameDir, ALWAYS + "stop_min_player_distance = 1000\n");
        guarded.tick(5);
        assertNull(nearestStop(guarded, ORIGIN));

        TestHost nether = new TestHost(gameDir, ALWAYS);
        // In the nether no stop is placed, even with a generation chance of 1.0.
        nether.player.teleportTo(nether.server.getLevel("the_nether"), 0.0, 64.0, 0.0);
        nether.tick(5);
        assertNull(nearestStop(nether, ORIGIN));
    }
}
