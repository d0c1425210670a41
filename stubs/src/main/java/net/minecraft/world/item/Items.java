// Stand-in for Minecraft: the vanilla items that the mod's code, config defaults and data name,
// registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item CHEST = register("chest");
    public static final Item WHEAT = register("wheat");
    public static final Item HAY_BLOCK = register("hay_block");
    public static final Item EMERALD = register("emerald");
    public static final Item LEATHER = register("leather");
    public static final Item COBWEB = register("cobweb");

    static {
        for (String id : new String[] {"bread", "cactus", "rabbit_hide", "dead_bush", "sweet_berries", "coal",
                "apple", "cooked_beef", "carrot", "saddle", "lead", "name_tag", "compass", "string"}) {
            register(id);
        }
    }

    private Items() {
    }

    /** Initializes this class, so that every item is registered. */
    public static void bootstrap() {
    }

    private static Item register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.ITEM.register(id, new Item(id));
    }
}
