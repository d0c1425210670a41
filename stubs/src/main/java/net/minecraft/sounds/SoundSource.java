// Stand-in for Minecraft: the category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL,
    HOSTILE
}
