// Stand-in for Minecraft: the effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Identifier GLOWING = Identifier.withDefaultNamespace("glowing");

    private MobEffects() {
    }
}
