// Stand-in for Minecraft: the wandering trader, a merchant.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class WanderingTrader extends Mob implements Merchant {
    private final MerchantOffers offers = new MerchantOffers();

    public WanderingTrader(EntityType<? extends Mob> type, ServerLevel level) {
        super(type, level);
    }

    @Override
    public MerchantOffers getOffers() {
        return offers;
    }

    @Override
    public String describe() {
        return super.describe() + " offers " + offers.size();
    }
}
