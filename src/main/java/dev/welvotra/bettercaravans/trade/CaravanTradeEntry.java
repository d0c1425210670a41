/*
 * Immutable data for one caravan trade offer, filled in by CaravanTradeParser.
 */
package dev.welvotra.bettercaravans.trade;

public record CaravanTradeEntry(
        String buyItemId,
        int buyCount,
        String sellItemId,
        int sellCount,
        int maxUses,
        int villagerXp,
        float priceMultiplier,
        int weight
) {
}
