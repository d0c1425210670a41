/*
 * Turns one JSON document shaped like {"trades": [...]} into trade entries, skipping elements it
 * cannot use and filling missing fields with defaults. The manager calls parse once per file.
 * Exceptions thrown here, such as for malformed JSON or a non-numeric count, escape to that caller
 * and discard the whole file's entries.
 */
package dev.welvotra.bettercaravans.trade;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class CaravanTradeParser {
    private CaravanTradeParser() {
    }

    public static List<CaravanTradeEntry> parse(Reader reader) {
        List<CaravanTradeEntry> result = new ArrayList<>();
        JsonElement rootElement = JsonParser.parseReader(reader);
        if (!rootElement.isJsonObject()) {
            return result;
        }

        JsonObject root = rootElement.getAsJsonObject();
        // Gives null when the key is absent; a value that is not an array throws instead.
        JsonArray trades = root.getAsJsonArray("trades");
        if (trades == null) {
            return result;
        }

        for (JsonElement tradeElement : trades) {
            if (!tradeElement.isJsonObject()) {
                continue;
            }

            JsonObject trade = tradeElement.getAsJsonObject();
            String buyItemId = getString(trade, "buy_item", "minecraft:emerald").trim();
            String sellItemId = getString(trade, "sell_item", "minecraft:bread").trim();
            // A blank id, such as "  " trimmed to empty, drops only this trade.
            if (buyItemId.isEmpty() || sellItemId.isEmpty()) {
                continue;
            }

            // Counts, uses and weight are clamped to at least 1, and xp and multiplier to at least
            // 0. For example, buy_count 0 becomes 1 and price_multiplier -0.2 becomes 0.0.
            result.add(new CaravanTradeEntry(
                    buyItemId,
                    Math.max(1, getInt(trade, "buy_count", 1)),
                    sellItemId,
                    Math.max(1, getInt(trade, "sell_count", 1)),
                    Math.max(1, getInt(trade, "max_uses", 12)),
                    Math.max(0, getInt(trade, "villager_xp", 2)),
                    Math.max(0.0F, getFloat(trade, "price_multiplier", 0.05F)),
                    Math.max(1, getInt(trade, "weight", 1))
            ));
        }

        return result;
    }

    /**
     * A key that is missing or holds an object, array or null falls back to the default. Any
     * primitive, including a number or boolean, is read as its string form.
     */
    private static String getString(JsonObject json, String key, String fallback) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : fallback;
    }

    private static int getInt(JsonObject json, String key, int fallback) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsInt() : fallback;
    }

    private static float getFloat(JsonObject json, String key, float fallback) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsFloat() : fallback;
    }
}
