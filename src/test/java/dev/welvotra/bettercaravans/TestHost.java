package dev.welvotra.bettercaravans;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.welvotra.bettercaravans.caravan.CaravanData;
import dev.welvotra.bettercaravans.caravan.CaravanMembers;
import dev.welvotra.bettercaravans.caravan.Caravans;
import dev.welvotra.bettercaravans.compat.McCompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** The stand-in server with the mod loaded, as the host runs it, in a temporary game directory. */
final class TestHost {
    static {
        // The loader constructs the mod once per process; its listeners stay on NeoForge.EVENT_BUS.
        new BetterCaravansNeoForge();
    }

    final MinecraftServer server;
    final ServerPlayer player;

    /** Writes the config file, starts the server and lets the operator player join at (0, 64, 0). */
    TestHost(Path gameDir, String config) throws IOException {
        write(gameDir.resolve("config/bettercaravans-common.toml"), config);
        server = new MinecraftServer(gameDir, 42L);
        server.start();
        player = server.join("Player");
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    ServerLevel level() {
        return player.level();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** Runs a command as the player and returns the last chat message the player got. */
    String command(String command) throws CommandSyntaxException {
        server.runCommand(player, command);
        List<String> messages = player.getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    Mob leader() {
        return Caravans.findLeader(server, Caravans.getRoster().getLeaderIds().get(0));
    }

    CaravanData data() {
        return Caravans.getRoster().get(leader().getUUID());
    }

    List<Mob> members() {
        return CaravanMembers.getMembers(level(), leader(), Caravans.MEMBER_SCAN_RADIUS);
    }

    List<Entity> entities(EntityType<?> type) {
        return level().getLoadedEntities().stream().filter(entity -> entity.getType() == type).toList();
    }

    boolean hasAdvancement(String id) {
        return McCompat.isAdvancementDone(player, id);
    }
}
