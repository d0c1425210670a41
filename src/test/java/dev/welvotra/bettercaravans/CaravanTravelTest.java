/*
 * Follows a spawned caravan over many ticks: the leader travelling to its village and beyond, the
 * leashed line following it, the guard golem keeping up, and trading holding the leader in place.
 * It also checks when a caravan is removed: when the player goes past the despawn distance, when
 * its lifespan ends, when its leader is gone, and that it survives being left behind and loaded
 * again. Every test spawns the caravan by command at the player's position and reads it back
 * through the host's leader, members and data.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvotra.bettercaravans.caravan.CaravanMembers;
import dev.welvotra.bettercaravans.caravan.Caravans;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaravanTravelTest {
    /**
     * A zero pause chance keeps the leader from stopping at random, one day sets the lifespan, and
     * raids and stops are off so that they do not add entities or movement.
     */
    private static final String CONFIG = """
            [Spawning]
            spawn_max_distance = 64.0
            despawn_distance = 80.0
            caravan_lifespan_days = 1
            caravan_pause_chance = 0.0
            [Mini_Raid]
            enable_mini_raids = false
            [WorldGen]
            enable_caravan_stops = false
            [Commands]
            enable_commands = true
            """;

    @TempDir
    Path gameDir;

    @Test
    void theLeaderHeadsForItsVillageWithItsLeashedLineAndLeavesWhenNoPlayerIsNear() throws Exception {
        TestHost host = new TestHost(gameDir, CONFIG);
        ServerLevel level = host.level();
        // Spawning at x = 120 puts the caravan 120 blocks east of the village at the origin, so
        // travel shows up as a falling x.
        host.player.teleportTo(level, 120.0, 64.0, 0.0);
        host.command("bettercaravans spawn here");
        Mob leader = host.leader();
        List<Mob> members = host.members();
        BlockPos village = new BlockPos(0, 0, 0);
        assertEquals(village, host.data().targetPos);

        host.tick(200);
        // After 200 ticks the leader must have covered more than 20 of those 120 blocks.
        assertTrue(leader.getX() < 100.0, "the leader is still at " + leader.blockPosition());
        // distanceToSqr is squared, so 100.0 means the first follower stays within 10 blocks of
        // the leader.
        assertTrue(members.get(0).distanceToSqr(leader) < 100.0, "the first follower fell behind");
        List<Mob> chain = members.stream().filter(CaravanMembers::isInLeashChain).toList();
        // Leashing the third chain animal to the first breaks the line's order; one tick later the
        // code has leashed it back to the second.
        chain.get(2).setLeashedTo(chain.get(0), true);
        host.tick(1);
        assertEquals(chain.get(1), chain.get(2).getLeashHolder());

        // Moving 100 blocks away exceeds the despawn distance of 80, so on the next tick the
        // caravan is removed with its leader and every member.
        host.player.teleportTo(level, leader.getX() + 100.0, 64.0, leader.getZ());
        host.tick(1);
        assertTrue(Caravans.getRoster().isEmpty());
        assertFalse(leader.isAlive());
        assertTrue(members.stream().noneMatch(Mob::isAlive));
    }

    @Test
    void theLeaderStandsStillWhileAPlayerTradesWithIt() throws Exception {
        TestHost host = new TestHost(gameDir, CONFIG);
        host.player.teleportTo(host.level(), 120.0, 64.0, 0.0);
        host.command("bettercaravans spawn here");
        Mob leader = host.leader();
        // While the player trades with the leader it keeps to its spawn block for all 200 ticks.
        host.player.interact(leader);
        host.tick(200);
        assertEquals(new BlockPos(120, 64, 0), leader.blockPosition());

        // Once the player has moved six blocks off, the leader travels on again.
        host.player.teleportTo(host.level(), 126.0, 64.0, 0.0);
        host.tick(200);
        assertTrue(leader.getX() < 100.0, "the leader is still at " + leader.blockPosition());
    }

    @Test
    void theLeaderHeadsForAVillageBeyondTheLoadedChunks() throws Exception {
        // A despawn distance of 100000 keeps this caravan alive while it is far from the player.
        TestHost host = new TestHost(gameDir, CONFIG.replace("despawn_distance = 80.0", "despawn_distance = 100000.0"));
        host.player.teleportTo(host.level(), -200.0, 64.0, 0.0);
        host.command("bettercaravans spawn here");
        host.tick(400);
        // Starting at x = -200, the leader must have gone more than 50 blocks east, toward the
        // village at the origin, within 400 ticks.
        assertTrue(host.leader().getX() > -150.0, "the leader is still at " + host.leader().blockPosition());
    }

    @Test
    void aCaravanLeftBehindGoesOnWhenThePlayerComesBack() throws Exception {
        TestHost host = new TestHost(gameDir, CONFIG.replace("despawn_distance = 80.0", "despawn_distance = 100000.0"));
        host.command("bettercaravans spawn here");
        host.tick(20);
        // With the player 200 blocks away for one tick the caravan is left behind; the raised
        // despawn distance keeps it from being removed.
        host.player.teleportTo(host.level(), 200.0, 64.0, 0.0);
        host.tick(1);
        host.player.teleportTo(host.level(), 0.0, 64.0, 0.0);
        // Back at the origin, three ticks bring the caravan back, still on the roster with a
        // living leader.
        host.tick(3);
        assertEquals(1, Caravans.getRoster().size());
        assertTrue(host.leader().isAlive());
        // The pack animals read back from disk stay in the leash chain.
        assertTrue(host.members().stream().filter(member -> "animal".equals(CaravanMembers.getRole(member)))
                .allMatch(CaravanMembers::isInLeashChain));
    }

    @Test
    void atItsVillageTheLeaderWandersOn() throws Exception {
        TestHost host = new TestHost(gameDir, CONFIG);
        host.command("bettercaravans spawn here");
        // The caravan spawns at its own village, so within 100 ticks it has arrived.
        host.tick(100);
        // On arrival the target is cleared, and the leader moves more than 12 blocks away from the
        // village instead of staying there.
        assertNull(host.data().targetPos);
        assertTrue(host.leader().blockPosition().distSqr(new BlockPos(0, 64, 0)) > 12 * 12, "the leader stays at " + host.leader().blockPosition());
    }

    @Test
    void theGuardGolemKeepsUpWithTheLine() throws Exception {
        TestHost host = new TestHost(gameDir, CONFIG + "[Composition]\ngolem_spawn_chance = 1.0\n");
        ServerLevel level = host.level();
        host.player.teleportTo(level, 120.0, 64.0, 0.0);
        host.command("bettercaravans spawn here");
        Mob golem = host.members().stream().filter(member -> "golem".equals(CaravanMembers.getRole(member))).findFirst().orElseThrow();
        // The player moves to x = 60, between the spawn point and the village, so the caravan
        // stays in range while it travels.
        host.player.teleportTo(level, 60.0, 64.0, 0.0);
        host.tick(300);
        // 40 * 40 is the squared bound: the golem must be within 40 blocks of the leader after 300
        // ticks.
        assertTrue(golem.distanceToSqr(host.leader()) < 40 * 40, "the golem stays at " + golem.blockPosition());
    }

    @Test
    void theCaravanEndsWithItsLifespanAndMembersAreSweptWhenTheLeaderIsGone() throws Exception {
        // The caravan wanders on from its village, so the player stays near it at any distance.
        TestHost host = new TestHost(gameDir, CONFIG.replace("despawn_distance = 80.0", "despawn_distance = 100000.0"));
        host.command("bettercaravans spawn here");
        // A lifespan of one day is 24000 ticks, so the caravan is still there after 23999 ticks
        // and gone after the next one.
        host.tick(23999);
        assertEquals(1, Caravans.getRoster().size());
        host.tick(1);
        assertTrue(Caravans.getRoster().isEmpty());

        host.command("bettercaravans spawn here");
        List<Mob> members = host.members();
        // With the leader discarded, the next tick removes the caravan from the roster and
        // discards every member with it.
        host.leader().discard();
        host.tick(1);
        assertTrue(Caravans.getRoster().isEmpty());
        assertTrue(members.stream().noneMatch(Mob::isAlive));
    }
}
