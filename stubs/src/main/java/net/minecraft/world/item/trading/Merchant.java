// Stand-in for Minecraft: an entity that trades.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;

public interface Merchant {
    MerchantOffers getOffers();

    Player getTradingPlayer();

    void setTradingPlayer(Player player);
}
