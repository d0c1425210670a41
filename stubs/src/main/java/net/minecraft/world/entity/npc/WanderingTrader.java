// Stand-in for Minecraft: the wandering trader, a merchant.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class WanderingTrader extends Mob implements Merchant {
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;

    public WanderingTrader(EntityType<? extends Mob> type, ServerLevel level) {
        super(type, level);
    }

    @Override
    public MerchantOffers getOffers() {
        return offers;
    }

    @Override
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    /** As the host's trade goal, a trader stands still when a trade starts. */
    @Override
    public void setTradingPlayer(Player player) {
        tradingPlayer = player;
        if (player != null) {
            getNavigation().stop();
        }
    }

    /** As the host's trade goal, a trade ends once the player is more than 4 blocks away. */
    @Override
    public void tick() {
        super.tick();
        if (tradingPlayer != null && distanceToSqr(tradingPlayer) > 16.0) {
            tradingPlayer = null;
        }
    }

    @Override
    public String describe() {
        return super.describe() + " offers " + offers.size() + (tradingPlayer == null ? "" : " trading with " + tradingPlayer);
    }
}
