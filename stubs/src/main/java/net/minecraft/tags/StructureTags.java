// Stand-in for Minecraft: structure tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public final class StructureTags {
    public static final TagKey VILLAGE = new TagKey(Identifier.withDefaultNamespace("village"));

    private StructureTags() {
    }
}
