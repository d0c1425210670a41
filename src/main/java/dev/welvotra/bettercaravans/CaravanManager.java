/*
 * Routes server lifecycle, tick, command, combat, interaction and chunk-load callbacks to the
 * caravan subsystems. Startup loads config and empties the static registries of caravans, spawn
 * timers, stops and advancement records. Shutdown raises a stopping flag, then tears down every
 * registered caravan. tick() and the spawner and advancement service check that flag before doing
 * any work.
 */
package dev.welvotra.bettercaravans;

import com.mojang.brigadier.CommandDispatcher;

import dev.welvotra.bettercaravans.advancement.AdvancementService;
import dev.welvotra.bettercaravans.caravan.CaravanData;
import dev.welvotra.bettercaravans.caravan.CaravanSpawner;
import dev.welvotra.bettercaravans.caravan.CaravanTicker;
import dev.welvotra.bettercaravans.caravan.Caravans;
import dev.welvotra.bettercaravans.command.CaravanCommands;
import dev.welvotra.bettercaravans.compat.McCompat;
import dev.welvotra.bettercaravans.compat.McEntityTypes;
import dev.welvotra.bettercaravans.raid.RaidController;
import dev.welvotra.bettercaravans.stop.CaravanStops;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Minecraft-facing orchestration layer. Server and entity event callbacks delegate here.
 */
public final class CaravanManager {

    /**
     * Volatile, so a read on any thread sees the latest write. It is set when the server starts
     * stopping and cleared on the next start.
     */
    private static volatile boolean serverStopping;

    private CaravanManager() {}

    public static boolean isServerStopping() {
        return serverStopping;
    }

    /**
     * Static registries outlive a server instance, so each start empties them, letting no caravan,
     * timer or grant record carry over from an earlier run in the same process.
     */
    public static void onServerStarted(MinecraftServer server, Path gameDir) {
        BetterCaravansConfig.load(gameDir);
        serverStopping = false;
        Caravans.clear();
        CaravanSpawner.clear();
        CaravanStops.clear();
        AdvancementService.clear();
    }

    public static void onServerStopping(MinecraftServer server) {
        serverStopping = true;
        // A caravan whose leader can still be found is removed through the leader's level.
        // Otherwise its members are discarded by leader id alone.
        Caravans.getRoster().forEachSafely((leaderId, data) -> {
            Mob leader = Caravans.findLeader(server, leaderId);
            if (leader != null) {
                ServerLevel level = McCompat.serverLevelOf(leader);
                Caravans.removeCaravan(level, leader, data, "server_stopping");
            } else {
                Caravans.discardOrphanedMembers(server, leaderId, data);
            }
            return true;
        });
    }

    public static void tick(MinecraftServer server) {
        // Before config loads, and once stopping begins, ticks do nothing.
        if (!BetterCaravansConfig.isLoaded() || serverStopping) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            CaravanSpawner.tickPlayerSpawn(player);
            // Spawn timers count down on every call, but stop discovery runs only when the
            // player's level game time is a multiple of 20 (for example at 40, not at 41).
            if (McCompat.getServerLevel(player).getGameTime() % 20L == 0L) {
                CaravanStops.checkStopDiscovery(player);
            }
        }

        // Queued chunks are drained before pending stops are processed, and caravans are ticked
        // last.
        CaravanStops.drainPendingChunks(server);
        CaravanStops.processPendingStops(server);
        CaravanTicker.tickAll(server);
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        CaravanCommands.register(dispatcher);
    }

    public static void onAttackByPlayer(ServerPlayer player, Entity target) {
        RaidController.onAttackByPlayer(player, target);
    }

    public static void onEntityDeath(Entity entity, Entity killer) {
        RaidController.onRaiderDeath(entity, killer);
    }

    public static void onPlayerInteractWithEntity(Player player, Entity target) {
        // Only a server-side player interacting with a Mob of wandering trader type continues.
        // Traders missing from the roster get no discount.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(target instanceof Mob leader)
                || target.getType() != McEntityTypes.WANDERING_TRADER) {
            return;
        }

        CaravanData data = Caravans.getRoster().get(leader.getUUID());
        if (data != null) {
            RaidController.applyPlayerDiscount(serverPlayer, leader, data);
        }
    }

    public static void onChunkLoaded(ServerLevel level, LevelChunk chunk, long inhabitedTime) {
        CaravanStops.onChunkLoaded(level, chunk, inhabitedTime);
    }
}
