// Stand-in for Minecraft: a pack animal (mule, llama) that can carry a chest of three slots a column.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.item.Items;

public class AbstractChestedHorse extends Mob {
    /** The equipment slot that takes a chest. */
    private static final int CHEST_SLOT = 499;

    private SimpleContainer chest;

    public AbstractChestedHorse(EntityType<? extends Mob> type, ServerLevel level) {
        super(type, level);
    }

    public boolean hasChest() {
        return chest != null;
    }

    public SlotAccess getSlot(int slot) {
        return stack -> {
            if (slot != CHEST_SLOT || stack.getItem() != Items.CHEST) {
                return false;
            }
            chest = new SimpleContainer("chest of " + this, 3 * getInventoryColumns());
            return true;
        };
    }

    /** A mule's chest has 5 columns. */
    protected int getInventoryColumns() {
        return 5;
    }

    public Container getInventory() {
        return chest;
    }

    @Override
    public String describe() {
        return super.describe() + (chest == null ? "" : " chest " + chest);
    }
}
