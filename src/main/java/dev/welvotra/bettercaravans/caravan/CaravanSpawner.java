/*
 * Creates caravans around players. Each player has a countdown timer, and when it runs out in an
 * allowed dimension a configured chance roll may start a spawn. A spawn places a wandering trader
 * leader with weighted random trades and picks the nearest village as its target. It then lays
 * villagers and pack animals in a line along a heading, leashing each animal to the previous
 * animal or the leader. A mule is added when no chest-capable animal appeared, chests are filled,
 * a golem may be added, and the caravan is registered last.
 */
package dev.welvotra.bettercaravans.caravan;

import dev.welvotra.bettercaravans.BetterCaravans;
import dev.welvotra.bettercaravans.BetterCaravansConfig;
import dev.welvotra.bettercaravans.CaravanManager;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.compat.McEntityTypes;
import dev.welvotra.bettercaravans.logic.BiomeProfile;
import dev.welvotra.bettercaravans.logic.LeashChain;
import dev.welvotra.bettercaravans.logic.Rand;
import dev.welvotra.bettercaravans.logic.WeightedPick;
import dev.welvotra.bettercaravans.loot.ChestLootFiller;
import dev.welvotra.bettercaravans.trade.CaravanTradeEntry;
import dev.welvotra.bettercaravans.trade.CaravanTradeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** Player-triggered caravan spawning and initial line formation. */
public final class CaravanSpawner {

    /**
     * Blocks between consecutive slots along the caravan line.
     */
    private static final double MEMBER_SPACING = 2.8;
    /**
     * Remaining ticks per player UUID. An entry is created the first time a player is ticked.
     */
    private static final Map<UUID, Integer> PLAYER_SPAWN_TIMER = new HashMap<>();

    private CaravanSpawner() {}

    /** Counts down a randomized per-player timer and attempts a spawn when it elapses. */
    public static void tickPlayerSpawn(ServerPlayer player) {
        // The first tick for a player draws a fresh delay and subtracts one, so a 600-tick delay
        // is stored as 599. At zero or below, the timer is reset before any spawn attempt.
        int remaining = PLAYER_SPAWN_TIMER.getOrDefault(player.getUUID(), getRandomSpawnDelayTicks(player.getRandom())) - 1;
        if (remaining > 0) {
            PLAYER_SPAWN_TIMER.put(player.getUUID(), remaining);
            return;
        }

        PLAYER_SPAWN_TIMER.put(player.getUUID(), getRandomSpawnDelayTicks(player.getRandom()));
        ServerLevel level = McCompat.getServerLevel(player);
        if (!isDimensionAllowed(level)) {
            return;
        }
        // Inclusive comparison: with spawnChance 0.25, any roll in [0, 0.25] spawns.
        if (player.getRandom().nextDouble() <= BetterCaravansConfig.spawnChance) {
            spawnCaravanNearPlayer(level, player, false);
        }
    }

    /**
     * Spawns a caravan near a player, or directly at the player's position when requested.
     */
    public static boolean spawnCaravanNearPlayer(ServerLevel level, ServerPlayer player, boolean atPlayerPosition) {
        if (!BetterCaravansConfig.isLoaded() || CaravanManager.isServerStopping()) {
            return false;
        }

        RandomSource random = level.getRandom();
        BlockPos center = player.blockPosition();
        // The at-player option skips the ground search. Otherwise a random ground spot between the
        // configured min and max distance is chosen, and null means none was found.
        BlockPos spawnPos = atPlayerPosition
                ? center
                : GroundPositions.getRandomGroundPosition(level, center,
                BetterCaravansConfig.spawnMinDistance,
                BetterCaravansConfig.spawnMaxDistance,
                random);
        // The spacing check against other caravans applies even to at-player spawns.
        if (spawnPos == null || !isLocationUnique(level, spawnPos)) {
            return false;
        }

        Mob leader = McCompat.createEntity(McEntityTypes.WANDERING_TRADER, level);
        if (leader == null) {
            return false;
        }
        // The +0.5 centers the leader on the block, and the yaw is random in [0, 360).
        McCompat.placeAt(leader, spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5,
                random.nextFloat() * 360.0F);
        // Trades are set before the leader enters the world.
        assignTrades(leader, random);
        // If the leader cannot be added, nothing else is spawned or registered.
        if (!level.addFreshEntity(leader)) {
            return false;
        }

        CaravanData data = new CaravanData();
        data.birthTime = level.getGameTime();
        data.lastLeaderPos = spawnPos;
        data.targetPos = findVillageTarget(level, spawnPos);

        // A non-positive maxVillagers means no villagers, without rolling the range.
        int villagerCount = BetterCaravansConfig.maxVillagers <= 0 ? 0
                : Rand.range(BetterCaravansConfig.minVillagers, BetterCaravansConfig.maxVillagers, random::nextInt);
        double heading = GroundPositions.getHeading(spawnPos, data.targetPos, random);
        // The heading from spawn toward the target, which may be null, places the whole line.
        List<Mob> chestCandidates = spawnCaravanLine(level, leader, spawnPos, heading, villagerCount);
        ChestLootFiller.assignAnimalChests(level, chestCandidates);
        spawnGolem(level, leader, spawnPos);
        // Registration happens only after every member exists.
        Caravans.register(leader, data, level);
        return true;
    }

    public static boolean isDimensionAllowed(ServerLevel level) {
        return BetterCaravansConfig.allowedDimensions.contains(McCompat.getDimensionId(level));
    }

    public static void clear() {
        PLAYER_SPAWN_TIMER.clear();
    }

    /** Spawns the trailing line and adds a mule when no chest-capable animal was spawned. */
    private static List<Mob> spawnCaravanLine(ServerLevel level, Mob leader, BlockPos origin,
                                              double heading, int villagerCount) {
        RandomSource random = level.getRandom();
        UUID leaderId = leader.getUUID();
        // Math.toDegrees implies the heading is in radians, while entity yaw is in degrees.
        float yaw = (float) Math.toDegrees(heading);
        List<Mob> chestCandidates = new ArrayList<>();
        // The first slot sits one spacing from the origin.
        double offset = MEMBER_SPACING;
        int followOrder = 0;
        int animalsSpawned = 0;
        Mob leashPrevious = leader;

        // Group 0 holds only animals. Each later group starts with one villager followed by
        // animals. With two villagers and one animal per group, slots fall at 2.8 (animal), 5.6
        // (villager), 8.4 (animal), 11.2 (villager) and 14.0 (animal).
        for (int group = 0; group <= villagerCount; group++) {
            if (group > 0) {
                BlockPos villagerPos = GroundPositions.getGroundPositionFromOffset(level, origin, heading, offset);
                Mob villager = McCompat.createEntity(McEntityTypes.VILLAGER, level);
                if (villager != null) {
                    McCompat.placeAt(villager, villagerPos.getX() + 0.5, villagerPos.getY(), villagerPos.getZ() + 0.5, yaw);
                    // Villagers are tagged outside the leash chain. Follow order advances only
                    // when one is actually added, but the offset advances regardless, leaving a
                    // gap in the line.
                    CaravanMembers.tagMember(villager, leaderId, CaravanMembers.ROLE_VILLAGER, followOrder, false);
                    if (level.addFreshEntity(villager)) {
                        followOrder++;
                    }
                }
                offset += MEMBER_SPACING;
            }

            // The animal count is rolled again for each group.
            int animalsToSpawn = BetterCaravansConfig.maxAnimals <= 0 ? 0
                    : Rand.range(BetterCaravansConfig.minAnimals, BetterCaravansConfig.maxAnimals, random::nextInt);
            for (int i = 0; i < animalsToSpawn; i++) {
                BlockPos animalPos = GroundPositions.getGroundPositionFromOffset(level, origin, heading, offset);
                Mob animal = spawnCaravanAnimal(level, chooseAnimalType(level, animalPos), animalPos, yaw,
                        leaderId, followOrder, leashPrevious);
                if (animal != null) {
                    followOrder++;
                    animalsSpawned++;
                    // Only a successfully added animal becomes the next leash anchor. Villagers
                    // never do, so the chain runs from animal to animal past them.
                    leashPrevious = animal;
                    if (McCompat.isChestedPackAnimal(animal)) {
                        chestCandidates.add(animal);
                    }
                }
                offset += MEMBER_SPACING;
            }
        }

        // An extra mule is added only when animals were spawned but none can carry a chest, and
        // chested animals are enabled with a positive maximum.
        if (chestCandidates.isEmpty() && animalsSpawned > 0
                && BetterCaravansConfig.enableChestedAnimals && BetterCaravansConfig.maxChestedAnimals > 0) {
            BlockPos mulePos = GroundPositions.getGroundPositionFromOffset(level, origin, heading, offset);
            Mob mule = spawnCaravanAnimal(level, McEntityTypes.MULE, mulePos, yaw, leaderId, followOrder, leashPrevious);
            if (mule != null) {
                chestCandidates.add(mule);
            }
        }
        return chestCandidates;
    }

    private static Mob spawnCaravanAnimal(ServerLevel level, EntityType<? extends Mob> type, BlockPos pos,
                                          float yaw, UUID leaderId, int followOrder, Mob leashPrevious) {
        Mob animal = McCompat.createEntity(type, level);
        if (animal == null) {
            return null;
        }
        McCompat.placeAt(animal, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw);
        // The spawn is finalized and tagged before the animal is added to the level.
        McCompat.finalizeSpawn(animal, level);
        CaravanMembers.tagMember(animal, leaderId, CaravanMembers.ROLE_ANIMAL, followOrder, true);
        if (!level.addFreshEntity(animal)) {
            return null;
        }
        // A leash is tied only when LeashChain accepts the squared distance. Otherwise the animal
        // stays unleashed but still tagged as in the chain.
        if (LeashChain.canTieNewLink(animal.distanceToSqr(leashPrevious))) {
            animal.setLeashedTo(leashPrevious, true);
        }
        return animal;
    }

    private static void spawnGolem(ServerLevel level, Mob leader, BlockPos spawnPos) {
        // The golem spawns when the roll is at most golemSpawnChance.
        if (!BetterCaravansConfig.enableGolemGuard
                || level.getRandom().nextDouble() > BetterCaravansConfig.golemSpawnChance) {
            return;
        }
        Mob golem = McCompat.createEntity(McEntityTypes.IRON_GOLEM, level);
        if (golem == null) {
            return;
        }
        // Two blocks off the leader's spawn point on both x and z, centered on the block, on the
        // ground there; the leader's height is kept only where that column is not loaded.
        BlockPos ground = GroundPositions.getGroundPosition(level, spawnPos.getX() + 2, spawnPos.getZ() + 2);
        McCompat.placeAt(golem, spawnPos.getX() + 2.5, ground != null ? ground.getY() : spawnPos.getY(), spawnPos.getZ() + 2.5,
                level.getRandom().nextFloat() * 360.0F);
        // A follow order of MAX_VALUE sorts the golem after the whole line, and it stays out of
        // the leash chain.
        CaravanMembers.tagMember(golem, leader.getUUID(), CaravanMembers.ROLE_GOLEM, Integer.MAX_VALUE, false);
        level.addFreshEntity(golem);
    }

    private static void assignTrades(Mob leader, RandomSource random) {
        if (!(leader instanceof Merchant merchant)) {
            return;
        }
        List<CaravanTradeEntry> entries = CaravanTradeManager.getEntries();
        MerchantOffers offers = new MerchantOffers();
        if (!entries.isEmpty()) {
            // The count is capped at the number of entries. Each chosen entry is removed, so no
            // trade repeats.
            int tradesCount = Math.min(entries.size(),
                    Rand.range(BetterCaravansConfig.minTrades, BetterCaravansConfig.maxTrades, random::nextInt));
            List<CaravanTradeEntry> availableEntries = new ArrayList<>(entries);
            for (int i = 0; i < tradesCount && !availableEntries.isEmpty(); i++) {
                CaravanTradeEntry chosen = WeightedPick.pick(availableEntries, CaravanTradeEntry::weight, random::nextInt);
                if (chosen == null) {
                    break;
                }
                availableEntries.remove(chosen);
                // An entry with unknown items still uses up a pick, so the trader can end up with
                // fewer offers than tradesCount.
                MerchantOffer offer = createOffer(chosen);
                if (offer != null) {
                    offers.add(offer);
                }
            }
        }
        // If no offer was valid, the fallback trade is tried. If the fallback also names unknown
        // items, the trader keeps an empty offer list.
        if (offers.isEmpty()) {
            MerchantOffer fallback = createOffer(CaravanTradeManager.getFallbackTrade());
            if (fallback != null) {
                offers.add(fallback);
            }
        }
        // The trader's existing offer list is cleared and refilled in place.
        MerchantOffers current = merchant.getOffers();
        current.clear();
        current.addAll(offers);
    }

    private static MerchantOffer createOffer(CaravanTradeEntry entry) {
        Item buyItem = McCompat.getItemOrNull(entry.buyItemId());
        Item sellItem = McCompat.getItemOrNull(entry.sellItemId());
        if (buyItem == null || sellItem == null) {
            BetterCaravans.LOGGER.warn("Skipping caravan trade with unknown item: {} -> {}", entry.buyItemId(), entry.sellItemId());
            return null;
        }
        return McCompat.createTradeOffer(new ItemStack(buyItem, entry.buyCount()),
                new ItemStack(sellItem, entry.sellCount()),
                entry.maxUses(), entry.villagerXp(), entry.priceMultiplier());
    }

    private static EntityType<? extends Mob> chooseAnimalType(ServerLevel level, BlockPos pos) {
        if (!BetterCaravansConfig.enableBiomeSpecificAnimals) {
            return McEntityTypes.MULE;
        }
        // The biome path maps to one of three profiles. Desert gives camels, cold gives llamas and
        // temperate gives mules.
        return switch (BiomeProfile.of(McCompat.getBiomePath(level, pos))) {
            case DESERT -> McEntityTypes.CAMEL;
            case COLD -> McEntityTypes.LLAMA;
            case TEMPERATE -> McEntityTypes.MULE;
        };
    }

    private static boolean isLocationUnique(ServerLevel level, BlockPos pos) {
        // Comparing squared distances avoids a square root, so a minimum of 64 blocks becomes
        // 4096.
        double minDistSq = BetterCaravansConfig.minDistanceBetweenCaravans
                * BetterCaravansConfig.minDistanceBetweenCaravans;
        String dimensionId = McCompat.getDimensionId(level);
        for (UUID leaderId : Caravans.getRoster().getLeaderIds()) {
            // Only caravans registered in the same dimension are compared.
            if (!dimensionId.equals(Caravans.getRoster().getDimensionId(leaderId))) {
                continue;
            }
            // Leaders not loaded in this level are skipped. Distance is measured to the block's
            // corner, not its center.
            if (level.getEntity(leaderId) instanceof Mob leader
                    && leader.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) <= minDistSq) {
                return false;
            }
        }
        return true;
    }

    private static BlockPos findVillageTarget(ServerLevel level, BlockPos origin) {
        // Any exception from the structure search is logged, and the caravan then has no target.
        try {
            return level.findNearestMapStructure(StructureTags.VILLAGE, origin,
                    BetterCaravansConfig.villageSearchChunkRadius, false);
        } catch (Exception exception) {
            BetterCaravans.LOGGER.warn("Village lookup near {} failed", origin, exception);
            return null;
        }
    }

    private static int getRandomSpawnDelayTicks(RandomSource random) {
        int seconds = Rand.range(BetterCaravansConfig.minSpawnDelaySeconds,
                BetterCaravansConfig.maxSpawnDelaySeconds, random::nextInt);
        // Seconds become ticks at 20 per second, with a floor of 20 ticks, so 0 seconds gives 20
        // and 30 seconds gives 600.
        return Math.max(20, seconds * 20);
    }
}
