// Stand-in for Minecraft: a barrel's 27-slot container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class BarrelBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items;

    public BarrelBlockEntity(BlockPos pos) {
        this.items = new SimpleContainer("barrel at " + pos, 27);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    /**
     * Reads the slot directly, with no loot table to unpack first as Minecraft's barrel does.
     */
    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }
}
