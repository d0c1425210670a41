package dev.welvotra.bettercaravans.loot;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * The slot view that loot filling works on, so pack-animal chests and barrels are filled the same
 * way.
 */
public interface SlotContainer {
    int getSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** A view of a game container's slots; reads and writes go straight to the container. */
    static SlotContainer of(Container container) {
        return new SlotContainer() {
            @Override
            public int getSize() {
                return container.getContainerSize();
            }

            @Override
            public ItemStack getItem(int slot) {
                return container.getItem(slot);
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                container.setItem(slot, stack);
            }
        };
    }
}
