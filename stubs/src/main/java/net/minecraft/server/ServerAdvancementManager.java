// Stand-in for Minecraft: the advancements loaded from data/<namespace>/advancement/**.json.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public void reload(ResourceManager manager) {
        advancements.clear();
        for (Map.Entry<Identifier, Resource> entry : manager.listResources("advancement", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = entry.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(),
                    path.substring("advancement/".length(), path.length() - ".json".length()));
            // Only the criteria names and the title's translate key are read, and a bad or
            // unreadable file throws; Minecraft logs such an advancement and skips it.
            try (Reader reader = new InputStreamReader(entry.getValue().open(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<String> criteria = List.copyOf(json.getAsJsonObject("criteria").keySet());
                String title = json.has("display")
                        ? Component.translatable(json.getAsJsonObject("display").getAsJsonObject("title").get("translate").getAsString()).getString()
                        : id.toString();
                advancements.put(id, new AdvancementHolder(id, criteria, title));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }
}
