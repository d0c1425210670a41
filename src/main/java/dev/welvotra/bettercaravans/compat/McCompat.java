package dev.welvotra.bettercaravans.compat;

import dev.welvotra.bettercaravans.BetterCaravans;
import dev.welvotra.bettercaravans.loot.SlotContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.equine.AbstractChestedHorse;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Central game-version compatibility surface. Game calls whose shape depends on
 * the game version funnel through here instead of being spread over the feature code.
 */
public final class McCompat {

	private McCompat() {}

	/** The level this player occupies. */
	public static ServerLevel getServerLevel(ServerPlayer player) {
		// In this game version, a server player's level() is already typed as ServerLevel, so no
		// cast is needed.
		return player.level();
	}

	/** The server level an entity lives in. */
	public static ServerLevel serverLevelOf(Entity entity) {
		// The cast assumes a server-side entity; an entity from a client level would throw
		// ClassCastException.
		return (ServerLevel) entity.level();
	}

	/** Creates an entity with the {@code EVENT} spawn reason. */
	public static <T extends Entity> T createEntity(EntityType<T> type, ServerLevel level) {
		return type.create(level, EntitySpawnReason.EVENT);
	}

	/** Finishes a placed mob's spawn as the game's own spawns do: a llama's strength, a pillager's crossbow. */
	public static void finalizeSpawn(Mob mob, ServerLevel level) {
		mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.EVENT, null);
	}

	/** Places an entity at a position with the given yaw and zero pitch. */
	public static void placeAt(Entity entity, double x, double y, double z, float yaw) {
		// snapTo sets position and rotation together; the pitch is always 0.
		entity.snapTo(x, y, z, yaw, 0.0F);
	}

	/** Kills the entity in the given level. */
	public static void killEntity(LivingEntity entity, ServerLevel level) {
		entity.kill(level);
	}

	/** Whether the source may use Gamemaster commands. */
	public static boolean hasGamemasterPermission(CommandSourceStack source) {
		return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	/** A string read from an entity's persistent data, or "" when absent. */
	public static String getPersistentString(Entity entity, String key) {
		return entity.getPersistentData().getStringOr(key, "");
	}

	/** An int read from an entity's persistent data, or {@code fallback} when absent. */
	public static int getPersistentInt(Entity entity, String key, int fallback) {
		return entity.getPersistentData().getIntOr(key, fallback);
	}

	/** The level's dimension identifier as text. */
	public static String getDimensionId(ServerLevel level) {
		return level.dimension().identifier().toString();
	}

	/** The registry path of the biome at a position, or "plains" when it has no key. */
	public static String getBiomePath(ServerLevel level, BlockPos pos) {
		// Falls back to "plains" for a biome holder with no registry key, so callers always get a
		// path.
		return level.getBiome(pos).unwrapKey()
			.map(biome -> biome.identifier().getPath())
			.orElse("plains");
	}

	/** The chunk's X coordinate. */
	public static int getChunkX(LevelChunk chunk) {
		return chunk.getPos().x();
	}

	/** The chunk's Z coordinate (see {@link #getChunkX}). */
	public static int getChunkZ(LevelChunk chunk) {
		return chunk.getPos().z();
	}

	/** Resolves an item by registry id, or null when the id is malformed, unregistered, or air. */
	public static Item getItemOrNull(String itemId) {
		// tryParse returns null instead of throwing, so malformed config ids give null here.
		Identifier id = Identifier.tryParse(itemId);
		if (id == null) {
			return null;
		}

		// Air is filtered out because it stands for an empty stack and is never a usable trade or
		// loot item.
		return BuiltInRegistries.ITEM.get(id)
			.map(Holder::value)
			.filter(item -> item != Items.AIR)
			.orElse(null);
	}

	/** Plays a sound at a position for everyone nearby. Unknown ids are logged and skipped. */
	public static void playBroadcastSound(ServerLevel level, BlockPos pos, String soundId, SoundSource source, float volume, float pitch) {
		Holder<SoundEvent> sound = getSoundHolderOrNull(soundId);
		if (sound == null) {
			BetterCaravans.LOGGER.warn("Unknown sound id in config: {}", soundId);
			return;
		}
		level.playSound(null, pos, sound.value(), source, volume, pitch);
	}

	/** Sends a sound at the player's position to that player only. Returns false on an unknown id so the caller can fall back. */
	public static boolean playPlayerSound(ServerPlayer player, String soundId, SoundSource source, float volume, float pitch) {
		Holder<SoundEvent> sound = getSoundHolderOrNull(soundId);
		if (sound == null) {
			return false;
		}
		// Sent only on this player's connection, so nobody else hears it. The seed comes from the
		// level's random source.
		player.connection.send(new ClientboundSoundPacket(
			sound, source, player.getX(), player.getY(), player.getZ(), volume, pitch, player.level().getRandom().nextLong()));
		return true;
	}

	/** Builds a merchant offer with a single cost item and no second cost. */
	public static MerchantOffer createTradeOffer(
		ItemStack buy, ItemStack sell,
		int maxUses, int villagerXp, float priceMultiplier
	) {
		// The cost keeps only the buy stack's item and count; any data components on that stack
		// are not carried into the cost.
		return new MerchantOffer(
			new ItemCost(
				buy.getItem(), buy.getCount()), Optional.empty(),
			sell, maxUses, villagerXp, priceMultiplier);
	}

	/**
	 * Awards all remaining criteria of an advancement. Returns true when granted, false when it
	 * was already done, and {@code null} when the advancement is unknown or granting failed.
	 */
	public static Boolean grantAllAdvancementCriteria(ServerPlayer player, String advancementId) {
		// Any exception is logged and turned into null, keeping failure distinct from false
		// (already done).
		try {
			AdvancementHolder advancement = getAdvancementOrNull(player, advancementId);

			if (advancement == null) {
				return null;
			}

			PlayerAdvancements playerAdvancements = player.getAdvancements();
			AdvancementProgress advancementProgress = playerAdvancements.getOrStartProgress(advancement);

			if (advancementProgress.isDone()) {
				return false;
			}

			// Criteria are copied first so that awarding them does not change the collection being
			// iterated.
			List<String> remainingCriteria = new ArrayList<>();
			advancementProgress.getRemainingCriteria().forEach(remainingCriteria::add);
			for (String criterion : remainingCriteria) {
				playerAdvancements.award(advancement, criterion);
			}

			return true;
		} catch (Exception e) {
			BetterCaravans.LOGGER.error("Failed to grant advancement {}", advancementId, e);
			return null;
		}
	}

	/** Whether a player has completed an advancement; false when unknown or on failure. */
	public static boolean isAdvancementDone(ServerPlayer player, String advancementId) {
		try {
			AdvancementHolder advancement = getAdvancementOrNull(player, advancementId);

			// getOrStartProgress may create an empty progress entry for an advancement the player
			// has never started.
			return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
		} catch (Exception e) {
			BetterCaravans.LOGGER.error("Failed to check advancement {}", advancementId, e);
			return false;
		}
	}

	private static Holder<SoundEvent> getSoundHolderOrNull(String soundId) {
		Identifier identifier = Identifier.tryParse(soundId);

		if (identifier == null) {
			return null;
		}

		return BuiltInRegistries.SOUND_EVENT.get(identifier).orElse(null);
	}

	private static AdvancementHolder getAdvancementOrNull(ServerPlayer player, String advancementId) {
		MinecraftServer server = player.level().getServer();
		Identifier identifier = Identifier.tryParse(advancementId);

		// With no server or a malformed id, the advancement counts as unknown, not as an error.
		if (server == null || identifier == null) {
			return null;
		}

		return server.getAdvancements().get(identifier);
	}

	/** Whether the entity is a chest-carrying horse-like pack animal. */
	public static boolean isChestedPackAnimal(Entity entity) {
		return entity instanceof AbstractChestedHorse;
	}

	/** Attaches a chest to a pack animal if it does not already carry one; does nothing for other mobs. */
	public static void equipChest(Mob animal) {
		// Only a chest-capable animal without a chest gets one, so an existing chest and its
		// contents are left untouched.
		if (animal instanceof AbstractChestedHorse horse && !horse.hasChest()) {
			// slot 499 is the chest slot
			horse.getSlot(499).set(new ItemStack(Items.CHEST));
		}
	}

	/** A pack animal's chest container if it has one, else null. */
	public static SlotContainer getPackAnimalChest(Mob animal) {
		// Null for a non-chested mob or an animal without a chest; callers must check before use.
		if (animal instanceof AbstractChestedHorse horse && horse.hasChest()) {
			return SlotContainer.of(horse.getInventory());
		}

		return null;
	}

	/** Sends a success message, optionally broadcast to operators. */
	public static void sendCommandSuccess(CommandSourceStack source, Component message, boolean broadcastToOps) {
		// The message is built before the call; the supplier only hands it to sendSuccess.
		source.sendSuccess(() -> message, broadcastToOps);
	}

	/** Whether the block state may be replaced. */
	public static boolean isReplaceable(BlockState state) {
		return state.canBeReplaced();
	}
}
