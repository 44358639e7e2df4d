/*
 * Damage to a boss is limited on three paths. m_6469_ divides incoming damage, caps it, and lets
 * the parent apply it with parentSetsHealth raised so that m_21153_ writes the value unchanged.
 * Any other call to m_21153_ that lowers health is filtered again. Each tick also pulls back any
 * health drop larger than the cap. Every accepted hit restarts the invulnerability counter and
 * stamps lastHurtTime, which marks combat, and during combat m_5634_ healing is ignored. The
 * tuning values and lastHurtTime are saved to and loaded from NBT.
 */
package obvonia.gameContent.entity.BaseEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Boss实体类 - 防刷分机制
 * 
 * 通过以下机制实现Boss实体的防刷分功能：
 * 1. 分段伤害机制 - 限制单次伤害最大值，确保Boss至少需要若干次攻击才能击杀
 * 2. 无敌帧机制 - 受击后短暂无敌，防止异常状态下的瞬时连锁伤害
 * 3. 战斗状态管理 - 战斗中禁用回血
 * 4. 异常状态锁 - 自动检测和修正异常的血量变化
 * 
 * 设计目标：
 * - Boss战斗中禁用回血
 * - Boss受击后出现短暂无敌帧
 * - 单次伤害最大值不得超过Boss总生命值的一定比例(如5%)
 */
public class BossEntity extends BaseEntity {
    
    // 防刷分相关配置变量
    protected float maxHealth;                    // 最大生命值
    /**
     * The per-hit cap is max health divided by this value, so a max of 200 with 20 hits gives at
     * most 10 per hit.
     */
    protected int minHitsToKill = 20;            // 最小击杀攻击次数，用于计算伤害上限
    /**
     * Incoming damage is divided by this value before the cap is applied, so 30 becomes 15.
     */
    protected float damageResistance = 2.0f;     // 伤害减免倍数
    /**
     * With a max health of 200, the limit is 0.005 × 200 = 1.0, and direct reductions smaller than
     * that are ignored; the m_6469_ path does not apply this limit.
     */
    protected float weakDamageLimitPercent = 0.005f;  // 弱伤害限制百分比（默认0.5%）
    /**
     * Drops by one on each boss tick. While it is above 0, m_6469_ rejects all damage and direct
     * reductions are dropped.
     */
    protected int invulnerableFrames = 0;        // 无敌帧计数器
    protected int invulnerableDuration = 5;      // 无敌帧持续时间（tick）
    /**
     * Set to the current game time in the constructor, so a newly created boss counts as in combat
     * for its first 200 ticks.
     */
    protected long lastHurtTime = 0;             // 最后受到伤害的时间
    protected static final long COMBAT_COOLDOWN = 200; // 脱离战斗状态的延迟时间（tick）
    protected float lastHealth = 0.0f;           // 上一次的血量记录
    protected boolean parentSetsHealth = false;  // 父类受伤或读档流程正在设血
    
    /**
     * 构造函数
     * 
     * @param entityType 实体类型
     * @param level 世界实例
     */
    public BossEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.lastHurtTime = level.m_46467_();
        // Captured once here; the cap and limit getters read the live max health instead.
        this.maxHealth = this.m_21233_(); // 记录初始最大生命值
    }
    
    /**
     * Boss血量设置方法 - 防直接减血与异常状态锁定
     * 
     * @param health 目标血量
     */
    @Override
    public void m_21153_(float health) {
        // 父类受伤流程的减血已在m_6469_中减免和限制，读档恢复的是保存的血量，均直接写入
        if (parentSetsHealth) {
            super.m_21153_(health);
            return;
        }
        float currentHealth = this.m_21223_();
        
        // 拦截直接改血，限制减血幅度
        if (health > currentHealth) {
            // 血量回升直接处理
            super.m_21153_(health);
            return;
        }
        
        // 计算尝试减少的血量
        float attemptedDamage = currentHealth - health;
        
        // 如果处于无敌帧状态，拒绝所有直接减血
        if (invulnerableFrames > 0 && attemptedDamage > 0) {
            // 拒绝直接减血操作
            return;
        }
        
        // 检查是否达到弱伤害下限（默认0.5%）
        float weakDamageLimit = this.m_21233_() * weakDamageLimitPercent;
        if (attemptedDamage < weakDamageLimit && attemptedDamage > 0) {
            // 未达弱伤下限，视为无效处理
            return;
        }
        
        // 限制减血值在合理区间内
        float resistedDamage = attemptedDamage / damageResistance;
        float damageCap = this.m_21233_() / minHitsToKill;
        float cappedDamage = Math.min(resistedDamage, damageCap);
        
        float finalDamage = Math.max(cappedDamage, 0.0f);
        float finalHealth = currentHealth - finalDamage;
        
        // 确保血量不会小于0
        finalHealth = Math.max(finalHealth, 0.0f);
        
        super.m_21153_(finalHealth);
        
        // 攻击后激活无敌帧，防止连锁伤害
        if (finalDamage > 0) {
            // Invulnerability starts only when something was actually removed, so setting the same
            // value again does not trigger it.
            this.invulnerableFrames = this.invulnerableDuration;
            this.lastHurtTime = this.m_9236_().m_46467_();
        }
        
        // 日志记录（可选）
        if (finalDamage > 0) {
            logDirectHealthReduction(attemptedDamage, finalDamage);
        }
    }
    
    /**
     * Boss伤害处理方法
     * 
     * @param damageSource 伤害来源
     * @param damage 原始伤害值
     * @return 是否成功应用伤害
     */
    @Override
    public boolean m_6469_(DamageSource damageSource, float damage) {
        // 如果处于无敌帧状态，拒绝所有伤害
        if (invulnerableFrames > 0) {
            return false;
        }
        
        // 应用伤害减免和上限限制
        float resistedDamage = damage / damageResistance;
        float damageCap = this.m_21233_() / minHitsToKill;
        float cappedDamage = Math.min(resistedDamage, damageCap);
        
        // 应用伤害 - 调用父类的伤害处理，其设血不再重复减免
        parentSetsHealth = true;
        boolean result = super.m_6469_(damageSource, cappedDamage);
        parentSetsHealth = false;
        
        // Invulnerability starts only when the parent accepted the hit and the damage is above
        // zero.
        if (result && cappedDamage > 0) {
            // 攻击后激活无敌帧，防止连锁伤害
            this.invulnerableFrames = this.invulnerableDuration;
            this.lastHurtTime = this.m_9236_().m_46467_();
        }
        
        return result;
    }
    
    // 战斗中禁用回血
    @Override
    public void m_5634_(float healAmount) {
        // Healing during combat is dropped entirely, not saved for later.
        if (isInCombat()) {
            return;
        }
        super.m_5634_(healAmount);
    }
    
    /**
     * 判断Boss是否处于战斗状态
     * 距最后一次受击未超过脱战延迟时视为战斗中
     * 
     * @return 是否处于战斗状态
     */
    public boolean isInCombat() {
        long currentTime = this.m_9236_().m_46467_();
        // Example: hit at time 1000; at time 1150 the gap is 150 < 200, so the boss is in combat;
        // at time 1200 it is out.
        return (currentTime - lastHurtTime) < COMBAT_COOLDOWN;
    }
    
    /**
     * 获取脱离战斗状态的剩余时间（tick）
     * 
     * @return 剩余时间，如果已脱离战斗返回0
     */
    public long getCombatRemainingTime() {
        long currentTime = this.m_9236_().m_46467_();
        long timeSinceHurt = currentTime - lastHurtTime;
        return Math.max(0, COMBAT_COOLDOWN - timeSinceHurt);
    }
    
    /**
     * Boss tick更新方法 - 主要用于异常状态检测和锁定
     */
    @Override
    public void m_8119_() {
        // 记录tick前的血量
        float currentHealth = this.m_21223_();
        
        // 调用父类的tick方法
        super.m_8119_();
        
        // 检查本tick内的异常减血
        detectAbnormalHealthChange(currentHealth);
        
        // 更新无敌帧计时器
        if (invulnerableFrames > 0) {
            // Decremented once per boss tick, after detection, so frames set by detection on this
            // tick lose one right away.
            invulnerableFrames--;
        }
        
        // 记录当前血量用于下次检测
        lastHealth = this.m_21223_();
    }
    
    /**
     * 检测异常血量变化
     * 
     * @param previousHealth tick前的血量
     */
    protected void detectAbnormalHealthChange(float previousHealth) {
        float currentHealth = this.m_21223_();
        float healthChange = previousHealth - currentHealth;
        
        // 检测是否有超出伤害上限的减血
        if (healthChange > 0 && healthChange > getDamageCap()) {
            // 按伤害上限修正减血
            float maxAllowedDamage = getDamageCap();
            float correctedHealth = previousHealth - maxAllowedDamage;
            
            // 确保血量不会小于0
            correctedHealth = Math.max(correctedHealth, 0.0f);
            // Calls the parent setter directly so the correction is not filtered again.
            super.m_21153_(correctedHealth);
            
            // 激活无敌帧并刷新受击时间
            this.invulnerableFrames = this.invulnerableDuration;
            this.lastHurtTime = this.m_9236_().m_46467_();
            
            logAbnormalHealthDetection(previousHealth, currentHealth, correctedHealth, healthChange);
        }
    }
    
    /**
     * 设置最小击杀攻击次数
     * 
     * @param minHits 最小攻击次数
     */
    protected void setMinHitsToKill(int minHits) {
        // Kept at 1 or more so the cap never exceeds max health.
        this.minHitsToKill = Math.max(1, minHits);
    }
    
    /**
     * 设置伤害减免倍数
     * 
     * @param resistance 减免倍数
     */
    protected void setDamageResistance(float resistance) {
        // Kept at 1 or more so the division never increases damage.
        this.damageResistance = Math.max(1.0f, resistance);
    }
    
    /**
     * 设置弱伤害限制百分比
     * 
     * @param percent 限制百分比（0.001-0.1）
     */
    protected void setWeakDamageLimitPercent(float percent) {
        this.weakDamageLimitPercent = Math.max(0.001f, Math.min(0.1f, percent));
    }
    
    /**
     * 设置无敌帧持续时间
     * 
     * @param duration 持续时间（tick）
     */
    protected void setInvulnerableDuration(int duration) {
        // A duration of 0 turns invulnerability off.
        this.invulnerableDuration = Math.max(0, duration);
    }
    
    /**
     * 获取当前伤害上限
     * 
     * @return 伤害上限值
     */
    public float getDamageCap() {
        // The same formula is written inline in m_21153_ and m_6469_, so a change here must be
        // made there too.
        return this.m_21233_() / minHitsToKill;
    }
    
    /**
     * 获取弱伤害限制阈值
     * 
     * @return 弱伤害限制值
     */
    public float getWeakDamageLimit() {
        return this.m_21233_() * weakDamageLimitPercent;
    }
    
    /**
     * 获取最小击杀攻击次数
     * 
     * @return 最小击杀攻击次数
     */
    public int getMinHitsToKill() {
        return minHitsToKill;
    }
    
    /**
     * 获取当前无敌帧数
     * 
     * @return 剩余无敌帧数
     */
    public int getInvulnerableFrames() {
        return invulnerableFrames;
    }
    
    /**
     * 获取无敌帧持续时间
     * 
     * @return 无敌帧持续时间（tick）
     */
    public int getInvulnerableDuration() {
        return invulnerableDuration;
    }
    
    /**
     * 获取最后受击时间
     * 
     * @return 最后受击时间（游戏刻）
     */
    public long getLastHurtTime() {
        return lastHurtTime;
    }
    
    /**
     * 获取战斗状态
     * 
     * @return 是否处于战斗状态
     */
    public boolean isInCombatState() {
        return isInCombat();
    }
    
    // 日志钩子，默认不做处理
    protected void logDirectHealthReduction(float originalDamage, float finalDamage) {
    }
    
    protected void logAbnormalHealthDetection(float previousHealth, float attemptedHealth, float correctedHealth, float healthChange) {
    }
    
    /**
     * 保存NBT数据
     * 
     * @param compound NBT复合标签
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        // invulnerableFrames is not written, so after a load it starts at 0.
        super.m_7380_(compound);
        compound.m_128405_("MinHitsToKill", this.minHitsToKill);
        compound.m_128350_("DamageResistance", this.damageResistance);
        compound.m_128350_("WeakDamageLimitPercent", this.weakDamageLimitPercent);
        compound.m_128405_("InvulnerableDuration", this.invulnerableDuration);
        compound.m_128356_("LastHurtTime", this.lastHurtTime);
    }
    
    /**
     * 读取NBT数据
     * 
     * @param compound NBT复合标签
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        // The flag is raised during the parent load so the saved health is restored unchanged.
        parentSetsHealth = true;
        super.m_7378_(compound);
        parentSetsHealth = false;
        // Each key that is missing leaves the current value in place.
        if (compound.m_128441_("MinHitsToKill")) {
            this.minHitsToKill = compound.m_128451_("MinHitsToKill");
        }
        if (compound.m_128441_("DamageResistance")) {
            this.damageResistance = compound.m_128457_("DamageResistance");
        }
        if (compound.m_128441_("WeakDamageLimitPercent")) {
            this.weakDamageLimitPercent = compound.m_128457_("WeakDamageLimitPercent");
        }
        if (compound.m_128441_("InvulnerableDuration")) {
            this.invulnerableDuration = compound.m_128451_("InvulnerableDuration");
        }
        if (compound.m_128441_("LastHurtTime")) {
            this.lastHurtTime = compound.m_128454_("LastHurtTime");
        } else {
            // Without a saved time, the combat window starts again from the current time.
            this.lastHurtTime = this.m_9236_().m_46467_();
        }
        this.lastHealth = this.m_21223_();
    }
}
