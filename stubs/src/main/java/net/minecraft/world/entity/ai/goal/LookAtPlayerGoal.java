// Stand-in for Minecraft's LookAtPlayerGoal: only what this mod calls; faces the nearest entity of the class within range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected LivingEntity lookAt;
    private int lookTime;
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob; this.lookAtType = lookAtType; this.lookDistance = lookDistance;
        m_7021_(EnumSet.of(Flag.LOOK));
    }
    /**
     * The mob's current target is not preferred here, unlike Minecraft, which looks at it first.
     */
    @Override public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= 0.02F) return false;
        lookAt = null;
        double best = lookDistance * lookDistance;
        for (LivingEntity e : mob.m_9236_().m_45976_(lookAtType, mob.m_20191_().m_82400_(lookDistance)))
            if (e != mob && e.m_6084_() && mob.m_20280_(e) <= best) { best = mob.m_20280_(e); lookAt = e; }
        return lookAt != null;
    }
    @Override public boolean m_8045_() { return lookAt != null && lookAt.m_6084_() && mob.m_20280_(lookAt) <= lookDistance * lookDistance && lookTime > 0; }
    @Override public void m_8056_() { lookTime = 40 + mob.m_217043_().m_188503_(40); }
    @Override public void m_8041_() { lookAt = null; }
    /**
     * Snaps head yaw and pitch at once, where Minecraft hands the spot to the look control, which
     * turns gradually.
     */
    @Override public void m_8037_() {
        lookTime--;
        double dx = lookAt.m_20185_() - mob.m_20185_(), dy = lookAt.m_20188_() - mob.m_20188_(), dz = lookAt.m_20189_() - mob.m_20189_();
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        mob.m_5616_(yaw);
        mob.m_146926_((float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI));
    }
}
