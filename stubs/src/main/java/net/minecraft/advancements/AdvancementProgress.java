// Stand-in for Minecraft: which criteria of an advancement a player has done.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    /**
     * Needs every criterion done; Minecraft needs one per requirement group.
     */
    public boolean isDone() {
        return done.containsAll(criteria);
    }

    public Iterable<String> getRemainingCriteria() {
        return criteria.stream().filter(criterion -> !done.contains(criterion)).toList();
    }

    public boolean grant(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }
}
