// Stand-in for Minecraft: one player's advancement progress; a completed advancement is printed.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(advancement.criteria()));
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress current = getOrStartProgress(advancement);
        if (!current.grant(criterion)) {
            return false;
        }
        // Completion only prints a line here; Minecraft also grants the advancement's rewards and
        // may announce it in chat.
        if (current.isDone()) {
            Console.log(player + " has made the advancement [" + advancement.title() + "]");
        }
        return true;
    }
}
