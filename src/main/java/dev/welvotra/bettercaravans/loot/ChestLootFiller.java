/*
 * Gives a random subset of caravan pack animals a storage chest and fills each chest with loot,
 * taken either from the configured list for the spawn biome or from a generic wheat, hay, emerald
 * and leather set. assignAnimalChests shuffles the candidates and decides how many to equip,
 * fillChestLoot chooses the loot source, and every stack ends in scatter, which places it whole
 * into one randomly chosen empty slot. All randomness comes from the level's RandomSource, handed
 * down as a nextInt function with an exclusive upper bound.
 */
package dev.welvotra.bettercaravans.loot;

import dev.welvotra.bettercaravans.BetterCaravans;
import dev.welvotra.bettercaravans.BetterCaravansConfig;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.logic.BiomeProfile;
import dev.welvotra.bettercaravans.logic.LootSpec;
import dev.welvotra.bettercaravans.logic.Rand;
import dev.welvotra.bettercaravans.logic.SlotPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ChestLootFiller {
    private ChestLootFiller() {
    }

    /**
     * Equips a configurable number of the animal candidates with a storage chest and fills it with
     * loot. The fisher-yates shuffle keeps selection unbiased.
     */
    public static void assignAnimalChests(ServerLevel level, List<Mob> chestCandidates) {
        if (!BetterCaravansConfig.enableChestedAnimals || chestCandidates.isEmpty()) {
            return;
        }

        RandomSource random = level.getRandom();
        List<Mob> shuffled = new ArrayList<>(chestCandidates);
        // Fisher-Yates: each position i, from the end, swaps with a random index in [0, i], so
        // every ordering is equally likely and the first amount entries form a uniform random
        // subset.
        for (int i = shuffled.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Mob swap = shuffled.get(i);
            shuffled.set(i, shuffled.get(j));
            shuffled.set(j, swap);
        }

        // Clamped to the candidate count so the loop cannot index past the list; e.g. a configured
        // range of 2..5 that rolls 5 with only 3 candidates equips 3 animals.
        int amount = Math.min(shuffled.size(), Rand.range(
                BetterCaravansConfig.minChestedAnimals,
                BetterCaravansConfig.maxChestedAnimals,
                random::nextInt));

        for (int i = 0; i < amount; i++) {
            Mob animal = shuffled.get(i);
            // The chest goes on before filling because fillChestLoot looks up the container on the
            // animal itself.
            McCompat.equipChest(animal);
            fillChestLoot(level, animal);
        }
    }

    private static void fillChestLoot(ServerLevel level, Mob animal) {
        if (!BetterCaravansConfig.enableChestedAnimalLoot) {
            return;
        }

        SlotContainer chest = McCompat.getPackAnimalChest(animal);
        // A missing or zero-size container skips loot for this animal only; the others are still
        // filled.
        if (chest == null || chest.getSize() <= 0) {
            BetterCaravans.LOGGER.warn("No chest container available on {}; skipping caravan loot", animal.getType());
            return;
        }

        RandomSource random = level.getRandom();
        if (BetterCaravansConfig.enableBiomeChestedAnimalLoot) {
            // The biome is read at the animal's current block position, so its profile decides
            // which configured list is used.
            scatterLootList(chest, getBiomeLootList(McCompat.getBiomePath(level, animal.blockPosition())), random::nextInt);
        } else {
            applyGenericLoot(chest, random);
        }
    }

    // Loot used when biome loot is disabled: wheat, hay blocks, and optional emeralds
    // and leather, all amounts configurable.
    private static void applyGenericLoot(SlotContainer chest, RandomSource random) {
        // Wheat and hay have no positive-count check; a rolled count of zero gives an empty stack,
        // which scatter drops at its first check.
        scatter(chest, new ItemStack(Items.WHEAT, Rand.range(
                BetterCaravansConfig.chestedLootWheatMin,
                BetterCaravansConfig.chestedLootWheatMax,
                random::nextInt)), random::nextInt);
        scatter(chest, new ItemStack(Items.HAY_BLOCK, Rand.range(
                BetterCaravansConfig.chestedLootHayMin,
                BetterCaravansConfig.chestedLootHayMax,
                random::nextInt)), random::nextInt);

        int emeralds = Rand.range(
                BetterCaravansConfig.chestedLootEmeraldMin,
                BetterCaravansConfig.chestedLootEmeraldMax,
                random::nextInt);
        // A minimum of 0 lets emeralds, and below leather, be absent entirely.
        if (emeralds > 0) {
            scatter(chest, new ItemStack(Items.EMERALD, emeralds), random::nextInt);
        }

        int leather = Rand.range(
                BetterCaravansConfig.chestedLootLeatherMin,
                BetterCaravansConfig.chestedLootLeatherMax,
                random::nextInt);
        if (leather > 0) {
            scatter(chest, new ItemStack(Items.LEATHER, leather), random::nextInt);
        }
    }

    // Classifies the spawn biome and returns the matching configured loot list.
    private static List<String> getBiomeLootList(String biomePath) {
        // The switch covers every BiomeProfile constant, so a new constant would need a case here.
        return switch (BiomeProfile.of(biomePath)) {
            case DESERT -> BetterCaravansConfig.desertChestLoot;
            case COLD -> BetterCaravansConfig.coldChestLoot;
            case TEMPERATE -> BetterCaravansConfig.temperateChestLoot;
        };
    }

    /**
     * Parses a loot list into items and scatters each stack into the container;
     * malformed entries and unknown items are skipped with a warning.
     */
    public static void scatterLootList(SlotContainer container, List<String> lootEntries, IntUnaryOperator nextInt) {
        if (lootEntries == null) {
            return;
        }
        for (String lootEntry : lootEntries) {
            LootSpec spec = LootSpec.parse(lootEntry);
            // A malformed entry is skipped alone; the remaining entries are still processed.
            if (spec == null) {
                BetterCaravans.LOGGER.warn("Skipping malformed loot entry in config: '{}'", lootEntry);
                continue;
            }

            Item item = McCompat.getItemOrNull(spec.itemId());
            if (item == null) {
                BetterCaravans.LOGGER.warn("Skipping loot entry with unknown item: {}", spec.itemId());
                continue;
            }

            // Inclusive range; e.g. min 2 and max 5 gives 2 + nextInt(4), so 2 to 5 items.
            int amount = Rand.range(spec.min(), spec.max(), nextInt);
            if (amount > 0) {
                scatter(container, new ItemStack(item, amount), nextInt);
            }
        }
    }

    public static void scatter(SlotContainer container, ItemStack stack, IntUnaryOperator nextInt) {
        if (stack.isEmpty()) {
            return;
        }

        // Only fully empty slots count, so partly filled slots are never merged into and the stack
        // is placed without splitting.
        int slot = SlotPicker.pickEmptySlot(container.getSize(), s -> container.getItem(s).isEmpty(), nextInt);
        // -1 means every slot is occupied; the stack is discarded and logged only at debug level.
        if (slot < 0) {
            BetterCaravans.LOGGER.debug("Caravan container is full, dropping loot stack {}", stack);
            return;
        }

        container.setItem(slot, stack);
    }
}
