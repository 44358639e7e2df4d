/*
 * Ties a monster's health to an energy value, so health reads as 1024 minus energy whenever the
 * cached string parses. Drops that go through m_21153_ are filtered by invulnerable frames, a
 * weak-hit floor, a resistance divisor and a per-hit cap. Energy lives in cachedEnergyString and
 * is mirrored into a synced float; m_21223_ and getEnergy read the string first. Damage enters
 * through m_6469_, which caps the amount and opens the invulnerable window, while m_21153_ turns
 * the surviving health back into energy. Each m_8119_ call also runs the melee cooldown behind the
 * doHurtGoal, doHurtGoalInClient and onKillGoal hooks, and removal and death stay blocked until
 * canBeClear or the energy allows them.
 */
package obvonia.gameContent.entity.Maintainer.baseEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MaintainerEntity extends Monster implements GeoEntity,IMaintainer {
    /**
     * Synced float slots for energy and maximum energy. The setters write them alongside the
     * string caches, but the getters use them only when the string fails to parse.
     */
    private static final EntityDataAccessor<Float> ENERGY = SynchedEntityData.m_135353_(MaintainerEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> MAX_ENERGY = SynchedEntityData.m_135353_(MaintainerEntity.class, EntityDataSerializers.f_135029_);

    // 默认的最小击杀攻击次数
    protected int minHitsToKill = 20;

    // 默认的伤害抗性参数 - 造成的伤害除以此值
    protected float damageResistance = 2.0f;

    // 弱伤害阈值 - 对于每次攻击损失最大生命值0.5%以下的攻击不造成伤害
    protected float weakDamageLimitPercent = 0.005f;

    // 连点保护相关字段
    protected int invulnerableFrames = 0;
    /**
     * Copied into invulnerableFrames at the end of each m_6469_ call; MachineProerEntity sets it
     * to 30 through setInvulnerableDuration.
     */
    protected int invulnerableDuration = 5; // 默认无敌时间5ticks

    /**
     * doHurtTime is the reload value written by setDoHurtCooldown, and doHurtCooldown is the
     * counter that checkDoHurtTime decrements. With doHurtTime 20, an attack sets the counter to
     * 20, it counts down over 20 calls, and the 21st call can attack again.
     */
    private int doHurtTime = 0;  // 攻击间隔
    private int doHurtCooldown = 0;  // 当前剩余冷却时间
    /**
     * Compared inclusively with m_20270_ to the m_5448_ target; left at 0, only a target at zero
     * distance qualifies.
     */
    private double doHurtDistance = 0; // 近战距离

    /**
     * Holds the text "true" or "false"; it is recomputed from getMaxEnergy on each m_8119_ call
     * and checked before removal.
     */
    private String canBeClear = "false";

    // 缓存的血量
    private float cachedHealth = 0.0f;
    // 存储缓存的血量是否有效
    private boolean isHealthCached = false;

    // 存储当前能量值（字符串形式）
    public String cachedEnergyString = "0";
    // 存储当前最大能量值（字符串形式）
    public String cachedMaxEnergyString = "0";

    public MaintainerEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);

        // By now the field initializers have set both strings to "0", so a new entity reports
        // energy 0 and health 1024 until a subclass changes them.
        this.f_19804_.m_135381_(ENERGY, 0.0F);
        this.f_19804_.m_135381_(MAX_ENERGY, 0.0F);
    }

    //动画部分
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers both keys with a default of 0; the constructor and setters write to them
        // afterwards.
        this.f_19804_.m_135372_(ENERGY, 0.0f);
        this.f_19804_.m_135372_(MAX_ENERGY, 0.0f);
    }

    /**
     * Death goes ahead only when 1024 minus energy is 0 or less, that is once energy reaches 1024;
     * otherwise the call is dropped and the entity keeps its health.
     */
    @Override
    public void m_6667_(DamageSource damageSource) {
        // 只有当由能量值换算的血量不大于0时才允许死亡
        if (this.getEnergy()*-1+1024.0f <= 0){
            super.m_6667_(damageSource);
        }
    }

    /**
     * Rejects damage while frames remain and caps the amount at getMaxEnergy()/minHitsToKill. It
     * then calls the base, snapshots health and opens a new window, whether or not the base
     * accepted the hit. With 200 and 20, a 50-point hit is cut to 10.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // 检查无敌帧，防止连点
        if (this.invulnerableFrames > 0) {
            // Reports the hit as not taken; nothing is cached and the window is not extended.
            return false;
        }

        // 对于模组生物，应用最小击杀攻击次数保护机制
        // 如果伤害超过每次攻击能造成的最大伤害，则限制伤害为基准值
        if (amount > this.getMaxEnergy() / this.minHitsToKill) {
            // 限制伤害为基准值，保证至少需要指定次数攻击才能杀死生物
            amount = this.getMaxEnergy() / this.minHitsToKill;
        }

        boolean result = super.m_6469_(source, amount);

        // 在伤害生效后缓存当前血量，无敌帧内的减血恢复到此值
        cacheCurrentHealth();

        // 记录无敌帧开始时间
        this.invulnerableFrames = this.invulnerableDuration;
        return result;
    }

    /**
     * Each call to this override is filtered. Increases pass straight through. Decreases are
     * blocked during invulnerable frames, ignored under the weak-hit floor, divided by
     * damageResistance, capped at m_21233_/minHitsToKill and clamped at 0. The result is stored as
     * energy before the base write.
     */
    @Override
    public void m_21153_(float health) {
        // This reads the overridden m_21223_, so current health comes from the energy string, not
        // from the base's stored value.
        float currentHealth = this.m_21223_();

        // 如果是治疗（新血量大于当前血量），允许治疗
        if (health > currentHealth) {
            // Heals skip resistance and caps entirely, and energy is rewritten as 1024 minus the
            // new health.
            super.m_21153_(health);
            // 更新能量值
            updateEnergyFromHealth(health);
            return;
        }

        // 计算攻击造成的伤害
        float attemptedDamage = currentHealth - health;

        // 检查无敌状态（防连点）- 只有在这里才阻止伤害，但不影响治疗
        if (this.invulnerableFrames > 0 && attemptedDamage > 0) {
            // 在无敌状态下阻止伤害
            if (this.isHealthCached) {
                // 恢复到缓存的血量
                super.m_21153_(this.cachedHealth);
                // 更新能量值
                updateEnergyFromHealth(this.cachedHealth);
            }
            // During the window every decrease is rejected. If a snapshot exists, health is forced
            // back to it; otherwise the request is just dropped.
            return;
        }

        // 计算生命值最大上限的0.5%
        float weakDamageLimit = this.m_21233_() * this.weakDamageLimitPercent;

        // If m_21233_ returns 200, the floor is 1.0, so a drop of 0.8 is ignored while a drop of
        // 1.0 goes on. A zero drop passes and applies zero damage.
        if (attemptedDamage < weakDamageLimit && attemptedDamage > 0) {
            return;
        }

        // 应用伤害抗性 - 将每次攻击造成的伤害除以 damageResistance
        float resistedDamage = attemptedDamage / this.damageResistance;

        // 限制单次伤害，保证至少需要指定次数攻击才能杀死实体
        float damageCap = this.m_21233_() / this.minHitsToKill; // 最大伤害值
        // Worked case with m_21233_ 200, minHitsToKill 20 and current health 824: a request for
        // 804 is a 20-point drop, resisted to 10 against a cap of 10, so health becomes 814 and
        // energy "210.0".
        float cappedDamage = Math.min(resistedDamage, damageCap);

        // 确保伤害不为负值
        float finalDamage = Math.max(cappedDamage, 0.0F);

        // 计算最终血量
        float finalHealth = currentHealth - finalDamage;
        // The clamp keeps energy at or below 1024; at 0 health energy is exactly 1024, the value
        // m_6667_ needs before death is allowed.
        finalHealth = Math.max(finalHealth, 0F); // 确保血量不会小于0

        // 将血量转换为能量值并设置
        setEnergyFromString(String.valueOf(1024.0f - finalHealth));

        // Energy was updated first, so m_21223_ already returns finalHealth when the base write
        // happens.
        super.m_21153_(finalHealth);
    }

    /**
     * Each call runs the base logic, the melee cooldown, the invulnerable countdown, a resync of
     * health to 1024 minus energy and a recompute of canBeClear, in that order.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.checkDoHurtTime();

        // 更新无敌帧计时器
        if (this.invulnerableFrames > 0) {
            // Reads the base value directly, bypassing the energy-derived override, and compares
            // that stored value with the snapshot.
            float currentHealth = super.m_21223_();

            // 在无敌状态下，确保血量不会减少
            if (this.isHealthCached && currentHealth < this.cachedHealth) {
                // 如果血量在无敌状态下减少，恢复到缓存的血量值
                super.m_21153_(this.cachedHealth);
                // 更新能量值
                updateEnergyFromHealth(this.cachedHealth);
            }

            // With a duration of 30, the window covers the 30 calls after a hit; the snapshot is
            // discarded on the first call after the window ends.
            this.invulnerableFrames--;
        } else {
            // 无敌帧结束后刷新缓存的血量（刷新未命中状态）
            this.isHealthCached = false;
        }

        // 在每tick结束时检查血量是否被篡改
        float expectedHealth = this.getEnergy()*-1+1024.0f;
        // m_21223_ and getEnergy both parse cachedEnergyString, so they differ only when it fails
        // to parse and each falls back to its own source. A gap above 0.01 is written back through
        // m_21153_ and its filters.
        if (Math.abs(this.m_21223_() - expectedHealth) > 0.01f) {
            this.m_21153_(expectedHealth);
        }

        // 更新清除状态
        if (this.getMaxEnergy() <= 0) {
            // getMaxEnergy reaches 0 or less only through text placed straight into
            // cachedMaxEnergyString, such as a loaded CachedMaxEnergy tag, because the float
            // setter never stores such a value.
            this.canBeClear = "true";
        }else {
            this.canBeClear = "false";
        }
    }

    /**
     * 缓存当前血量值
     */
    private void cacheCurrentHealth() {
        // 直接从父类获取血量，避免被篡改
        this.cachedHealth = super.m_21223_();
        // The snapshot comes from the base value, and isHealthCached lets m_21153_ and m_8119_
        // restore it.
        this.isHealthCached = true;
        // 同时刷新能量值的缓存
        this.cachedEnergyString = String.valueOf(this.getEnergy());
        // Refreshing from the getters rewrites the strings in float form, so "200" becomes
        // "200.0".
        this.cachedMaxEnergyString = String.valueOf(this.getMaxEnergy());
    }

    /**
     * 根据血量更新能量值
     */
    private void updateEnergyFromHealth(float health) {
        // Inverse of m_21223_: health 814 gives energy "210.0".
        float energy = 1024.0f - health;
        setEnergyFromString(String.valueOf(energy));
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // Returns false and never calls the base method.
        return false;
    }

    /**
     * When the counter is at 0 and the target is in range, the first branch calls doHurtGoal and
     * the else-if branch calls doHurtGoalInClient. The counter is then reloaded from doHurtTime,
     * and onKillGoal runs if the target's m_21223_ is 0 or less after the attack.
     */
    private void checkDoHurtTime() {
        // With no target, nothing runs, not even the countdown, so a pending cooldown resumes when
        // a target reappears.
        if (this.m_5448_() != null) {
            // 检查攻击冷却
            if (this.doHurtCooldown > 0) {
                this.doHurtCooldown--;
            } else {
                // 检查是否在攻击范围内
                if (this.m_20270_(this.m_5448_()) <= this.doHurtDistance) {
                    // 区分服务端与客户端执行攻击逻辑
                    if (!this.m_9236_().m_5776_()) {
                        // 执行服务器攻击逻辑
                        this.doHurtGoal(this.m_5448_());
                    } else if (this.m_9236_().f_46443_) {
                        // 在客户端执行攻击逻辑
                        this.doHurtGoalInClient(this.m_5448_());
                    }

                    // 重置攻击冷却时间
                    this.doHurtCooldown = this.doHurtTime;

                    // 检查目标血量是否小于等于零
                    if (this.m_5448_().m_21223_() <= 0.0F) {
                        // 执行击杀后的方法
                        onKillGoal(this.m_5448_());
                    }
                }
            }
        }
    }

    /**
     * 在客户端执行的攻击逻辑
     * @param entity 目标生物
     */
    public void doHurtGoalInClient(LivingEntity entity) {

    }

    /**
     * 攻击目标时执行的逻辑
     * @param entity 目标生物
     */
    public void doHurtGoal(LivingEntity entity) {

    }

    /**
     * 击杀目标生物后执行的逻辑
     * @param entity 被击杀的目标生物
     */
    public void onKillGoal(LivingEntity entity) {

    }

    @Override
    public float m_21223_() {
        // 优先从缓存的字符串中解析血量值
        try {
            // Before the field initializers run, as inside the base constructor, this field is
            // null; the NullPointerException catch sends such reads to the base value. Otherwise
            // "200" gives 824.
            float energy = Float.parseFloat(this.cachedEnergyString);
            return 1024.0f - energy;
        } catch (NumberFormatException | NullPointerException e) {
            // 如果解析失败（或父类构造时字符串尚未初始化），回退到父类实现
            return super.m_21223_();
        }
    }

    public float getEnergy() {
        // 优先从缓存的字符串中解析能量值
        try {
            // Only NumberFormatException is caught, so a null string propagates. On bad text the
            // synced slot is used; if that is NaN or infinite, the same text is parsed again,
            // fails the same way, and 200 is returned.
            return Float.parseFloat(this.cachedEnergyString);
        } catch (NumberFormatException e) {
            // 如果解析失败，回退到原有实现
            float energy = this.f_19804_.m_135370_(ENERGY);
            if (Float.isNaN(energy) || Float.isInfinite(energy)) {
                // 如果能量值无效，尝试从缓存中恢复
                try {
                    return Float.parseFloat(this.cachedEnergyString);
                } catch (NumberFormatException ex) {
                    return 200.0f;
                }
            }
            return energy;
        }
    }

    @Override
    public float getMaxEnergy() {
        // 优先从缓存的字符串中解析最大能量值
        try {
            // Uses the same fallback chain as getEnergy, but also treats a synced value of 0 or
            // less as invalid. Text such as "0" parses and is returned as is, which is what lets
            // canBeClear become true.
            return Float.parseFloat(this.cachedMaxEnergyString);
        } catch (NumberFormatException e) {
            // 如果解析失败，回退到原有实现
            float maxEnergy = this.f_19804_.m_135370_(MAX_ENERGY);
            if (Float.isNaN(maxEnergy) || Float.isInfinite(maxEnergy) || maxEnergy <= 0) {
                // 如果最大能量值无效，尝试从缓存中恢复
                try {
                    return Float.parseFloat(this.cachedMaxEnergyString);
                } catch (NumberFormatException ex) {
                    return 200.0f;
                }
            }
            return maxEnergy;
        }
    }

    @Override
    public String canClear() {
        return canBeClear;
    }

    /**
     * 当实体从世界中移除时调用
     */
    @Override
    public void onRemovedFromWorld() {
        // 只有当canBeClear为true时才允许移除实体
        if(this.canBeClear.equals("true")){
            // While canBeClear is "false", the base removal hook is skipped entirely.
            super.onRemovedFromWorld();
        }
    }

    /**
     * 当实体被移除时调用
     * @param reason 移除原因
     */
    @Override
    public void m_142687_(RemovalReason reason){
        // 只有在canBeClear为true时才执行移除操作
        if ("true".equals(this.canBeClear)) {
            // The same gate applies here: with canBeClear "false", the call returns without
            // running the base, whatever the reason.
            super.m_142687_(reason);
        }
    }

    /**
     * Negative durations become 0, so m_6469_ then stores 0 frames and no window opens.
     */
    protected void setInvulnerableDuration(int duration) {
        // 设置无敌持续时间（以ticks为单位）
        this.invulnerableDuration = Math.max(0, duration);
    }

    /**
     * minHitsToKill divides both damage caps, so clamping 0 up to 1 also keeps those divisions off
     * zero.
     */
    protected void setMinHitsToKill(int minHits) {
        // 允许子类设置最小击杀攻击次数
        this.minHitsToKill = Math.max(1, minHits); // 至少需要1次攻击才能杀死
    }

    /**
     * The net effect stores 1024 minus the given value. "200" is cached and then turned into 824
     * by exchangeEnergy, and the float setter overwrites the cache with "824.0" and syncs 824, so
     * health reads 200. Non-numeric text ends as "200.0", and null throws NullPointerException.
     */
    public void setEnergy(String energy) {
        // 由于血量被锁定为1024-energy，我们需要同时缓存能量值
        this.cachedEnergyString = energy;
        try {
            float energyValue = HelpMethod.exchangeEnergy(Float.parseFloat(energy));
            setEnergy(energyValue);
        } catch (NumberFormatException e) {
            // 如果能量值无效，设置默认值
            setEnergy(200.0f);
        }
    }

    /**
     * Mirrors setEnergy, so "200" ends as 824 in both the cache and the slot. A value of 1024 or
     * more makes exchangeEnergy return 0 or less, which the float setter rejects, leaving the raw
     * text cached.
     */
    public void setMaxEnergy(String energy) {
        // 同样缓存最大能量值
        this.cachedMaxEnergyString = energy;
        try {
            float maxEnergyValue = HelpMethod.exchangeEnergy(Float.parseFloat(energy));
            setMaxEnergy(maxEnergyValue);
        } catch (NumberFormatException e) {
            // 如果最大能量值无效，设置默认值
            setMaxEnergy(200.0f);
        }
    }

    /**
     * Accepts any finite value. The slot is floored at 0 but the cache keeps the raw number, so -5
     * stores 0 in the slot and "-5.0" as text; NaN or infinity leaves both untouched.
     */
    private void setEnergy(float energy) {
        // 确保能量值是有效的数字
        if (!Float.isNaN(energy) && !Float.isInfinite(energy)) {
            this.f_19804_.m_135381_(ENERGY, Math.max(0.0F, energy));
            // 更新缓存中的能量值
            this.cachedEnergyString = String.valueOf(energy);
        }
    }

    /**
     * Only finite values above 0 are stored; anything else leaves both the slot and the cache
     * unchanged.
     */
    private void setMaxEnergy(float energy) {
        // 确保最大能量值是有效的数字且大于0
        if (!Float.isNaN(energy) && !Float.isInfinite(energy) && energy > 0) {
            this.f_19804_.m_135381_(MAX_ENERGY, energy);
            // 更新缓存中的最大能量值
            this.cachedMaxEnergyString = String.valueOf(energy);
        }
    }

    /**
     * The raw text is cached before validation, so unparsable text stays cached while the slot
     * keeps its old value. Each caller in this class passes String.valueOf of a float.
     */
    private void setEnergyFromString(String energy) {
        // 直接缓存字符串形式的能量值
        this.cachedEnergyString = energy;
        try {
            float energyValue = Float.parseFloat(energy);
            if (!Float.isNaN(energyValue) && !Float.isInfinite(energyValue)) {
                this.f_19804_.m_135381_(ENERGY, Math.max(0.0F, energyValue));
            }
        } catch (NumberFormatException e) {
            // 如果解析失败，不更新能量值
        }
    }

    // 提供外部接口设置攻击间隔
    public void setDoHurtCooldown(int cooldown) {
        // Sets the reload value, not the running counter doHurtCooldown.
        this.doHurtTime = cooldown;
    }

    // 提供外部接口设置攻击距离
    public void setDoHurtDistance(float distance) {
        this.doHurtDistance = distance;
    }
    @Override
    public void m_7380_(CompoundTag tag) {
        // Saves the getter results as floats and the cache strings under separate keys; on load
        // the strings take precedence.
        super.m_7380_(tag);
        // 确保保存当前缓存的能量值
        tag.m_128350_("Energy", this.getEnergy());
        tag.m_128350_("MaxEnergy", this.getMaxEnergy());
        // 同时保存缓存的字符串形式
        tag.m_128359_("CachedEnergy", this.cachedEnergyString);
        tag.m_128359_("CachedMaxEnergy", this.cachedMaxEnergyString);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // 首先从浮点形式恢复
        if (tag.m_128441_("Energy")) {
            // These are the float overloads, so the saved value is stored with no 1024 conversion,
            // floored at 0 in the slot.
            this.setEnergy(tag.m_128457_("Energy"));
        }
        if (tag.m_128441_("MaxEnergy")) {
            this.setMaxEnergy(tag.m_128457_("MaxEnergy"));
        }

        // 如果有缓存的字符串形式，优先使用
        if (tag.m_128441_("CachedEnergy")) {
            // Applied last, so saved strings replace what the float keys put in the caches, while
            // the synced slots keep the float-key values.
            this.cachedEnergyString = tag.m_128461_("CachedEnergy");
        }
        if (tag.m_128441_("CachedMaxEnergy")) {
            this.cachedMaxEnergyString = tag.m_128461_("CachedMaxEnergy");
        }
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Registers a single controller with a transition of 10; MachineProerEntity overrides this
        // method without calling it.
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
    }

    private <E extends MaintainerEntity> PlayState predicate(AnimationState<E> state) {
        if (state.isMoving()) {
            return state.setAndContinue(RUN);
        }

        return state.setAndContinue(REST);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Returns this class's cache; MachineProerEntity declares and returns its own.
        return cache;
    }
}
