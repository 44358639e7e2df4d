// Stand-in for Minecraft's GoalSelector: only what this mod calls; runs goals by priority with flag locks.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);
    public void m_25352_(int priority, Goal goal) { goals.add(new Entry(priority, goal)); goals.sort(Comparator.comparingInt(e -> e.priority)); }
    /**
     * Any running goal sharing a flag is replaced, since Minecraft's check that a running goal can
     * be interrupted is absent.
     */
    public void m_25373_() {
        for (Entry e : new ArrayList<>(goals)) if (e.running && !e.goal.m_8045_()) stop(e);
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running || !canReplaceAll(e) || !e.goal.m_8036_()) continue;
            for (Goal.Flag f : e.goal.m_7684_()) { Entry old = locks.get(f); if (old != null && old.running) stop(old); locks.put(f, e); }
            e.running = true;
            e.goal.m_8056_();
        }
        for (Entry e : new ArrayList<>(goals)) if (e.running) e.goal.m_8037_();
    }
    private boolean canReplaceAll(Entry e) {
        for (Goal.Flag f : e.goal.m_7684_()) { Entry held = locks.get(f); if (held != null && held.running && held.priority <= e.priority) return false; }
        return true;
    }
    private void stop(Entry e) {
        e.running = false;
        e.goal.m_8041_();
        locks.values().removeIf(x -> x == e);
    }
    public List<Goal> runningGoals() { List<Goal> out = new ArrayList<>(); for (Entry e : goals) if (e.running) out.add(e.goal); return out; }
    private static final class Entry {
        final int priority; final Goal goal; boolean running;
        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }
}
