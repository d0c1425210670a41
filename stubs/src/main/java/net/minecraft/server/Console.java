// Stand-in for the host, a Minecraft server with NeoForge: loads the @Mod class named by the first
// argument, starts the server in run/ with the operator player Player at (0, 64, 0), then reads
// words from standard input, a line at a time. Every world change prints one line.
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.fml.common.Mod;

public final class Console {
    private static final String WORDS = "/<command>, tick <n>, tp <x> <y> <z> [dimension], attack <type or UUID prefix>, "
            + "interact <type or UUID prefix>, entities, reload, op, deop, stop";

    private Console() {
    }

    public static void log(String line) {
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        Class<?> modClass = Class.forName(args[0]);
        String modId = modClass.getAnnotation(Mod.class).value();
        if (!declaredModIds().contains(modId)) {
            throw new IllegalStateException("Mod id " + modId + " is not declared in a META-INF/neoforge.mods.toml");
        }
        // This stub calls only a no-argument constructor, unlike NeoForge, which can also pass a
        // mod its event bus and container.
        modClass.getConstructor().newInstance();
        log("Loaded mod " + modId);

        MinecraftServer server = new MinecraftServer(Path.of("run"), 0L);
        server.start();
        ServerPlayer player = server.join("Player");
        log("Player joined at " + player.blockPosition() + ". Words: " + WORDS);

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                handle(server, player, line.trim());
            }
        }
        server.stop();
        log("Server stopped");
    }

    private static Set<String> declaredModIds() throws Exception {
        Set<String> ids = new HashSet<>();
        for (URL url : Collections.list(Console.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                List<Config> mods = new TomlParser().parse(reader).get("mods");
                if (mods != null) {
                    mods.forEach(mod -> ids.add(mod.get("modId")));
                }
            }
        }
        return ids;
    }

    private static void handle(MinecraftServer server, ServerPlayer player, String line) {
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                server.runCommand(player, line.substring(1));
                return;
            }
            switch (words[0]) {
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.tick();
                    }
                }
                case "tp" -> {
                    ServerLevel level = words.length > 4 ? server.getLevel(words[4]) : player.level();
                    if (level == null) {
                        log("Unknown dimension " + words[4]);
                    } else {
                        player.teleportTo(level, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    }
                }
                case "attack" -> {
                    Entity target = find(player, words[1]);
                    if (target != null) {
                        player.attack(target);
                    }
                }
                case "interact" -> {
                    Entity target = find(player, words[1]);
                    if (target != null) {
                        player.interact(target);
                        if (target instanceof Merchant merchant) {
                            for (MerchantOffer offer : merchant.getOffers()) {
                                log("offer: " + offer);
                            }
                        }
                    }
                }
                case "entities" -> player.level().getLoadedEntities().forEach(entity -> log(entity.describe()));
                case "reload" -> server.reload();
                case "op", "deop" -> player.setOperator(words[0].equals("op"));
                default -> log("Unknown word. Words: " + WORDS);
            }
        } catch (CommandSyntaxException exception) {
            log(exception.getMessage());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {
            log("Cannot read '" + line + "'. Words: " + WORDS);
        }
    }

    /** The nearest loaded entity of this type, or whose UUID starts with this text. */
    private static Entity find(ServerPlayer player, String word) {
        Entity found = player.level().getLoadedEntities().stream()
                .filter(entity -> entity != player)
                .filter(entity -> entity.getType().toString().equals(word) || entity.getUUID().toString().startsWith(word))
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)))
                .orElse(null);
        if (found == null) {
            log("No loaded entity matches " + word);
        }
        return found;
    }
}
