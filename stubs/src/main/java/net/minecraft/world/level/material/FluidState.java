// Stand-in for Minecraft: the fluid at a position; water only where a water block was set.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public record FluidState(boolean water) {
    public boolean is(TagKey tag) {
        return water && tag.equals(FluidTags.WATER);
    }
}
