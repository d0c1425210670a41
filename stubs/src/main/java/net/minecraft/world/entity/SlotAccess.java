// Stand-in for Minecraft: one equipment slot of an entity.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface SlotAccess {
    boolean set(ItemStack stack);
}
