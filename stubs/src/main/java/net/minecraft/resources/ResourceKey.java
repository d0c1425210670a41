// Stand-in for Minecraft: the key of a registered value.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
