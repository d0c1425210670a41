// Stand-in for Minecraft: fluid tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public final class FluidTags {
    public static final TagKey WATER = new TagKey(Identifier.withDefaultNamespace("water"));

    private FluidTags() {
    }
}
