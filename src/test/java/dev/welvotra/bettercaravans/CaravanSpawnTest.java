/*
 * Exercises caravan spawning end to end: each test builds a TestHost from a config text, advances
 * it with tick or runs a command through command, and checks the caravan roster and the entities
 * found through leader and members. The spawn timer, the guard golem's placement, the pack animals
 * of a snowy caravan and the dimension rule each get a test. The last test also sets a static
 * field of BetterCaravansConfig directly, so that value applies without reloading the config file.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvotra.bettercaravans.caravan.CaravanMembers;
import dev.welvotra.bettercaravans.caravan.Caravans;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.equine.AbstractChestedHorse;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaravanSpawnTest {
    @TempDir
    Path gameDir;

    @Test
    void theSpawnTimerFormsACaravanWithTradesLeashChainLootAndGuard() throws Exception {
        // Both spawn delays are one second and the spawn chance is 1.0, so the timer's first run
        // always forms a caravan; raids are off so that no pillagers join the entities being
        // checked.
        TestHost host = new TestHost(gameDir, """
                [Spawning]
                min_spawn_delay_seconds = 1
                max_spawn_delay_seconds = 1
                spawn_chance = 1.0
                [Composition]
                golem_spawn_chance = 1.0
                [Mini_Raid]
                enable_mini_raids = false
                """);
        // One second is 20 game ticks, so after 19 ticks the roster must still be empty and the
        // twentieth tick forms the caravan.
        host.tick(19);
        assertTrue(Caravans.getRoster().isEmpty());
        host.tick(1);

        assertEquals(1, Caravans.getRoster().size());
        WanderingTrader leader = assertInstanceOf(WanderingTrader.class, host.leader());
        double distance = Math.sqrt(leader.distanceToSqr(host.player));
        assertTrue(distance >= 60 && distance <= 145, "spawned " + distance + " blocks away");
        assertEquals(10, leader.getOffers().size());
        // This is the same position the travel tests treat as the village the caravan heads for.
        assertEquals(new BlockPos(0, 0, 0), host.data().targetPos);

        List<Mob> members = host.members();
        long villagers = members.stream().filter(member -> member.getType() == EntityTypes.VILLAGER).count();
        // Each bound is inclusive, so a caravan with two or three villagers passes.
        assertTrue(villagers >= 2 && villagers <= 3, villagers + " villagers");
        assertEquals(1, members.stream().filter(member -> member.getType() == EntityTypes.IRON_GOLEM).count());
        // Starts the walk at the leader: each member in the leash chain must be a mule held by the
        // member found before it, so the check depends on members() listing the chain in leash
        // order.
        Mob holder = leader;
        int chests = 0;
        for (Mob member : members) {
            if (CaravanMembers.isInLeashChain(member)) {
                assertEquals(EntityTypes.MULE, member.getType());
                assertEquals(holder, member.getLeashHolder());
                holder = member;
                Container chest = ((AbstractChestedHorse) member).getInventory();
                if (chest != null) {
                    chests++;
                    // A chest whose string form is "[]" counts as empty, so every chest must hold
                    // some loot.
                    assertFalse(chest.toString().equals("[]"), "an empty chest");
                }
            }
        }
        // If holder is still the leader, the loop found no leashed mule at all.
        assertTrue(holder != leader && chests >= 1, "a leashed line of mules, " + chests + " with chests");
    }

    @Test
    void theGuardGolemStandsOnTheGroundBesideTheLeader() throws Exception {
        // The golem chance of 1.0 makes a guard spawn every time, and commands must be enabled
        // before "spawn here" is accepted.
        TestHost host = new TestHost(gameDir, "[Composition]\ngolem_spawn_chance = 1.0\n[Commands]\nenable_commands = true\n");
        // The log at (2, 64, 2) sits where the golem would go, so the golem must end up one block
        // higher, standing on the log.
        host.level().setBlock(new BlockPos(2, 64, 2), Blocks.OAK_LOG.defaultBlockState(), 2);
        host.command("bettercaravans spawn here");

        Mob golem = host.members().stream().filter(member -> member.getType() == EntityTypes.IRON_GOLEM).findFirst().orElseThrow();
        assertEquals(new BlockPos(2, 65, 2), golem.blockPosition());
    }

    @Test
    void aSnowyCaravansLlamasCarryTheirLoot() throws Exception {
        TestHost host = new TestHost(gameDir, "[Commands]\nenable_commands = true\n");
        // The test relies on x = -1100 giving a snowy caravan, whose pack animals are llamas
        // rather than mules.
        host.player.teleportTo(host.level(), -1100.0, 64.0, 0.0);
        host.command("bettercaravans spawn here");

        List<Container> chests = host.members().stream().filter(member -> member.getType() == EntityTypes.LLAMA)
                .map(member -> ((AbstractChestedHorse) member).getInventory()).filter(chest -> chest != null).toList();
        assertFalse(chests.isEmpty());
        chests.forEach(chest -> assertFalse(chest.toString().equals("[]"), "an empty chest"));
    }

    @Test
    void noCaravanSpawnsOutsideTheAllowedDimensionsOrNearAnother() throws Exception {
        TestHost host = new TestHost(gameDir, """
                [Spawning]
                min_spawn_delay_seconds = 1
                max_spawn_delay_seconds = 1
                spawn_chance = 1.0
                allowed_dimensions = ["minecraft:the_nether"]
                [Commands]
                enable_commands = true
                """);
        // Only the nether is allowed, so 40 ticks (two spawn delays) pass in the overworld without
        // a caravan.
        host.tick(40);
        assertTrue(Caravans.getRoster().isEmpty());

        // Setting the static field changes the rule at once, without reloading the config file.
        BetterCaravansConfig.allowedDimensions = List.of("minecraft:overworld");
        host.command("bettercaravans spawn here");
        // The commanded caravan stays the only one: 40 more ticks of the one-second timer add no
        // second caravan next to it.
        host.tick(40);
        assertEquals(1, Caravans.getRoster().size());
    }
}
