/*
 * Holds the current list of caravan trades, which reload rebuilds from every .json resource under
 * caravan_trades by reading each file through CaravanTradeParser.parse. Before the first reload,
 * getEntries returns an empty list. After any reload the list holds at least one entry, because
 * the fallback trade fills an empty result. Both static methods lock on the class, so a reader
 * never sees the list partway through being replaced.
 */
package dev.welvotra.bettercaravans.trade;

import dev.welvotra.bettercaravans.BetterCaravans;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class CaravanTradeManager {
    private static final CaravanTradeEntry FALLBACK_TRADE = new CaravanTradeEntry(
            "minecraft:emerald",
            3,
            "minecraft:bread",
            8,
            12,
            2,
            0.05F,
            1
    );

    /**
     * Shared mutable state, read and written only inside the synchronized methods.
     */
    private static final List<CaravanTradeEntry> ENTRIES = new ArrayList<>();

    private CaravanTradeManager() {
    }

    public static CaravanTradeEntry getFallbackTrade() {
        return FALLBACK_TRADE;
    }

    public static synchronized void reload(ResourceManager manager) {
        List<CaravanTradeEntry> loaded = new ArrayList<>();

        try {
            Map<Identifier, Resource> resources = manager.listResources(
                    "caravan_trades",
                    id -> id.getPath().endsWith(".json")
            );

            for (Map.Entry<Identifier, Resource> entry : resources.entrySet()) {
                // Try-with-resources closes each stream. A file that fails to open or parse is
                // logged and skipped, so the remaining files still load.
                try (InputStreamReader reader = new InputStreamReader(entry.getValue().open(), StandardCharsets.UTF_8)) {
                    loaded.addAll(CaravanTradeParser.parse(reader));
                } catch (Exception exception) {
                    BetterCaravans.LOGGER.error("Failed to parse caravan trades from {}", entry.getKey(), exception);
                }
            }
        } catch (Exception exception) {
            BetterCaravans.LOGGER.error("Failed to reload caravan trades", exception);
        }

        // Keeps at least one trade after every reload, even when nothing parsed or listing the
        // resources failed.
        if (loaded.isEmpty()) {
            loaded.add(FALLBACK_TRADE);
        }

        ENTRIES.clear();
        ENTRIES.addAll(loaded);

        BetterCaravans.LOGGER.info("Loaded {} caravan trade entries", ENTRIES.size());
    }

    public static synchronized List<CaravanTradeEntry> getEntries() {
        return Collections.unmodifiableList(new ArrayList<>(ENTRIES));
    }
}
