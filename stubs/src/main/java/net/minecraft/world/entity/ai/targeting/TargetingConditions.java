// Stand-in for Minecraft's TargetingConditions: only what this mod calls.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    private final boolean combat;
    private TargetingConditions(boolean combat) { this.combat = combat; }
    public static TargetingConditions m_148352_() { return new TargetingConditions(true); }
    public TargetingConditions m_148355_() { return this; }
    /**
     * Range and line of sight go unchecked here, unlike Minecraft's test.
     */
    public boolean m_26885_(LivingEntity source, LivingEntity target) {
        if (source == target || target == null || !target.m_6084_()) return false;
        if (target instanceof Player p && (p.m_5833_() || (combat && p.m_7500_()))) return false;
        if (source != null && combat && !source.m_6779_(target)) return false;
        return true;
    }
}
