/*
 * Checks two lifecycle rules: stopping the server removes every caravan along with its members and
 * raiders, and an advancement that is not yet loaded is retried only after a cooldown. The second
 * test adds the advancement through a datapack while the server runs and counts the ticks until a
 * grant succeeds.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvotra.bettercaravans.advancement.AdvancementService;
import dev.welvotra.bettercaravans.caravan.Caravans;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LifecycleTest {
    @TempDir
    Path gameDir;

    @Test
    void serverStopRemovesEveryCaravanWithItsMembersAndRaiders() throws Exception {
        TestHost host = new TestHost(gameDir, "[Commands]\nenable_commands = true\n");
        host.command("bettercaravans spawn here");
        // The first caravan is raided; the second spawns 300 blocks away, and the player then
        // stands between the two so both stay on the roster.
        host.command("bettercaravans raid start");
        host.player.teleportTo(host.level(), 300.0, 64.0, 0.0);
        host.command("bettercaravans spawn here");
        host.player.teleportTo(host.level(), 150.0, 64.0, 0.0);
        host.tick(2);
        assertEquals(2, Caravans.getRoster().size());

        // After the server stops, only the player is left loaded, so the raiders were removed with
        // the caravans.
        host.server.stop();
        assertTrue(Caravans.getRoster().isEmpty());
        assertEquals(List.of(host.player), host.level().getLoadedEntities());
    }

    @Test
    void anUnknownAdvancementIsRetriedOnlyAfterTheCooldown() throws Exception {
        TestHost host = new TestHost(gameDir, "");
        String id = "bettercaravans:late";
        // The id is not known yet, so the grant fails; this first failure starts the cooldown.
        assertFalse(AdvancementService.grant(host.player, id));

        // The impossible trigger means nothing in the game grants this advancement except the
        // code.
        TestHost.write(gameDir.resolve("world/datapacks/late/data/bettercaravans/advancement/late.json"),
                "{\"criteria\": {\"granted_by_code\": {\"trigger\": \"minecraft:impossible\"}}}");
        host.server.reload();
        // Even after the reload, a grant within 1199 ticks still fails; only at 1200 ticks, one
        // minute, is it tried again.
        host.tick(1199);
        assertFalse(AdvancementService.grant(host.player, id));
        assertFalse(host.hasAdvancement(id));
        host.tick(1);
        assertTrue(AdvancementService.grant(host.player, id));
        // A second grant returns false because the player already has the advancement.
        assertFalse(AdvancementService.grant(host.player, id));
    }
}
