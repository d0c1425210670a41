// Stand-in for Minecraft: a loaded advancement with its criteria and title.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, List<String> criteria, String title) {
}
