/*
 * Runs small pillager raids against caravans. tickRaid is called for each caravan. While a raid is
 * active it steers the surviving raiders and ends the raid; otherwise it counts time with a player
 * nearby and may call startRaid. Each spawned raider carries a persistent tag with the caravan
 * UUID, so onAttackByPlayer and onRaiderDeath can find the raid through the caravan roster and
 * record participants and kills. When the kills reach the spawned total, finishRaidSuccess rewards
 * participants with experience and a per-player discount, which applyPlayerDiscount later writes
 * into the caravan's trade offers.
 */
package dev.welvotra.bettercaravans.raid;

import dev.welvotra.bettercaravans.BetterCaravansConfig;
import dev.welvotra.bettercaravans.advancement.AdvancementService;
import dev.welvotra.bettercaravans.caravan.CaravanData;
import dev.welvotra.bettercaravans.caravan.CaravanMembers;
import dev.welvotra.bettercaravans.caravan.Caravans;
import dev.welvotra.bettercaravans.caravan.GroundPositions;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.compat.McEntityTypes;
import dev.welvotra.bettercaravans.logic.Rand;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class RaidController {

    /**
     * Persistent-data key holding the caravan UUID as a string; getRaidDataOfRaider reads it back
     * to map a pillager to its raid.
     */
    private static final String TAG_RAID_LEADER = "bettercaravans.raid_leader";

    private RaidController() {
    }

    /**
     * An active raid is advanced on every call, while the trigger logic below only runs on game
     * ticks that are multiples of the check interval.
     */
    public static void tickRaid(Mob caravan, CaravanData data, ServerLevel level) {
        if (data.raidData != null && data.raidData.active) {
            tickActiveRaid(caravan, data, level);
            return;
        }

        if (!BetterCaravansConfig.enableMiniRaids) {
            return;
        }

        long gameTime = level.getGameTime();
        if (gameTime % Math.max(1, BetterCaravansConfig.checkIntervalTicks) != 0L) {
            return;
        }

        if (!Caravans.isAnyPlayerNear(level, caravan, BetterCaravansConfig.playerDetectionRadius)) {
            data.nearPlayerTicks = 0;
            return;
        }

        // Adds the whole interval, not 1, because only one tick per interval reaches this point.
        // Example: an interval of 20 with raidTriggerSeconds 30 gives a 600-tick threshold, so 30
        // checks in a row must find a player nearby; any check without one resets the count.
        data.nearPlayerTicks += Math.max(1, BetterCaravansConfig.checkIntervalTicks);
        if (data.nearPlayerTicks < BetterCaravansConfig.raidTriggerSeconds * 20) {
            return;
        }
        // Reset before the chance roll, so a failed roll waits another full trigger period before
        // trying again.
        data.nearPlayerTicks = 0;

        if (level.getRandom().nextDouble() > BetterCaravansConfig.raidChance) {
            return;
        }

        startRaid(caravan, data, level);
    }

    /**
     * Raiders that are dead, not loaded or not Mobs are not counted, and the raid ends as soon as
     * none are found. It succeeds only if the kills reached the spawned total; otherwise the raid
     * is dropped with no reward.
     */
    private static void tickActiveRaid(Mob caravan, CaravanData data, ServerLevel level) {
        RaidData raidData = data.raidData;
        int remaining = 0;
        Entity target = getRaidTarget(level, caravan);
        for (UUID raiderId : raidData.raiderIds) {
            Entity entity = level.getEntity(raiderId);
            if (!(entity instanceof Mob mob) || !mob.isAlive()) {
                continue;
            }
            remaining++;
            // Re-issued on every tick so raiders keep chasing the current target, such as a golem
            // that has come into range, and their glow is refreshed.
            applyRaiderBehavior(mob, target);
        }

        if (remaining != 0) {
            return;
        }

        if (raidData.killedCount >= raidData.totalRaiders) {
            finishRaidSuccess(caravan, data, level);
        } else {
            data.raidData = null;
        }
    }

    public static void startRaid(Mob caravan, CaravanData data, ServerLevel level) {
        if (data.raidData != null) {
            // Cancel stale raid first
            discardRaiders(level, data.raidData);
            data.raidData = null;
        }

        RandomSource random = level.getRandom();
        RaidData raidData = new RaidData();
        raidData.active = true;
        int raiderCount = Rand.range(
                BetterCaravansConfig.minRaiders,
                BetterCaravansConfig.maxRaiders,
                random::nextInt
        );
        Entity target = getRaidTarget(level, caravan);

        // Each raider is tried once. A missing ground position, a failed creation or a rejected
        // addFreshEntity skips that raider, so fewer than raiderCount may spawn.
        for (int i = 0; i < raiderCount; i++) {
            BlockPos attemptPos = GroundPositions.getRandomGroundPosition(
                    level,
                    caravan.blockPosition(),
                    BetterCaravansConfig.raidSpawnRadius,
                    BetterCaravansConfig.raidSpawnRadius + 8.0,
                    random
            );
            if (attemptPos == null) {
                continue;
            }

            Mob raider = McCompat.createEntity(McEntityTypes.PILLAGER, level);
            if (raider == null) {
                continue;
            }
            McCompat.placeAt(raider,
                    attemptPos.getX() + 0.5,
                    attemptPos.getY(),
                    attemptPos.getZ() + 0.5,
                    random.nextFloat() * 360f);
            McCompat.finalizeSpawn(raider, level);

            // Links the raider back to this caravan so getRaidDataOfRaider can credit attacks on
            // it and its death.
            raider.getPersistentData().putString(TAG_RAID_LEADER, caravan.getUUID().toString());
            applyRaiderBehavior(raider, target);

            if (level.addFreshEntity(raider)) {
                raidData.raiderIds.add(raider.getUUID());
            }
        }

        // totalRaiders counts only raiders that were actually added to the level, so the kill
        // target matches what spawned. If none were added, data.raidData stays null and no raid
        // starts.
        raidData.totalRaiders = raidData.raiderIds.size();
        if (raidData.totalRaiders == 0) {
            return;
        }

        data.raidData = raidData;
        playRaidStartSound(level, caravan.blockPosition());
    }

    /**
     * The raid is cleared before rewards are handed out, so later events no longer find it. Only
     * participants who are online get rewards. Each gets xpRewardForRaid, plus
     * xpRewardForAdvancement when grant returns true, and a new discount roll that replaces any
     * earlier one.
     */
    public static void finishRaidSuccess(Mob caravan, CaravanData data, ServerLevel level) {
        RaidData raidData = data.raidData;
        data.raidData = null;

        RandomSource random = level.getRandom();
        for (UUID playerId : raidData.participants) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(playerId);
            if (player == null) {
                continue;
            }

            int xp = BetterCaravansConfig.xpRewardForRaid;
            boolean firstTime = AdvancementService.grant(player, BetterCaravansConfig.raidRewardAdvancementId);
            if (firstTime) {
                xp += BetterCaravansConfig.xpRewardForAdvancement;
            }
            player.giveExperiencePoints(xp);

            int discount = Rand.range(
                    BetterCaravansConfig.minDiscountPercent,
                    BetterCaravansConfig.maxDiscountPercent,
                    random::nextInt
            );
            data.discountByPlayer.put(playerId, discount);

            // Compares squared distances to avoid a square root; a soundRadius of 16 plays the win
            // sound within 256 squared blocks, that is 16 blocks.
            if (player.distanceToSqr(caravan) <= BetterCaravansConfig.soundRadius * BetterCaravansConfig.soundRadius) {
                McCompat.playPlayerSound(player,
                        BetterCaravansConfig.raidWinSound,
                        SoundSource.NEUTRAL,
                        1.0F,
                        1.0F);
            }

            player.sendSystemMessage(Component.translatable(
                    "message.bettercaravans.discount_awarded",
                    discount
            ));
        }
    }

    /**
     * The offers belong to the merchant, not to a player. A player without a discount therefore
     * gets every special price diff reset to 0, which removes a discount set for someone else.
     */
    public static void applyPlayerDiscount(ServerPlayer player, Mob caravan, CaravanData data) {
        if (!(caravan instanceof Merchant merchant)) {
            return;
        }
        int discount = data.discountByPlayer.getOrDefault(player.getUUID(), 0);
        MerchantOffers offers = merchant.getOffers();
        for (MerchantOffer offer : offers) {
            if (discount <= 0) {
                offer.setSpecialPriceDiff(0);
                continue;
            }
            ItemStack base = offer.getBaseCostA();
            // Takes at least one item off the first cost. 12 items at 25% give floor(3.0)=3, so
            // -3; 2 items at 10% give floor(0.2)=0, which is raised to 1.
            int reduction = Math.max(1, Mth.floor(base.getCount() * (discount / 100.0)));
            offer.setSpecialPriceDiff(-reduction);
        }
    }

    /**
     * Only an active raid records attackers; any hit on a linked raider makes the player a
     * participant.
     */
    public static void onAttackByPlayer(ServerPlayer player, Entity entity) {
        RaidData raidData = getRaidDataOfRaider(entity);
        if (raidData == null || !raidData.active) {
            return;
        }
        raidData.participants.add(player.getUUID());
    }

    /**
     * Every death counts toward killedCount whatever the killer, so raiders killed by golems still
     * let the raid succeed; only player killers become participants.
     */
    public static void onRaiderDeath(Entity raider, Entity killer) {
        RaidData raidData = getRaidDataOfRaider(raider);
        if (raidData == null) {
            return;
        }
        raidData.killedCount++;
        if (killer instanceof ServerPlayer player && raidData.active) {
            raidData.participants.add(player.getUUID());
        }
    }

    /**
     * Removes loaded raiders without killing them; startRaid uses this to replace a stale raid.
     */
    public static void discardRaiders(ServerLevel level, RaidData raidData) {
        for (UUID raiderId : raidData.raiderIds) {
            Entity entity = level.getEntity(raiderId);
            if (entity != null) {
                entity.discard();
            }
        }
    }

    /**
     * Kills loaded raiders through McCompat instead of discarding them; raiders that are not
     * loaded are skipped.
     */
    public static void killRaiders(ServerLevel level, RaidData raidData) {
        for (UUID raiderId : raidData.raiderIds) {
            Entity entity = level.getEntity(raiderId);
            if (entity instanceof Mob mob) {
                McCompat.killEntity(mob, level);
            }
        }
    }

    /**
     * Only a Mob target is chased. The glow has amplifier 0, with the ambient flag and particles
     * turned off.
     */
    private static void applyRaiderBehavior(Mob raider, Entity target) {
        if (target instanceof Mob mobTarget) {
            raider.setTarget(mobTarget);
            raider.getNavigation().moveTo(mobTarget, BetterCaravansConfig.raiderMoveSpeed);
        }

        if (BetterCaravansConfig.enableRaidersGlow) {
            raider.addEffect(new MobEffectInstance(MobEffects.GLOWING,
                    BetterCaravansConfig.raidersGlowDurationTicks, 0, false, false));
        }
    }

    /**
     * Only pillagers carrying a parseable leader tag whose caravan is in the roster, and that were
     * spawned for its current raid, map to a raid.
     */
    private static RaidData getRaidDataOfRaider(Entity raider) {
        if (raider.getType() != McEntityTypes.PILLAGER) {
            return null;
        }

        UUID leaderId = CaravanMembers.parseUuid(McCompat.getPersistentString(raider, TAG_RAID_LEADER));
        if (leaderId == null) {
            return null;
        }

        CaravanData data = Caravans.getRoster().get(leaderId);
        // The raiderIds check stops a pillager left over from an older raid of the same caravan
        // from counting toward the current raid.
        return data == null || data.raidData == null || !data.raidData.raiderIds.contains(raider.getUUID())
                ? null : data.raidData;
    }

    /**
     * The first golem member within the member scan radius is preferred; otherwise raiders go for
     * the caravan itself.
     */
    private static Entity getRaidTarget(ServerLevel level, Mob caravan) {
        for (Mob member : CaravanMembers.getMembers(level, caravan, Caravans.MEMBER_SCAN_RADIUS)) {
            if (CaravanMembers.ROLE_GOLEM.equals(CaravanMembers.getRole(member))) {
                return member;
            }
        }
        return caravan;
    }

    /**
     * Only reached after at least one raider was added, so a raid that spawned nothing makes no
     * sound.
     */
    private static void playRaidStartSound(ServerLevel level, BlockPos pos) {
        if (!BetterCaravansConfig.enableRaidStartSound) {
            return;
        }

        McCompat.playBroadcastSound(
                level,
                pos,
                BetterCaravansConfig.raidStartSound,
                SoundSource.HOSTILE,
                BetterCaravansConfig.raidStartSoundVolume,
                BetterCaravansConfig.raidStartSoundPitch
        );
    }

}
