// Stand-in for Minecraft: a registry of values by id; an unknown id is absent.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, Holder<T>> entries = new HashMap<>();

    public T register(Identifier id, T value) {
        entries.put(id, new Holder<>(new ResourceKey<>(id), value));
        return value;
    }

    public Optional<Holder<T>> get(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }
}
