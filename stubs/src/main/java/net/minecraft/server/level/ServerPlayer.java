// Stand-in for Minecraft: a player on the server, with a connection, advancements, experience,
// chat messages and operator status. Moving it loads and unloads chunks around it.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    /** The damage of one hit; three kill a pillager. */
    public static final float ATTACK_DAMAGE = 8.0F;

    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final List<String> messages = new ArrayList<>();
    private int experience;
    private boolean operator;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(EntityTypes.PLAYER, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public void giveExperiencePoints(int amount) {
        experience += amount;
        Console.log(name + " gained " + amount + " experience (" + experience + " in all)");
    }

    public int getExperience() {
        return experience;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message.getString());
        Console.log("[chat to " + name + "] " + message.getString());
    }

    public List<String> getMessages() {
        return messages;
    }

    public boolean isOperator() {
        return operator;
    }

    public void setOperator(boolean operator) {
        this.operator = operator;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    /** Moves the player, to another level too, and loads and unloads the chunks around it. */
    public void teleportTo(ServerLevel target, double x, double y, double z) {
        if (target != level) {
            level.removePlayer(this);
            level = target;
            target.addPlayer(this);
        }
        setPos(x, y, z);
        server.updateChunks();
    }

    /** A hit: AttackEntityEvent, then the damage. */
    public void attack(Entity target) {
        NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target));
        if (target instanceof LivingEntity living) {
            living.hurt(new DamageSource(this), ATTACK_DAMAGE);
        }
    }

    public void interact(Entity target) {
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, target));
        // The host then opens the trade screen of a merchant that trades with no one else.
        if (target instanceof Merchant merchant && merchant.getTradingPlayer() == null) {
            merchant.setTradingPlayer(this);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
