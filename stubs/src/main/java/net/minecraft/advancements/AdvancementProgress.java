// Stand-in for Minecraft's AdvancementProgress: only what this mod calls.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new HashSet<>();
    public AdvancementProgress(Set<String> criteria) { this.criteria = criteria; }
    public boolean m_8196_(String criterion) { return criteria.contains(criterion) && done.add(criterion); }
    /**
     * Needs every criterion; Minecraft checks requirement groups instead.
     */
    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }
}
