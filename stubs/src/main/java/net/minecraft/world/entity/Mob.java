// Stand-in for Minecraft's Mob: only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;
import net.minecraft.server.level.ServerLevel;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final MoveControl moveControl = new MoveControl(this);
    private LivingEntity target;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }
    protected void m_8099_() { }
    public MoveControl m_21566_() { return moveControl; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_21532_() { return false; }
    protected SoundEvent m_7515_() { return null; }
    public void m_8032_() { SoundEvent s = m_7515_(); if (s != null) m_5496_(s, m_6121_(), 1.0F); }
    /**
     * Returns data unchanged, where Minecraft's finalizeSpawn also adds a random follow-range
     * bonus and may make the mob left-handed.
     */
    public SpawnGroupData m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) { return data; }
    @Override public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit && target instanceof LivingEntity living && m_21051_(Attributes.f_22282_) != null) {
            double kb = m_21133_(Attributes.f_22282_);
            if (kb > 0) {
                double yaw = Math.toRadians(m_146908_());
                // Pushes the target directly, ignoring its knockback resistance, where Minecraft
                // calls knockback, which scales by it.
                living.m_5997_(-Math.sin(yaw) * kb * 0.5, 0.1, Math.cos(yaw) * kb * 0.5);
            }
        }
        return hit;
    }
    @Override public void m_6075_() {
        checkDespawn();
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) { ambientSoundTime = -80; m_8032_(); }
    }
    // Despawn: a mob that need not persist (m_21532_) is discarded once every player of its level is over 128 blocks away.
    private void checkDespawn() {
        // Minecraft also despawns in peaceful difficulty and at random past 32 blocks; this stub
        // does neither.
        if (m_9236_().f_46443_ || m_21532_() || m_9236_().m_6907_().isEmpty()) return;
        for (Entity p : m_9236_().m_6907_()) if (p.m_20280_(this) <= 128.0 * 128.0) return;
        m_142687_(RemovalReason.DISCARDED);
    }
    @Override public void m_8107_() {
        if (!m_9236_().f_46443_ && !m_21224_()) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
            moveControl.m_8126_();
        }
        super.m_8107_();
    }
}
