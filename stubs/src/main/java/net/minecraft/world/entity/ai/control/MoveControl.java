// Stand-in for Minecraft's MoveControl: only what this mod calls; walks straight toward the wanted spot.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ, speedModifier;
    private boolean hasWanted;
    public MoveControl(Mob mob) { this.mob = mob; }
    public void m_6849_(double x, double y, double z, double speed) { wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed; hasWanted = true; }
    /**
     * Sets velocity and snaps yaw at once; Minecraft's move control turns at most 90 degrees a
     * tick and drives speed instead.
     */
    public void m_8126_() {
        if (!hasWanted) return;
        hasWanted = false;
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-4) return;
        double speed = Math.min(dist, mob.m_21133_(Attributes.f_22279_) * speedModifier);
        Vec3 m = mob.m_20184_();
        mob.m_20256_(new Vec3(dx / dist * speed, m.f_82480_, dz / dist * speed));
        mob.m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        mob.m_5616_(mob.m_146908_());
    }
}
