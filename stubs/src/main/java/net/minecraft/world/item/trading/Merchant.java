// Stand-in for Minecraft: an entity that trades.
package net.minecraft.world.item.trading;

public interface Merchant {
    MerchantOffers getOffers();
}
