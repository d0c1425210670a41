// Stand-in for Minecraft: a fixed number of slots; each slot filled is printed.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.Console;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final String owner;
    private final ItemStack[] items;

    public SimpleContainer(String owner, int size) {
        this.owner = owner;
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Stores the stack as given and prints it, without capping its size or marking the
        // container changed as Minecraft does.
        items[slot] = stack;
        Console.log("slot " + slot + " of " + owner + " filled: " + stack);
    }

    @Override
    public String toString() {
        List<String> filled = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].isEmpty()) {
                filled.add(slot + ": " + items[slot]);
            }
        }
        return filled.toString();
    }
}
