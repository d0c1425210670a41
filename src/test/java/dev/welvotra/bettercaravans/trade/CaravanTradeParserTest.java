/*
 * Checks how CaravanTradeParser reads a trades array. It covers defaults for missing keys,
 * clamping of out-of-range numbers and skipping of unusable entries. It also covers an empty
 * result for a wrong root or a missing array, and the exceptions for malformed input.
 */
package dev.welvotra.bettercaravans.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;
import java.io.StringReader;
import java.util.List;
import org.junit.jupiter.api.Test;

class CaravanTradeParserTest {
    private static List<CaravanTradeEntry> parse(String json) {
        // Swaps single quotes for double, so the JSON in these tests needs no escaping.
        return CaravanTradeParser.parse(new StringReader(json.replace('\'', '"')));
    }

    @Test
    void missingKeysUseDefaults() {
        // A buy_item that is an array is treated as missing, so every field takes its default:
        // emerald ×1 for bread ×1, 12 uses, 2 xp, 0.05, weight 1.
        assertEquals(List.of(new CaravanTradeEntry("minecraft:emerald", 1, "minecraft:bread", 1, 12, 2, 0.05F, 1)),
                parse("{'trades':[{'buy_item':[]}]}"));
    }

    @Test
    void clampsOutOfRangeValuesOnly() {
        List<CaravanTradeEntry> entries = parse("{'trades':["
                + "{'buy_item':' minecraft:gold_ingot ','buy_count':-3,'sell_count':0,'max_uses':0,"
                + "'villager_xp':-1,'price_multiplier':-0.5,'weight':0},"
                + "{'buy_count':'5','sell_count':2.7,'max_uses':20,'villager_xp':0,'price_multiplier':0.2,'weight':4}]}");
        // Counts, uses and weight below 1 rise to 1, and xp and multiplier below 0 rise to 0. The
        // id is trimmed, the string '5' reads as 5 and 2.7 is cut to 2, while values in range stay
        // as given.
        assertEquals(List.of(
                new CaravanTradeEntry("minecraft:gold_ingot", 1, "minecraft:bread", 1, 1, 0, 0.0F, 1),
                new CaravanTradeEntry("minecraft:emerald", 5, "minecraft:bread", 2, 20, 0, 0.2F, 4)), entries);
    }

    @Test
    void skipsBlankIdsAndNonObjectEntries() {
        // Numbers, strings, null and arrays in the list are skipped, as are objects whose buy or
        // sell id is blank after trimming; only the apple entry survives.
        List<CaravanTradeEntry> entries = parse(
                "{'trades':[1,'x',null,[],{'buy_item':' '},{'sell_item':''},{'sell_item':'minecraft:apple'}]}");
        assertEquals(1, entries.size());
        assertEquals("minecraft:apple", entries.get(0).sellItemId());
    }

    @Test
    void nonObjectRootOrMissingTradesIsEmpty() {
        // A root that is an array or a bare string, or an object without trades, gives an empty
        // list rather than an exception.
        assertTrue(parse("[{}]").isEmpty());
        assertTrue(parse("'trades'").isEmpty());
        assertTrue(parse("{'other':[{}]}").isEmpty());
    }

    @Test
    void malformedInputThrows() {
        // A truncated document throws from Gson, a non-numeric string where a number belongs
        // throws NumberFormatException, and trades given as an object instead of an array throws
        // ClassCastException.
        assertThrows(JsonParseException.class, () -> parse("{'trades':[{}"));
        assertThrows(NumberFormatException.class, () -> parse("{'trades':[{'buy_count':'abc'}]}"));
        assertThrows(NumberFormatException.class, () -> parse("{'trades':[{'price_multiplier':'abc'}]}"));
        assertThrows(ClassCastException.class, () -> parse("{'trades':{}}"));
    }
}
