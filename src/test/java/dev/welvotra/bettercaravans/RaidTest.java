/*
 * Checks mini raids: a player staying near a caravan draws pillagers onto its guard golem, and
 * killing all of them wins the raid. A win gives the players who attacked experience, the
 * advancement and a discount on the leader's trades; raiders lost in any other way end the raid
 * with no reward. The helper raidedCaravan sets up a raid on its twentieth tick, and the last test
 * calls RaidController.applyPlayerDiscount directly on two trades to trace the discount
 * arithmetic.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvotra.bettercaravans.caravan.CaravanData;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.raid.RaidController;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RaidTest {
    private static final String ADVANCEMENT = "bettercaravans:savior_of_caravan";
    /**
     * Checks every 20 ticks with a one-second trigger and a chance of 1.0, so a raid starts once
     * the player has been near for 20 ticks; the golem chance of 1.0 gives raiders a guard to
     * target.
     */
    private static final String CONFIG = """
            [Composition]
            golem_spawn_chance = 1.0
            [Mini_Raid]
            check_interval_ticks = 20
            raid_trigger_seconds = 1
            raid_chance = 1.0
            [Commands]
            enable_commands = true
            """;

    @TempDir
    Path gameDir;

    /** A caravan spawned at the player, raided after the player stayed near it. */
    private TestHost raidedCaravan() throws Exception {
        TestHost host = new TestHost(gameDir, CONFIG);
        host.command("bettercaravans spawn here");
        host.tick(19);
        assertTrue(host.entities(EntityTypes.PILLAGER).isEmpty());
        host.tick(1);
        return host;
    }

    @Test
    void playersStayingNearACaravanDrawARaidOnItsGuard() throws Exception {
        TestHost host = raidedCaravan();

        List<Entity> raiders = host.entities(EntityTypes.PILLAGER);
        assertTrue(raiders.size() >= 2 && raiders.size() <= 5, raiders.size() + " raiders");
        Mob golem = host.members().stream().filter(member -> member.getType() == EntityTypes.IRON_GOLEM).findFirst().orElseThrow();
        for (Entity raider : raiders) {
            double distance = Math.sqrt(raider.distanceToSqr(host.leader()));
            // Each raider must appear between 20 and 32 blocks from the leader, both bounds
            // inclusive.
            assertTrue(distance >= 20 && distance <= 32, "raider " + distance + " blocks away");
            assertEquals(golem, ((Mob) raider).getTarget());
            assertTrue(((Mob) raider).getActiveEffects().containsKey(MobEffects.GLOWING));
        }
        assertTrue(host.data().raidData.active);
    }

    @Test
    void aZeroCheckIntervalStillCountsTheTimePlayersStayNear() throws Exception {
        // Even with a check interval of zero, 20 ticks near the caravan are still counted and
        // start a raid.
        TestHost host = new TestHost(gameDir, CONFIG.replace("check_interval_ticks = 20", "check_interval_ticks = 0"));
        host.command("bettercaravans spawn here");
        host.tick(20);
        assertFalse(host.entities(EntityTypes.PILLAGER).isEmpty());
    }

    @Test
    void repellingTheRaidRewardsItsAttackersAndDiscountsOnlyTheirTrades() throws Exception {
        TestHost host = raidedCaravan();
        for (Entity raider : host.entities(EntityTypes.PILLAGER)) {
            // The player attacks each raider before it dies, which makes the player one of the
            // attackers that a win rewards.
            host.player.attack(raider);
            ((Mob) raider).kill(host.level());
        }
        // The reward is given on the next tick, not when the last raider dies.
        assertFalse(host.hasAdvancement(ADVANCEMENT));
        host.tick(1);

        assertTrue(host.hasAdvancement(ADVANCEMENT));
        assertEquals(8 + 14, host.player.getExperience());
        int discount = host.data().discountByPlayer.get(host.player.getUUID());
        // The discount for the attacking player is between 50 and 60 percent, both inclusive.
        assertTrue(discount >= 50 && discount <= 60, discount + "%");
        assertTrue(host.player.getMessages().contains("The caravan thanks you: " + discount + "% off its trades"));
        assertNull(host.data().raidData);

        WanderingTrader leader = (WanderingTrader) host.leader();
        host.player.interact(leader);
        for (MerchantOffer offer : leader.getOffers()) {
            int base = offer.getBaseCostA().getCount();
            // The cost drops by the floored share of the base cost, at least 1, and never goes
            // below 1; for a base of 5 at 50 percent, 5 * 50 / 100 = 2, giving 3.
            assertEquals(Math.max(1, base - Math.max(1, base * discount / 100)), offer.getCostA().getCount());
        }
        // A player who did not attack gets the leader's base costs unchanged.
        ServerPlayer other = host.server.join("Other");
        other.interact(leader);
        for (MerchantOffer offer : leader.getOffers()) {
            assertEquals(offer.getBaseCostA().getCount(), offer.getCostA().getCount());
        }
    }

    @Test
    void aRaidStartedByCommandWithMiniRaidsOffIsStillRepelled() throws Exception {
        // enable_mini_raids = false is added to the Mini_Raid section, which stops the timed raids
        // but not a raid started by command.
        TestHost host = new TestHost(gameDir, CONFIG.replace("raid_chance = 1.0", "raid_chance = 1.0\nenable_mini_raids = false"));
        host.command("bettercaravans spawn here");
        host.command("bettercaravans raid start");
        for (Entity raider : host.entities(EntityTypes.PILLAGER)) {
            host.player.attack(raider);
            ((Mob) raider).kill(host.level());
        }
        host.tick(1);

        assertNull(host.data().raidData);
        assertTrue(host.hasAdvancement(ADVANCEMENT));
    }

    @Test
    void raidersLostWithoutBeingKilledEndTheRaidWithoutRewards() throws Exception {
        TestHost host = raidedCaravan();
        // The attacked raider and every other one are discarded rather than killed, so the raid
        // ends with no experience or advancement.
        host.player.attack(host.entities(EntityTypes.PILLAGER).get(0));
        host.entities(EntityTypes.PILLAGER).forEach(Entity::discard);
        host.tick(1);

        assertNull(host.data().raidData);
        assertEquals(0, host.player.getExperience());
        assertFalse(host.hasAdvancement(ADVANCEMENT));
    }

    @Test
    void aPillagerFromAnEarlierRaidDoesNotCountForTheCurrentOne() throws Exception {
        TestHost host = raidedCaravan();
        List<Entity> raiders = host.entities(EntityTypes.PILLAGER);
        Mob stale = EntityTypes.PILLAGER.create(host.level(), EntitySpawnReason.EVENT);
        // The tag names the current leader, but this pillager is not one of the raid's own
        // raiders.
        stale.getPersistentData().putString("bettercaravans.raid_leader", host.leader().getUUID().toString());
        host.level().addFreshEntity(stale);
        raiders.get(0).discard();
        for (Entity raider : raiders.subList(1, raiders.size())) {
            ((Mob) raider).kill(host.level());
        }
        host.player.attack(stale);
        stale.kill(host.level());
        // Raider 0 is discarded and the tagged pillager killed in its place; as the stale pillager
        // does not count, the raid ends without a reward.
        host.tick(1);

        assertNull(host.data().raidData);
        assertFalse(host.hasAdvancement(ADVANCEMENT));
    }

    @Test
    void aDiscountTakesOffItsFlooredShareButAtLeastOne() throws Exception {
        TestHost host = new TestHost(gameDir, "");
        WanderingTrader trader = EntityTypes.WANDERING_TRADER.create(host.level(), EntitySpawnReason.EVENT);
        for (int count : new int[] {5, 32}) {
            // Two trades costing 5 and 32 emeralds test the floor and the minimum of one.
            trader.getOffers().add(McCompat.createTradeOffer(new ItemStack(Items.EMERALD, count), new ItemStack(Items.WHEAT), 12, 2, 0.05F));
        }
        CaravanData data = new CaravanData();
        // At 10 percent, 5 * 10 / 100 floors to 0 and is raised to 1, giving 4; 32 * 10 / 100 = 3,
        // giving 29.
        data.discountByPlayer.put(host.player.getUUID(), 10);
        RaidController.applyPlayerDiscount(host.player, trader, data);
        assertEquals(4, trader.getOffers().get(0).getCostA().getCount());
        assertEquals(29, trader.getOffers().get(1).getCostA().getCount());

        // Applying 20 percent afterwards gives 32 - 6 = 26, not 29 - 5 = 24, so each discount is
        // taken from the base cost, not from the reduced one.
        data.discountByPlayer.put(host.player.getUUID(), 20);
        RaidController.applyPlayerDiscount(host.player, trader, data);
        assertEquals(26, trader.getOffers().get(1).getCostA().getCount());
    }
}
