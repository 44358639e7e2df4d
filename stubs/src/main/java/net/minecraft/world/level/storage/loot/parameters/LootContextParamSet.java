// Stand-in for Minecraft's LootContextParamSet: only what this mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required, all;
    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> all) { this.required = required; this.all = all; }
    public Set<LootContextParam<?>> m_81394_() { return required; }
    public Set<LootContextParam<?>> m_81396_() { return all; }
}
