/*
 * Keeps a boss's health outside the entity, in a SavedData map keyed by UUID, so every server-side
 * health read and write goes through BossHealthManager and is checked before it is stored. Hits
 * arrive through m_6469_, which screens the amount and then hands off to the parent hurt. The
 * m_21153_ call that follows ignores hits during invulnerable frames or below a weak-damage floor,
 * divides the rest by resistance, caps each hit at max health over minHitsToKill, and validates
 * the result. Heals, whether through m_5634_ or a raised m_21153_, are limited during a 200-tick
 * combat window. Clients see only a synced display value, which is rewritten on each change and
 * periodically from m_8119_.
 */
package obvonia.gameContent.entity.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Boss base whose health is read and written only through BossHealthManager on the server; the
 * fields below set the per-hit limits applied in m_21153_.
 */
public class BossEntityBetterHealth extends BaseEntity {

    /**
     * Client-visible copy of the health, written by syncDisplayHealth, which clamps it to
     * m_21233_(); clients return it from m_21223_().
     */
    private static final EntityDataAccessor<Float> DATA_DISPLAY_HEALTH =
            SynchedEntityData.m_135353_(BossEntityBetterHealth.class, EntityDataSerializers.f_135029_);

    // ========== 核心配置 ==========
    protected int minHitsToKill = 20;
    /**
     * Divisor applied to each hit before the cap; at the default 2.0 an attempted 100 damage
     * becomes 50.
     */
    protected float damageResistance = 2.0f;
    /**
     * Fraction of m_21233_() below which a positive hit is ignored outright; at the default 0.005
     * and a max of 1000, hits under 5 change nothing.
     */
    protected float weakDamageLimitPercent = 0.005f;
    /**
     * Ticks left in which damage is refused; set to invulnerableDuration after a hit and counted
     * down once per m_8119_.
     */
    protected int invulnerableFrames = 0;
    protected int invulnerableDuration = 5;
    /**
     * Game time from m_46467_() of the last registered hit, from which isInCombat and
     * getCombatRemainingTime measure the 200-tick window.
     */
    protected long lastHurtTime = 0;
    protected static final long COMBAT_COOLDOWN = 200; // 10秒（20tick = 1秒）

    // ========== 防改血系统 ==========
    private static final String HEALTH_DATA_NAME = "boss_anti_cheat_health";
    private static final WeakHashMap<UUID, BossHealthManager.CachedHealthData> HEALTH_CACHE = new WeakHashMap<>();

    // 异常检测
    private final float[] healthChangeHistory = new float[10];

    /**
     * Next slot to overwrite in healthChangeHistory; it wraps at 10, so the array holds the latest
     * ten changes seen by the pattern detectors.
     */
    private int historyIndex = 0;

    // 父类受伤流程进行中（m_6469_交给父类处理时置位）
    private boolean parentHurting = false;

    public BossEntityBetterHealth(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Starting the combat clock at creation means a new boss counts as in combat, with heals
        // limited to 2% of max, for its first 200 ticks.
        this.lastHurtTime = level.m_46467_();

        // 初始化历史记录
        for (int i = 0; i < healthChangeHistory.length; i++) {
            healthChangeHistory[i] = 0;
        }
        // The synced display starts at m_21233_(), before the manager has any entry.
        syncDisplayHealth(this.m_21233_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Attributes do not exist yet here, so m_21233_() cannot be read; the constructor sets it.
        this.f_19804_.m_135372_(DATA_DISPLAY_HEALTH, 1.0F);
    }

    @Override
    public float m_21223_() {
        // On the server the manager holds the value; getHealth creates an entry at m_21233_() the
        // first time a UUID is seen, so even a read can add saved data.
        if (!m_9236_().m_5776_()) {

            BossHealthManager manager = BossHealthManager.get(m_9236_());
            return manager.getHealth(this.m_20148_(), this.m_21233_());
        }
        // Clients never reach the manager, since BossHealthManager.get throws on a client level,
        // and read the synced display value instead.
        return this.f_19804_.m_135370_(DATA_DISPLAY_HEALTH);
    }

    @Override
    public void m_21153_(float health) {
        if (m_9236_().m_5776_()) return;
        // 父类构造期间调用时字段尚未初始化，不处理（血量由管理器首次读取时记录）
        if (healthChangeHistory == null) return;

        // 1. 基础的完整性检查
        BossHealthManager manager = BossHealthManager.get(m_9236_());
        // The comparison below is against the stored health from the manager, not against any
        // field of the entity.
        float currentHealth = manager.getHealth(this.m_20148_(), this.m_21233_());

        // 2. 这里是防改血的核心逻辑
        boolean isHealing = health > currentHealth;
        // A raised value skips all damage checks and validation; it is kept only if canRegenerate
        // allows the difference (at most 2% of max in combat) and is then clamped to max, while a
        // refused heal leaves health and display unchanged.
        if (isHealing) {
            // 如果在回血，检查是否允许
            if (canRegenerate(health - currentHealth)) {
                float finalHealth = Math.min(health, this.m_21233_());
                manager.setHealth(this.m_20148_(), finalHealth);
                syncDisplayHealth(finalHealth);
                recordHealthChange(finalHealth - currentHealth);
            }
            return;
        }

        // 3. 受伤处理 - 计算本次试图造成的伤害
        float attemptedDamage = currentHealth - health;

        // 无敌帧检查
        if (invulnerableFrames > 0 && attemptedDamage > 0) {
            // While frames remain, any lowering request is dropped without touching the display.
            return;
        }

        // 弱点伤害免疫（默认小于最大血量千分之五的伤害）
        float weakDamageLimit = this.m_21233_() * weakDamageLimitPercent;
        // Tiny hits are dropped rather than rounded up; zero or negative attempts pass on to the
        // steps below.
        if (attemptedDamage < weakDamageLimit && attemptedDamage > 0) {
            return;
        }

        // 按抗性比例减伤
        float resistedDamage = attemptedDamage / damageResistance;

        // 最小击杀次数限制
        float damageCap = this.m_21233_() / minHitsToKill;
        // Worked example with max 1000 and defaults: attempted 300 becomes 150 after resistance,
        // and the cap of 1000 / 20 = 50 leaves 50; attempted 60 gives 30, under the cap, so 30 is
        // applied.
        float cappedDamage = Math.min(resistedDamage, damageCap);
        // 确保伤害非负
        float finalDamage = Math.max(cappedDamage, 0);
        // Because finalDamage is never negative, this path can only lower health or keep it.
        float finalHealth = currentHealth - finalDamage;

        // 确保不低于0
        finalHealth = Math.max(finalHealth, 0);

        // 最终验证：确保这样修改是合法的
        if (!validateHealthChange(currentHealth, finalHealth)) {
            logCheatAttempt("非法血量修改尝试");
            // 验证失败时不修改血量，只记录异常
            syncDisplayHealth(currentHealth); // 恢复即时显示
            // A rejected change does not start invulnerable frames or refresh the combat window,
            // because both are set only further down.
            return;
        }

        // 记录变化（用于后续检测）
        recordHealthChange(-finalDamage); // 负数表示伤害

        // 设置血量
        manager.setHealth(this.m_20148_(), finalHealth);
        syncDisplayHealth(finalHealth);

        // 无敌帧更新
        if (finalDamage > 0) {
            // Only an applied hit starts the frames and the combat window; a hit reduced to 0 does
            // neither.
            invulnerableFrames = invulnerableDuration;
            lastHurtTime = m_9236_().m_46467_();
            onDamaged(finalDamage);
        }

        // 死亡处理（受伤流程中由父类以该伤害来源处理）
        if (finalHealth <= 0 && !parentHurting) {
            // Reaching zero health outside a hurt runs m_6667_ directly from here.
            this.m_6667_(m_269291_().m_269264_());
        }

        // 日志记录（帮助您了解减伤效果）
        logDamageReduction(attemptedDamage, finalDamage);

    }

    /**
     * Entry point for hits: it refuses them while frames remain or when the amount is NaN,
     * infinite or negative. Otherwise it runs the parent hurt with parentHurting set, so the
     * m_21153_ call it leads to skips the suspicious-pattern check and leaves death to the parent.
     */
    @Override
    public boolean m_6469_(DamageSource damageSource, float damage) {
        // 无敌帧拦截
        if (invulnerableFrames > 0) return false;

        // 非法伤害来源检测
        String damageSourceId = getDamageSourceIdentifier(damageSource);
        // The identifier is built before validation only so that a rejection can be logged with
        // it.
        if (!validateDamageSource(damageSource, damage)) {
            logCheatAttempt("非法伤害来源: " + damageSourceId);
            return false;
        }

        // 交给父类受伤流程（记录攻击者，以该来源死亡），其减血再由setHealth处理
        parentHurting = true;
        // parentHurting is true only for the span of this call; m_21153_ reads it to decide death
        // handling and whether to run detectSuspiciousPattern.
        boolean result = super.m_6469_(damageSource, damage);
        parentHurting = false;

        // 无敌帧更新
        if (damage > 0) {
            // Frames are set only after the parent returns, so the m_21153_ call inside that hurt
            // is not blocked by them; any positive amount starts them, even when m_21153_ dropped
            // the reduced hit.
            invulnerableFrames = invulnerableDuration;
            lastHurtTime = m_9236_().m_46467_();
        }

        // Returns the parent's result: true once its hurt ran, whatever m_21153_ then did with the
        // hit.
        return result;
    }

    /**
     * Heals by adding to the stored health. In combat the amount is first clamped to 2% of max.
     * validateHealing then rejects the whole heal if the result would pass 110% of max, if the
     * amount exceeds 6% of max, or if canRegenerate refuses it. With max 1000, an out-of-combat
     * heal of 80 exceeds 60 and is dropped entirely, while in combat it is cut to 20 and applied.
     */
    @Override
    public void m_5634_(float healAmount) {
        // 战斗中大幅限制回血
        if (isInCombat()) {
            float maxHealInCombat = this.m_21233_() * 0.02f; // 战斗中只能回2%最大血量
            healAmount = Math.min(healAmount, maxHealInCombat);
        }

        // Zero or negative amounts do nothing.
        if (healAmount > 0) {
            float currentHealth = this.m_21223_();
            float newHealth = currentHealth + healAmount;
            float maxHealth = this.m_21233_();

            if (validateHealing(currentHealth, newHealth)) {
                BossHealthManager manager = BossHealthManager.get(m_9236_());
                // Clamped here, so a heal that passes validation with a result up to 110% of max
                // is stored as exactly max.
                float finalHealth = Math.min(newHealth, maxHealth);

                manager.setHealth(this.m_20148_(), finalHealth);
                syncDisplayHealth(finalHealth);

                recordHealthChange(healAmount);
            }
        }
    }



    // ========== 验证方法 ==========

    private boolean validateHealthChange(float oldHealth, float newHealth) {
        // 基础范围检查
        if (newHealth < 0 || newHealth > this.m_21233_() * 1.5f) {
            return false;
        }

        // 溢出检查
        if (Float.isNaN(newHealth) || Float.isInfinite(newHealth)) {
            return false;
        }

        // 变化幅度检查
        float maxAllowedChange = calculateMaxAllowedChange(oldHealth);
        // Example with max 1000 and health 800: the allowed change is 250 scaled by a random 0.9
        // to 1.1, so 225 to 275; with health under 300 it becomes 337.5 to 412.5, far above the
        // default per-hit cap of 50.
        float actualChange = Math.abs(newHealth - oldHealth);

        // A change beyond the limit survives only when it brings health to 0 or below and
        // isLethalDamageValid accepts it.
        if (actualChange > maxAllowedChange) {
            // 如果超过，特殊处理：只允许致命一击
            if (newHealth <= 0 && isLethalDamageValid(oldHealth, newHealth)) {
                // 允许致命一击
            } else {
                return false;
            }
        }

        // 频率检查
        if (!validateChangeFrequency(oldHealth, newHealth)) {
            return false;
        }


        // 异常模式检测（只针对直接改血；受伤流程的同值伤害是正常的）
        if (!parentHurting && detectSuspiciousPattern(oldHealth, newHealth)) {
            // The check is skipped while parentHurting, so only direct m_21153_ calls outside a
            // hurt write to healthChangeHistory.
            return false;
        }

        return true;
    }

    /**
     * Rejects only NaN, infinite or negative amounts; a source that isAllowedDamageSource refuses
     * is logged but still accepted.
     */
    private boolean validateDamageSource(DamageSource damageSource, float damage) {
        // 基础检查
        if (Float.isNaN(damage) || Float.isInfinite(damage) || damage < 0) {
            return false;
        }

        // 频率检查（防止伤害刷子）
        long currentTime = System.currentTimeMillis();

        if (!validateDamageFrequency(currentTime, damage)) {
            return false;
        }

        // 伤害来源白名单检查
        if (!isAllowedDamageSource(damageSource)) {
            // 记录但不立即阻止，可能是合法来源
            logCheatAttempt("不允许的伤害来源: " + damageSource.m_19385_());
        }

        return true;
    }

    private boolean validateHealing(float oldHealth, float newHealth) {
        float healAmount = newHealth - oldHealth;

        // 治疗范围检查
        if (newHealth > this.m_21233_() * 1.1f) {
            // 允许10%的缓冲区，用于处理浮点误差
            return false;
        }

        // 治疗量检查
        float maxHealPerSecond = this.m_21233_() * 0.05f; // 单次最多回5%
        // Compared per call: with max 1000, any single heal above 50 × 1.2 = 60 fails.
        if (healAmount > maxHealPerSecond * 1.2f) { // 20%缓冲区
            return false;
        }

        // 回血限制检查
        if (!canRegenerate(healAmount)) {
            return false;
        }

        return true;
    }

    private float calculateMaxAllowedChange(float currentHealth) {
        // 基础最大允许变化
        float base = this.m_21233_() * 0.25f;

        // 血量低时允许更大变化（用于处决等）
        if (currentHealth < this.m_21233_() * 0.3f) {
            base *= 1.5f;
        }

        // 添加随机容差，防止模式检测
        float randomFactor = 0.9f + (float)Math.random() * 0.2f;

        // Because of the random factor, a change close to the limit can pass on one call and fail
        // on the next.
        return base * randomFactor;
    }

    private boolean validateChangeFrequency(float oldHealth, float newHealth) {
        // 这里可以添加更复杂的频率检查逻辑
        // 比如检查1秒内变化次数，变化速度等
        return true;
    }

    private boolean validateDamageFrequency(long currentTime, float damage) {
        // 暂不限制伤害频率
        return true;
    }

    private boolean detectSuspiciousPattern(float oldHealth, float newHealth) {
        // 记录历史
        float change = newHealth - oldHealth;
        // The change is stored before the detectors run, so it is judged together with the nine
        // earlier entries in the ring.
        healthChangeHistory[historyIndex] = change;
        historyIndex = (historyIndex + 1) % healthChangeHistory.length;

        // 检查最常见的异常模式：固定值循环
        if (detectFixedPattern()) {
            return true;
        }

        // 检查异常增减模式：快速大幅减少 + 少量恢复
        if (detectAnomalousSequence()) {
            return true;
        }

        return false;
    }

    private boolean detectFixedPattern() {
        // 检查是否有固定数值的重复出现
        float sum = 0;
        int count = 0;

        for (float change : healthChangeHistory) {
            if (change != 0) { // 过滤零值
                sum += Math.abs(change);
                count++;
            }
        }

        // Zero entries, including slots never written, are ignored, so at least three non-zero
        // changes are needed.
        if (count < 3) return false; // 数据不足

        // 计算方差，如果太小可能是固定模式
        float avg = sum / count;
        float variance = 0;

        for (float change : healthChangeHistory) {
            if (change != 0) {
                variance += Math.pow(Math.abs(change) - avg, 2);
            }
        }
        // Example: three changes of -40 give an average of 40 and a variance of 0, which is
        // flagged; -40, -41, -40 give a variance of about 0.22 and pass.
        variance /= count;

        // 如果方差极小，可能是固定模式
        return variance < 0.0001f;
    }

    /**
     * Scans the ring in slot order, not by age. negativeStreak counts every negative seen so far
     * and is never reset, while positiveStreak counts positives since the last negative. The
     * result is true once five negatives have appeared and two positives follow the latest one;
     * for example -5, -5, -5, -5, -5, +1, +1 triggers on the seventh slot. Changes within ±0.001
     * count as neither.
     */
    private boolean detectAnomalousSequence() {
        // 检测典型作弊模式：大量负值+少量正值
        int negativeStreak = 0;
        int positiveStreak = 0;

        for (float change : healthChangeHistory) {
            if (change < -0.001f) { // 负变化
                negativeStreak++;
                positiveStreak = 0;
            } else if (change > 0.001f) { // 正变化
                positiveStreak++;
            }

            // 检测到5个以上减少和少量增加
            if (negativeStreak >= 5 && positiveStreak >= 2) {
                return true;
            }
        }

        return false;
    }

    // ========== 其他辅助方法 ==========

    private boolean isLethalDamageValid(float oldHealth, float newHealth) {
        // 检查致命伤害是否合法
        // 可以根据具体情况实现
        return true;
    }

    private boolean isAllowedDamageSource(DamageSource damageSource) {
        // 检查伤害来源是否在允许列表中
        // 可以根据游戏设计实现
        return true;
    }

    /**
     * Out of combat any amount is allowed; in combat the limit is 2% of max, for example 20 for a
     * max of 1000.
     */
    private boolean canRegenerate(float healAmount) {
        // 战斗中大幅限制回血
        if (isInCombat()) {
            return healAmount <= this.m_21233_() * 0.02f;
        }

        return true;
    }

    /**
     * Adds to the manager's saved per-UUID history, which is separate from the ten-slot array used
     * by the detectors.
     */
    private void recordHealthChange(float change) {
        BossHealthManager manager = BossHealthManager.get(m_9236_());
        manager.recordHealthChange(this.m_20148_(), change);
    }

    /**
     * Clamped so the client never shows more than m_21233_(), whatever the stored value is.
     */
    private void syncDisplayHealth(float health) {
        // 同步到客户端显示
        float displayHealth = Math.min(health, this.m_21233_());
        this.f_19804_.m_135381_(DATA_DISPLAY_HEALTH, displayHealth);
    }

    /**
     * Server only: broadcasts the reason with the first 8 characters of the UUID, m_20183_() and
     * the current and max health, then adds it to the manager's per-UUID log.
     */
    private void logCheatAttempt(String reason) {
        if (!m_9236_().m_5776_()) {
            // 向服务器发送作弊尝试消息
            String message = String.format(
                    "[防改血] 实体 %s 检测到可疑操作: %s | 位置: %s | 血量: %.1f/%.1f",
                    this.m_20148_().toString().substring(0, 8),
                    reason,
                    this.m_20183_().toString(),
                    this.m_21223_(),
                    this.m_21233_()
            );
            ServerLifecycleHooks.getCurrentServer().m_213846_(Component.m_237113_(message));

            // 记录到管理器
            BossHealthManager manager = BossHealthManager.get(m_9236_());
            manager.logCheatAttempt(this.m_20148_(), reason);
        }
    }

    /**
     * Prints to standard output only when damage was cut by more than 10%: attempted 100 reduced
     * to 50 prints a 50.0% reduction, while 100 reduced to 95 prints nothing.
     */
    private void logDamageReduction(float originalDamage, float finalDamage) {
        if (originalDamage > finalDamage && !m_9236_().m_5776_()) {
            float reductionPercent = ((originalDamage - finalDamage) / originalDamage) * 100;
            if (reductionPercent > 10) { // 减伤超过10%时输出
                System.out.printf("[限伤系统] 实体 %s: 原始伤害 %.1f -> 实际伤害 %.1f (减免 %.1f%%)\n",
                        this.m_20148_().toString().substring(0, 8),
                        originalDamage, finalDamage, reductionPercent);
            }
        }
    }

    /**
     * A projectile hit is attributed to its m_19749_() owner when that owner is a LivingEntity;
     * otherwise a living m_7640_() entity is used, and anything else passes null.
     */
    private String getDamageSourceIdentifier(DamageSource damageSource) {
        Entity sourceEntity = damageSource.m_7640_();
        LivingEntity attacker = null;

        if (sourceEntity instanceof Projectile projectile) {
            if (projectile.m_19749_() instanceof LivingEntity) {
                attacker = (LivingEntity) projectile.m_19749_();
            }
        } else if (sourceEntity instanceof LivingEntity) {
            attacker = (LivingEntity) sourceEntity;
        }

        return getDamageSourceIdentifier(attacker, damageSource.m_19385_());
    }

    /**
     * Builds a readable key: player_weapon:<item id> for a player whose m_21205_() stack is not
     * empty, player_hand when it is, entity:<entity type id> for other living attackers, and
     * damage_type:<name> when there is no attacker; ids missing from the Forge registry become
     * unknown.
     */
    public static String getDamageSourceIdentifier(LivingEntity entity, String damageType) {
        if (entity != null) {
            if (entity instanceof Player player) {
                // 玩家攻击 - 获取玩家手持物品
                ItemStack weapon = player.m_21205_();
                if (!weapon.m_41619_()) {
                    ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(weapon.m_41720_());
                    return "player_weapon:" + (itemId != null ? itemId.toString() : "unknown");
                }
                return "player_hand";
            } else {
                // 生物攻击
                ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
                return "entity:" + (entityId != null ? entityId.toString() : "unknown");
            }
        }

        // 环境伤害
        return "damage_type:" + damageType;
    }

    // ========== 公开接口 ==========

    public void setMinHitsToKill(int minHits) {
        // At least 1, which keeps the damage cap m_21233_() / minHitsToKill finite.
        this.minHitsToKill = Math.max(1, minHits);
    }

    public void setDamageResistance(float resistance) {
        // At least 1, so resistance can only shrink a hit and never enlarge it.
        this.damageResistance = Math.max(1.0f, resistance);
    }

    public void setWeakDamageLimitPercent(float percent) {
        // Clamped to the range 0.1% to 10% of max.
        this.weakDamageLimitPercent = Math.max(0.001f, Math.min(0.1f, percent));
    }

    public void setInvulnerableDuration(int duration) {
        this.invulnerableDuration = Math.max(0, duration);
    }

    public boolean isInCombat() {

        long currentTime = m_9236_().m_46467_();
        // Example: after a hit at game time 1000 the window lasts through 1199; at 1200 the boss
        // is out of combat.
        return currentTime - lastHurtTime < COMBAT_COOLDOWN;
    }

    public long getCombatRemainingTime() {
        long currentTime = m_9236_().m_46467_();
        long timeSinceHurt = currentTime - lastHurtTime;
        // Never negative: with a hit at 1000, it returns 50 at 1150 and 0 at 1250.
        return Math.max(0, COMBAT_COOLDOWN - timeSinceHurt);
    }

    public float getDamageCap() {
        // The same cap that m_21153_ applies; a max of 1000 with 20 hits gives 50.
        return this.m_21233_() / minHitsToKill;
    }

    public float getWeakDamageLimit() {
        return this.m_21233_() * weakDamageLimitPercent;
    }

    public int getInvulnerableFrames() {
        return invulnerableFrames;
    }

    public int getInvulnerableDuration() {
        return invulnerableDuration;
    }

    public long getLastHurtTime() {
        return lastHurtTime;
    }

    // ========== Tick处理 ==========

    @Override
    public void m_8119_() {
        super.m_8119_();

        // 定期同步血量显示
        if (!m_9236_().m_5776_() && this.f_19797_ % 10 == 0) {
            // Rewrites the display from the stored value, which undoes any drift between the
            // synced copy and the manager.
            BossHealthManager manager = BossHealthManager.get(m_9236_());
            float realHealth = manager.getHealth(this.m_20148_(), this.m_21233_());
            syncDisplayHealth(realHealth);
        }

        // 无敌帧更新
        if (invulnerableFrames > 0) {
            // Decremented once per tick down to 0, so a hit is followed by invulnerableDuration
            // ticks in which further hits are refused.
            invulnerableFrames--;
        }

        // 定期完整性检查
        if (!m_9236_().m_5776_() && this.f_19797_ % 1200 == 0) { // 每分钟
            performIntegrityCheck();
        }
    }

    private void performIntegrityCheck() {
        BossHealthManager manager = BossHealthManager.get(m_9236_());
        // The manager compares stored and reported health and may reset the stored value.
        manager.verifyEntityIntegrity(this);
    }

    // ========== 生命周期回调 ==========

    private void onDamaged(float actualDamage) {
        // 受伤后的额外处理，暂未实现
    }

    // ========== NBT序列化 ==========

    @Override
    public void m_7380_(CompoundTag compound) {
        // Only the settings and lastHurtTime go into this tag; health itself is kept by
        // BossHealthManager under the UUID.
        super.m_7380_(compound);
        compound.m_128405_("MinHitsToKill", this.minHitsToKill);
        compound.m_128350_("DamageResistance", this.damageResistance);
        compound.m_128350_("WeakDamageLimitPercent", this.weakDamageLimitPercent);
        compound.m_128405_("InvulnerableDuration", this.invulnerableDuration);
        compound.m_128356_("LastHurtTime", this.lastHurtTime);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);

        // Each key is optional; a missing key leaves the field's current value in place.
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
            // Without a saved time, the combat window restarts from the load time.
            this.lastHurtTime = m_9236_().m_46467_();
        }

    }

    // ========== 防改血管理器 ==========

    public static class BossHealthManager extends SavedData {
        /**
         * Mixed into signatures; it has the same text as HEALTH_DATA_NAME, which verifyIntegrity
         * uses, so signatures made here verify there.
         */
        private static final String DATA_NAME = "boss_anti_cheat_health";
        /**
         * Static, so it is shared by every manager instance; entries expire 30 seconds after they
         * are written.
         */
        private static final WeakHashMap<UUID, CachedHealthData> HEALTH_CACHE = new WeakHashMap<>();

        /**
         * Per-UUID health, signature, timestamp and change history, written by m_7176_ and rebuilt
         * by load.
         */
        private final Map<UUID, PersistentHealthData> persistentData = new HashMap<>();
        private final Map<UUID, CheatLogEntry> cheatLogs = new HashMap<>();

        /**
         * Throws on a client level, so every caller must already be on the server.
         */
        public static BossHealthManager get(Level level) {
            if (level.m_5776_()) {
                throw new IllegalStateException("防改血管理器只能在服务端使用");
            }

            // There is one manager for all dimensions, kept in the overworld's data storage under
            // HEALTH_DATA_NAME, so a boss keeps its health when it changes dimension.
            return level.m_7654_().m_129783_()
                    .m_8895_()
                    .m_164861_(
                            BossHealthManager::load,
                            BossHealthManager::new,
                            HEALTH_DATA_NAME
                    );
        }

        /**
         * Resolves in order: a cache entry under 30 seconds old, then the saved entry, then a new
         * entry at defaultMaxHealth. A saved entry whose signature does not match its health is
         * reset to defaultMaxHealth. A cache hit skips the signature check, and both other paths
         * refresh the cache.
         */
        public float getHealth(UUID entityId, float defaultMaxHealth) {
            // 首先检查缓存
            CachedHealthData cached = HEALTH_CACHE.get(entityId);
            if (cached != null && !cached.isExpired()) {
                return cached.health;
            }

            // 检查持久化数据
            PersistentHealthData persistent = persistentData.get(entityId);
            float health;

            if (persistent != null) {
                health = persistent.health;
                if (!persistent.verifyIntegrity(entityId)) {
                    // 签名不匹配，重置为最大血量
                    health = defaultMaxHealth;
                    // 更新数据
                    persistent.health = health;
                    persistent.signature = generateSignature(entityId, health);
                    this.m_77762_();
                }
            } else {
                // 首次记录
                health = defaultMaxHealth;
                persistent = new PersistentHealthData();
                persistent.health = health;
                persistent.signature = generateSignature(entityId, health);
                persistentData.put(entityId, persistent);
                this.m_77762_();
            }

            // 缓存结果
            HEALTH_CACHE.put(entityId, new CachedHealthData(health));

            return health;
        }

        /**
         * Rejects NaN and infinity with a cheat-log entry; any other value, including one above
         * max, is stored with a fresh signature and timestamp and replaces the cached value.
         */
        public void setHealth(UUID entityId, float health) {
            // 输入验证
            if (Float.isNaN(health) || Float.isInfinite(health)) {
                logCheatAttempt(entityId, "无效的血量值: " + health);
                return;
            }

            // 更新持久化数据
            PersistentHealthData data = persistentData.get(entityId);
            if (data == null) {
                data = new PersistentHealthData();
                persistentData.put(entityId, data);
            }

            data.health = health;
            data.lastUpdate = System.currentTimeMillis();
            data.signature = generateSignature(entityId, health);

            // 更新缓存
            HEALTH_CACHE.put(entityId, new CachedHealthData(health));
            this.m_77762_();
        }

        /**
         * Ignored for a UUID without a saved entry; keeps the newest 100 changes by dropping from
         * the front.
         */
        public void recordHealthChange(UUID entityId, float change) {
            PersistentHealthData data = persistentData.get(entityId);
            if (data != null) {
                // 记录变化历史
                data.changeHistory.add(change);

                // 限制历史记录大小
                while (data.changeHistory.size() > 100) {
                    data.changeHistory.remove(0);
                }

                this.m_77762_();
            }
        }

        /**
         * Creates the log on first use; the attempt count keeps growing, but only the newest 20
         * reasons are kept.
         */
        public void logCheatAttempt(UUID entityId, String reason) {
            CheatLogEntry log = cheatLogs.get(entityId);
            if (log == null) {
                log = new CheatLogEntry();
                cheatLogs.put(entityId, log);
            }

            log.attempts++;
            log.lastAttempt = System.currentTimeMillis();
            log.reasons.add(reason);

            // 限制日志大小
            while (log.reasons.size() > 20) {
                log.reasons.remove(0);
            }

            this.m_77762_();
        }

        /**
         * Reads stored health through getHealth, which can itself reset an entry with a bad
         * signature, and compares it with the entity's m_21223_(); a gap over 0.1 resyncs the
         * display and is logged, and stored health over twice max is reset to max through
         * setHealth and logged.
         */
        public void verifyEntityIntegrity(BossEntityBetterHealth entity) {
            UUID uuid = entity.m_20148_();
            float storedHealth = getHealth(uuid, entity.m_21233_());
            float entityHealth = entity.m_21223_();

            if (Math.abs(storedHealth - entityHealth) > 0.1f) {
                // 血量不一致，以存储值为准并同步
                entity.syncDisplayHealth(storedHealth);
                logCheatAttempt(uuid, "血量不一致: 存储=" + storedHealth + ", 实体=" + entityHealth);
            }

            // 检查血量异常高（可能作弊注入大量血量）
            if (storedHealth > entity.m_21233_() * 2.0f) {
                setHealth(uuid, entity.m_21233_());
                logCheatAttempt(uuid, "血量异常超高（" + storedHealth + "），已重置");
            }
        }

        /**
         * Hex form of String.hashCode over the UUID, the float text of health and the name;
         * getHealth resets an entry to max whenever verifyIntegrity's recomputed value differs
         * from the stored one.
         */
        private String generateSignature(UUID entityId, float health) {
            String base = entityId.toString() + ":" + health + ":" + DATA_NAME;
            return Integer.toHexString(base.hashCode());
        }

        // ========== 内部类 ==========

        private static class PersistentHealthData {
            float health;
            long lastUpdate;
            String signature;
            List<Float> changeHistory = new ArrayList<>();

            boolean verifyIntegrity(UUID entityId) {
                String expected = Integer.toHexString(
                        (entityId.toString() + ":" + health + ":" + HEALTH_DATA_NAME).hashCode()
                );
                return expected.equals(signature);
            }
        }

        /**
         * The 30-second expiry uses wall-clock time from System.currentTimeMillis, not game ticks.
         */
        private static class CachedHealthData {
            final float health;
            final long timestamp;

            CachedHealthData(float health) {
                this.health = health;
                this.timestamp = System.currentTimeMillis();
            }

            boolean isExpired() {
                return System.currentTimeMillis() - timestamp > 30000; // 30秒过期
            }
        }

        private static class CheatLogEntry {
            int attempts;
            long lastAttempt;
            List<String> reasons = new ArrayList<>();
        }

        // ========== 序列化 ==========

        public static BossHealthManager load(CompoundTag tag) {
            BossHealthManager manager = new BossHealthManager();

            // 加载健康数据
            CompoundTag healthTag = tag.m_128469_("healthData");
            for (String key : healthTag.m_128431_()) {
                try {
                    // A key that is not a valid UUID throws IllegalArgumentException and is
                    // skipped on its own, so one bad key does not stop the others from loading.
                    UUID uuid = UUID.fromString(key);
                    CompoundTag dataTag = healthTag.m_128469_(key);

                    PersistentHealthData data = new PersistentHealthData();
                    data.health = dataTag.m_128457_("health");
                    data.lastUpdate = dataTag.m_128454_("lastUpdate");
                    // The signature is loaded unchecked and is verified only when getHealth next
                    // misses the cache for this UUID.
                    data.signature = dataTag.m_128461_("signature");

                    // 加载变化历史
                    ListTag historyList = dataTag.m_128437_("history", 5);
                    for (int i = 0; i < historyList.size(); i++) {
                        data.changeHistory.add(historyList.m_128775_(i));
                    }

                    manager.persistentData.put(uuid, data);
                } catch (IllegalArgumentException e) {
                    // 无效的UUID字符串，跳过
                }
            }

            // 加载作弊日志
            CompoundTag cheatTag = tag.m_128469_("cheatLogs");
            for (String key : cheatTag.m_128431_()) {
                try {
                    UUID uuid = UUID.fromString(key);
                    CompoundTag logTag = cheatTag.m_128469_(key);

                    CheatLogEntry log = new CheatLogEntry();
                    log.attempts = logTag.m_128451_("attempts");
                    log.lastAttempt = logTag.m_128454_("lastAttempt");

                    ListTag reasonsList = logTag.m_128437_("reasons", 8);
                    for (int i = 0; i < reasonsList.size(); i++) {
                        log.reasons.add(reasonsList.m_128778_(i));
                    }

                    manager.cheatLogs.put(uuid, log);
                } catch (IllegalArgumentException e) {
                    // 无效的UUID字符串，跳过
                }
            }

            return manager;
        }

        /**
         * Writes the layout that load reads: healthData and cheatLogs compounds keyed by UUID
         * strings, each entry holding its fields plus a list of history floats or reason strings.
         */
        @Nonnull
        @Override
        public CompoundTag m_7176_(@Nonnull CompoundTag tag) {
            // 保存健康数据
            CompoundTag healthTag = new CompoundTag();
            for (Map.Entry<UUID, PersistentHealthData> entry : persistentData.entrySet()) {
                CompoundTag dataTag = new CompoundTag();
                dataTag.m_128350_("health", entry.getValue().health);
                dataTag.m_128356_("lastUpdate", entry.getValue().lastUpdate);
                dataTag.m_128359_("signature", entry.getValue().signature);

                // 保存变化历史
                ListTag historyList = new ListTag();
                for (float change : entry.getValue().changeHistory) {
                    historyList.add(FloatTag.m_128566_(change));
                }
                dataTag.m_128365_("history", historyList);

                healthTag.m_128365_(entry.getKey().toString(), dataTag);
            }
            tag.m_128365_("healthData", healthTag);

            // 保存作弊日志
            CompoundTag cheatTag = new CompoundTag();
            for (Map.Entry<UUID, CheatLogEntry> entry : cheatLogs.entrySet()) {
                CompoundTag logTag = new CompoundTag();
                logTag.m_128405_("attempts", entry.getValue().attempts);
                logTag.m_128356_("lastAttempt", entry.getValue().lastAttempt);

                ListTag reasonsList = new ListTag();
                for (String reason : entry.getValue().reasons) {
                    reasonsList.add(StringTag.m_129297_(reason));
                }
                logTag.m_128365_("reasons", reasonsList);

                cheatTag.m_128365_(entry.getKey().toString(), logTag);
            }
            tag.m_128365_("cheatLogs", cheatTag);

            return tag;
        }
    }
}
