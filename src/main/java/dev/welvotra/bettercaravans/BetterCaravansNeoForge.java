/*
 * NeoForge entry point that subscribes instance methods to game-bus events and registers the trade
 * reload hook. Each handler forwards the event's data to a static CaravanManager method. Server
 * start also passes the game directory from FMLPaths. Ticking uses ServerTickEvent.Post, which
 * fires at the end of each server tick.
 */
package dev.welvotra.bettercaravans;

import dev.welvotra.bettercaravans.compat.TradeReloadHook;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(BetterCaravans.MODID)
public class BetterCaravansNeoForge {
    public BetterCaravansNeoForge() {
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onAttackEntity);
        NeoForge.EVENT_BUS.addListener(this::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(this::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(this::onChunkLoad);
        TradeReloadHook.register();
    }

    private void onServerStarted(ServerStartedEvent event) {
        CaravanManager.onServerStarted(event.getServer(), FMLPaths.GAMEDIR.get());
    }

    private void onServerStopping(ServerStoppingEvent event) {
        CaravanManager.onServerStopping(event.getServer());
    }

    private void onServerTick(ServerTickEvent.Post event) {
        CaravanManager.tick(event.getServer());
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        CaravanManager.registerCommands(event.getDispatcher());
    }

    private void onAttackEntity(AttackEntityEvent event) {
        // Only attacks by server-side players are forwarded; any other attacking entity is ignored
        // here.
        if (event.getEntity() instanceof ServerPlayer player) {
            CaravanManager.onAttackByPlayer(player, event.getTarget());
        }
    }

    private void onLivingDeath(LivingDeathEvent event) {
        // The damage source's entity can be null, for example for environmental deaths, and is
        // passed on as it is.
        CaravanManager.onEntityDeath(event.getEntity(), event.getSource().getEntity());
    }

    private void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        CaravanManager.onPlayerInteractWithEntity(event.getEntity(), event.getTarget());
    }

    private void onChunkLoad(ChunkEvent.Load event) {
        // Chunk load events also fire for non-server levels and for chunks that are not
        // LevelChunk; only server-level LevelChunks are forwarded, together with the chunk's
        // inhabited time in ticks.
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            CaravanManager.onChunkLoaded(level, chunk, chunk.getInhabitedTime());
        }
    }
}
