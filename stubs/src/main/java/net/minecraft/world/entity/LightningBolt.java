// Stand-in for Minecraft's LightningBolt: only what this mod calls; strikes living entities nearby once, then goes.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean struck;
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }
    @Override public void m_8119_() {
        super.m_8119_();
        if (!struck && !m_9236_().f_46443_) {
            struck = true;
            // Only living entities are hurt here; the game also starts fires and strikes other
            // entities.
            for (Entity e : m_9236_().m_45933_(this, m_20191_().m_82400_(3.0)))
                if (e instanceof LivingEntity living) living.m_6469_(m_269291_().m_269548_(), 5.0F);
        }
        if (--life < 0 && !m_9236_().f_46443_) m_142687_(RemovalReason.DISCARDED);
    }
}
