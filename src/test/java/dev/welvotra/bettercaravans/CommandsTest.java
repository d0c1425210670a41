/*
 * Runs the bettercaravans command tree through the host and compares each reply with its expected
 * text. The first test checks the two gates, enabled commands and operator status, and that an
 * incomplete command is rejected. The second goes through spawn, info, raid, stop and despawn on a
 * single caravan, and the last covers a raid start that finds no raiders.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.welvotra.bettercaravans.caravan.Caravans;

import java.nio.file.Path;

import net.minecraft.world.entity.EntityTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    Path gameDir;

    @Test
    void theCommandTreeNeedsGamemasterPermissionAndEnabledCommands() throws Exception {
        TestHost host = new TestHost(gameDir, "");
        // With commands left at their default the command tree rejects even "info".
        assertThrows(CommandSyntaxException.class, () -> host.command("bettercaravans info"));

        TestHost enabled = new TestHost(gameDir, "[Commands]\nenable_commands = true\n");
        // With commands enabled, a player who is not an operator is still rejected, and becomes
        // able to use them as soon as operator status is given back.
        enabled.player.setOperator(false);
        assertThrows(CommandSyntaxException.class, () -> enabled.command("bettercaravans info"));
        enabled.player.setOperator(true);
        assertEquals("No caravan nearby", enabled.command("bettercaravans info"));
        // "raid" without a subcommand is incomplete and fails to parse.
        assertThrows(CommandSyntaxException.class, () -> enabled.command("bettercaravans raid"));
    }

    @Test
    void eachCommandReportsItsOutcome() throws Exception {
        // Golem, raids and stops are turned off so the caravan holds only villagers and mules and
        // no stop exists until one is placed by command.
        TestHost host = new TestHost(gameDir, "[Composition]\nenable_golem_guard = false\n[Mini_Raid]\nenable_mini_raids = false\n"
                + "[WorldGen]\nenable_caravan_stops = false\n[Commands]\nenable_commands = true\n");
        assertEquals("No caravan nearby", host.command("bettercaravans despawn"));
        assertEquals("No caravan stop found", host.command("bettercaravans stop find"));

        assertEquals("A caravan has been spawned", host.command("bettercaravans spawn here"));
        // A second spawn at the same spot is refused while the first caravan is still there.
        assertEquals("No caravan could be spawned here", host.command("bettercaravans spawn here"));
        long villagers = host.entities(EntityTypes.VILLAGER).size();
        long animals = host.entities(EntityTypes.MULE).size();
        // The villager and mule counts are read from the level, so the info line has to match
        // whatever the random spawn produced.
        assertEquals("Caravan at 0, 64, 0; target: 0, 0, 0; raid: inactive; villagers: " + villagers + "; animals: " + animals,
                host.command("bettercaravans info"));

        // Before any raid, kill_enemies only reports that no raid is running.
        assertEquals("The nearest caravan is not being raided", host.command("bettercaravans raid kill_enemies"));
        assertEquals("A raid on the nearest caravan has started", host.command("bettercaravans raid start"));
        assertTrue(host.command("bettercaravans info").contains("raid: active"));
        assertEquals("The raiders have been killed and the raid is won", host.command("bettercaravans raid kill_enemies"));
        assertTrue(host.entities(EntityTypes.PILLAGER).isEmpty());
        // Winning the raid by command gives the player experience.
        assertTrue(host.player.getExperience() > 0);

        assertEquals("A caravan stop has been placed", host.command("bettercaravans stop place"));
        // The stop at (2, 64, 2) is sqrt(8), about 2.83 blocks from the player, and is reported as
        // 2, so the distance is rounded down.
        assertEquals("Nearest caravan stop at 2, 64, 2 (2 blocks away)", host.command("bettercaravans stop find"));
        assertEquals("The nearest caravan has been removed", host.command("bettercaravans despawn"));
        assertTrue(Caravans.getRoster().isEmpty());
        // After despawn, the only entity still loaded is the player.
        assertEquals(1, host.level().getLoadedEntities().size());
    }

    @Test
    void aRaidStartWithoutRaidersFails() throws Exception {
        // With both raider counts at zero, a raid start spawns nobody and the command replies as
        // if there were no raid.
        TestHost host = new TestHost(gameDir, "[Mini_Raid]\nmin_raiders = 0\nmax_raiders = 0\n[Commands]\nenable_commands = true\n");
        host.command("bettercaravans spawn here");
        assertEquals("The nearest caravan is not being raided", host.command("bettercaravans raid start"));
    }
}
