package dev.welvotra.bettercaravans.logic;

/**
 * One configured loot entry: an item id and the inclusive range of its count.
 */
public record LootSpec(String itemId, int min, int max) {

    /**
     * Parses an {@code id,min,max} entry such as "minecraft:wheat,6,16"; each part is trimmed.
     * Returns null when the entry is not of that form: not three parts, a blank id, or a count
     * that is not a whole number.
     */
    public static LootSpec parse(String entry) {
        if (entry == null) {
            return null;
        }
        String[] parts = entry.split(",", -1);
        if (parts.length != 3 || parts[0].isBlank()) {
            return null;
        }
        try {
            return new LootSpec(parts[0].trim(), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        } catch (NumberFormatException exception) {
            return null;
        }
    }
}
