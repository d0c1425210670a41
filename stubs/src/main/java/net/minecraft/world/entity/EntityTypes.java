// Stand-in for Minecraft: the vanilla entity types the mod names, with their health.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.equine.AbstractChestedHorse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.npc.WanderingTrader;

public final class EntityTypes {
    public static final EntityType<WanderingTrader> WANDERING_TRADER = new EntityType<>("wandering_trader", 20.0F, WanderingTrader::new);
    public static final EntityType<Mob> VILLAGER = new EntityType<>("villager", 20.0F, Mob::new);
    public static final EntityType<Mob> IRON_GOLEM = new EntityType<>("iron_golem", 100.0F, Mob::new);
    public static final EntityType<Mob> PILLAGER = new EntityType<>("pillager", 24.0F, Mob::new);
    /**
     * A mule gets a fixed 20 health here; in Minecraft a mule's maximum health is rolled at spawn.
     */
    public static final EntityType<AbstractChestedHorse> MULE = new EntityType<>("mule", 20.0F, AbstractChestedHorse::new);
    public static final EntityType<Llama> LLAMA = new EntityType<>("llama", 20.0F, Llama::new);
    public static final EntityType<Mob> CAMEL = new EntityType<>("camel", 32.0F, Mob::new);
    public static final EntityType<ServerPlayer> PLAYER = new EntityType<>("player", 20.0F, null);

    private EntityTypes() {
    }
}
