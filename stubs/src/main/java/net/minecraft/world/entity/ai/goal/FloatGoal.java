// Stand-in for Minecraft's FloatGoal: only what this mod calls; rises while the mob stands in a fluid.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class FloatGoal extends Goal {
    private final Mob mob;
    public FloatGoal(Mob mob) { this.mob = mob; m_7021_(EnumSet.of(Flag.JUMP)); }
    @Override public boolean m_8036_() { return !mob.m_9236_().m_8055_(mob.m_20183_()).m_60819_().m_76178_(); }
    @Override public void m_8037_() { Vec3 m = mob.m_20184_(); if (m.f_82480_ < 0.1) mob.m_20256_(new Vec3(m.f_82479_, 0.1, m.f_82481_)); }
}
