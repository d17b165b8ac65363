// Stand-in for Minecraft 1.20.1: AdvancementProgress.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) { this.criteria = criteria; }

    /**
     * All criteria are needed here; the real class needs one per requirement group.
     */
    public boolean m_8193_() { return !criteria.isEmpty() && granted.containsAll(criteria); }

    public Iterable<String> m_8219_() {
        return criteria.stream().filter(criterion -> !granted.contains(criterion)).toList();
    }

    public boolean grant(String criterion) { return criteria.contains(criterion) && granted.add(criterion); }
}
