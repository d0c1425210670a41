/*
 * Holds the seven vanilla entity types the caravan logic uses, each a direct alias of the matching
 * EntityTypes constant, typed as EntityType<? extends Mob> so callers can treat any entity these
 * types create as a Mob.
 */
package dev.welvotra.bettercaravans.compat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

/**
 * Entity types referenced from Bettercaravans logic.
 */
public final class McEntityTypes {

	private McEntityTypes() {}

	public static final EntityType<? extends Mob> WANDERING_TRADER = EntityTypes.WANDERING_TRADER;

	public static final EntityType<? extends Mob> VILLAGER = EntityTypes.VILLAGER;

	public static final EntityType<? extends Mob> IRON_GOLEM = EntityTypes.IRON_GOLEM;

	public static final EntityType<? extends Mob> PILLAGER = EntityTypes.PILLAGER;

	public static final EntityType<? extends Mob> MULE = EntityTypes.MULE;

	public static final EntityType<? extends Mob> LLAMA = EntityTypes.LLAMA;

	public static final EntityType<? extends Mob> CAMEL = EntityTypes.CAMEL;
}
