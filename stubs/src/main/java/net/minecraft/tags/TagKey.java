// Stand-in for Minecraft: a tag of structures or fluids.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey(Identifier location) {
}
