// Stand-in for Minecraft: the server, with the levels minecraft:overworld and minecraft:the_nether.
// It posts the host's events to NeoForge.EVENT_BUS: commands registered, data reloads, start, ticks
// and stop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path gameDir;
    private final List<ServerLevel> levels;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private ResourceManager resourceManager;

    public MinecraftServer(Path gameDir, long seed) {
        this.gameDir = gameDir;
        // Only these two levels exist here; Minecraft also creates minecraft:the_end by default.
        this.levels = List.of(new ServerLevel(this, "overworld", seed), new ServerLevel(this, "the_nether", seed + 1));
    }

    /** Registers the commands, runs a data reload and posts ServerStartedEvent. */
    public void start() {
        FMLPaths.GAMEDIR.set(gameDir);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        reload();
        // Only ServerStartedEvent is posted here; NeoForge also posts ServerAboutToStartEvent and
        // ServerStartingEvent before it.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Collects the reload listeners, runs each on the resource manager, then loads the advancements. */
    public void reload() {
        resourceManager = new ResourceManager(gameDir);
        AddServerReloadListenersEvent event = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent());
        for (ResourceManagerReloadListener listener : event.getListeners().values()) {
            listener.onResourceManagerReload(resourceManager);
        }
        advancements.reload(resourceManager);
    }

    /** An operator player joins the overworld at (0, 64, 0). */
    public ServerPlayer join(String name) {
        ServerLevel overworld = levels.get(0);
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.setOperator(true);
        playerList.getPlayers().add(player);
        overworld.addPlayer(player);
        player.setPos(0.0, 64.0, 0.0);
        updateChunks();
        return player;
    }

    public void updateChunks() {
        int count = 0;
        for (ServerLevel level : levels) {
            count += level.updateChunks();
        }
        Console.log(count + " chunks loaded");
    }

    public void tick() {
        for (ServerLevel level : levels) {
            level.tick();
        }
        // Only ServerTickEvent.Post is posted; NeoForge also posts ServerTickEvent.Pre before the
        // levels tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stop() {
        // Nothing is saved and ServerStoppedEvent is never posted here, unlike Minecraft with
        // NeoForge.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
    }

    public int runCommand(ServerPlayer player, String command) throws CommandSyntaxException {
        return dispatcher.execute(command, player.createCommandSourceStack());
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    /** The level with this dimension id, with or without its namespace, or null. */
    public ServerLevel getLevel(String dimensionId) {
        for (ServerLevel level : levels) {
            if (level.dimension().identifier().toString().equals(dimensionId)
                    || level.dimension().identifier().getPath().equals(dimensionId)) {
                return level;
            }
        }
        return null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
