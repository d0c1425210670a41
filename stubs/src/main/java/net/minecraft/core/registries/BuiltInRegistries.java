// Stand-in for Minecraft: the item and sound registries, holding the vanilla ids the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        // Items registers its items into ITEM as it initializes.
        Items.bootstrap();
        for (String sound : new String[] {"ui.toast.challenge_complete", "event.raid.horn"}) {
            Identifier id = Identifier.withDefaultNamespace(sound);
            SOUND_EVENT.register(id, new SoundEvent(id));
        }
    }

    private BuiltInRegistries() {
    }
}
