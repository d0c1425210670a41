/*
 * Checks how the caravan trade pool is built from data-pack files. A full server start loads them,
 * and the unreadable file must not add entries. The trade_reload command must pick up a file
 * written after startup. A resource manager that lists nothing must leave only the fallback trade.
 */
package dev.welvotra.bettercaravans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvotra.bettercaravans.trade.CaravanTradeEntry;
import dev.welvotra.bettercaravans.trade.CaravanTradeManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TradeDataTest {
    @TempDir
    Path gameDir;

    @Test
    void dataPackTradesJoinThePoolAtReloadAndABadFileIsSkipped() throws Exception {
        Path trades = gameDir.resolve("world/datapacks/extra/data/extra/caravan_trades");
        // The coal entry sets only buy_count, so the expected record below shows each omitted
        // field at its default: sell count 1, 12 uses, 2 xp, multiplier 0.05 and weight 1.
        TestHost.write(trades.resolve("coal.json"),
                "{\"trades\": [{\"buy_item\": \"minecraft:coal\", \"buy_count\": 4, \"sell_item\": \"minecraft:emerald\"}]}");
        TestHost.write(trades.resolve("broken.json"), "{\"trades\": [");
        TestHost host = new TestHost(gameDir, "[Commands]\nenable_commands = true\n");

        List<CaravanTradeEntry> entries = CaravanTradeManager.getEntries();
        // 13 counts the coal trade plus every other trade the pool already holds; the truncated
        // broken.json must add none.
        assertEquals(13, entries.size());
        assertTrue(entries.contains(new CaravanTradeEntry("minecraft:coal", 4, "minecraft:emerald", 1, 12, 2, 0.05F, 1)));

        // Written after the server started, so it only counts once the reload command runs,
        // growing the pool by its single trade to 14.
        TestHost.write(trades.resolve("string.json"),
                "{\"trades\": [{\"buy_item\": \"minecraft:string\", \"sell_item\": \"minecraft:emerald\"}]}");
        assertEquals("Caravan trades reloaded", host.command("bettercaravans trade_reload"));
        assertEquals(14, CaravanTradeManager.getEntries().size());
    }

    @Test
    void withNoTradeFilesThePoolHoldsTheFallbackTrade() {
        // Lists no files for any folder, so reload sees no trade file at all.
        CaravanTradeManager.reload(new ResourceManager(gameDir) {
            @Override
            public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
                return Map.of();
            }
        });

        assertEquals(List.of(CaravanTradeManager.getFallbackTrade()), CaravanTradeManager.getEntries());
    }
}
