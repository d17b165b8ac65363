// Stand-in for Minecraft 1.20.1: GoalSelector; goals start by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private record Entry(int priority, Goal goal) {
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Set<Entry> running = new LinkedHashSet<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    /**
     * Sorts by priority; Minecraft keeps insertion order.
     */
    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(Entry::priority));
    }

    public void tick() {
        for (Entry entry : List.copyOf(running)) {
            if (!entry.goal().m_8045_()) stop(entry);
        }
        for (Entry entry : entries) {
            // Takes a flag from a higher-numbered holder without asking whether that goal can be
            // interrupted, unlike Minecraft.
            if (running.contains(entry) || !entry.goal().getFlags().stream()
                    .allMatch(flag -> !locks.containsKey(flag) || locks.get(flag).priority() > entry.priority())
                    || !entry.goal().m_8036_()) continue;
            for (Goal.Flag flag : entry.goal().getFlags()) {
                Entry holder = locks.get(flag);
                if (holder != null) stop(holder);
                locks.put(flag, entry);
            }
            running.add(entry);
            entry.goal().m_8056_();
        }
        for (Entry entry : List.copyOf(running)) {
            entry.goal().m_8037_();
        }
    }

    private void stop(Entry entry) {
        running.remove(entry);
        entry.goal().getFlags().forEach(flag -> locks.remove(flag, entry));
        entry.goal().m_8041_();
    }
}
