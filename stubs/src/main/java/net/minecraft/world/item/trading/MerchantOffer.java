// Stand-in for Minecraft: one trade; the special price difference lowers or raises the cost.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost baseCostA;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int specialPriceDiff;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp,
                         float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack getBaseCostA() {
        return new ItemStack(baseCostA.item(), baseCostA.count());
    }

    /** The cost the player pays: the base cost plus the special price difference, at least 1. */
    public ItemStack getCostA() {
        return new ItemStack(baseCostA.item(), Math.max(1, baseCostA.count() + specialPriceDiff));
    }

    public void setSpecialPriceDiff(int specialPriceDiff) {
        this.specialPriceDiff = specialPriceDiff;
    }

    @Override
    public String toString() {
        return getCostA() + " -> " + result + " (max uses " + maxUses + ", xp " + xp + ", price multiplier "
                + priceMultiplier + ")";
    }
}
