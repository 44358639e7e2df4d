/*
 * Drives the EnderGuard's attack timeline one game tick at a time. A trigger method starts a
 * one-shot BossAnimation, and tick() then counts its timer down, fires each key frame once through
 * the AnimationCallback and the built-in particles, and returns to REST when the timer runs out. A
 * busy flag and a cooldown of the animation's length plus 10 ticks gate every new one-shot, so
 * only one plays at a time and a short gap follows it. The ratio of entity.m_21223_() to
 * entity.m_21233_() crossing 0.75, 0.5 and 0.25 starts one summon each, held back until the
 * manager is idle. Start sounds need the world's f_46443_ flag to be false, while key-frame and
 * ambient particles need it to be true.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGuard;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

// 动画管理器 - 独立类
public class EnderGuardAnimationManager {
    private final EnderGuardEntity entity;
    /**
     * May be null: every call through it is guarded, and comboStep only advances when a callback
     * is set.
     */
    private final AnimationCallback callback;
    
    // 动画定义
    public enum BossAnimation {
        // 持续动画（循环）
        REST("rest", true, 0, new int[]{}),
        RUN("run", true, 0, new int[]{}),
        
        // 攻击动画（一次性）
        DO_HURT_COMBO("do_hurt", false, 35, new int[]{7, 13, 23}),      // 三重连招
        DO_HURT2("do_hurt2", false, 20, new int[]{13}),                // 重砸
        SPAWN_SUMMON("spawn", false, 40, new int[]{13}),               // 召唤仆从
        SPAWN_SMASH("spawn", false, 20, new int[]{13}),                // 大锤落地
        JUMP("jump", false, 20, new int[]{13}),                        // 跳跃攻击
        SUPER_MOVE_TELEPORT("super_move", false, 25, new int[]{17}),   // 突进
        SUPER_MOVE_PUNCH("super_move", false, 25, new int[]{17});      // 普通拳头
        
        /**
         * Used both as the clip name passed to entity.triggerAnim and, for one-shots, as the
         * controller name; SPAWN_SUMMON and SPAWN_SMASH share a clip but differ in length and
         * effects, and the two SUPER_MOVE entries differ only in their start effects.
         */
        public final String controllerName;
        public final boolean isLoop;
        /**
         * Ticks from start to handleAnimationEnd; it is 0 for the loops, which tick() never times
         * because setLoopAnimation doesn't set the busy flag.
         */
        public final int totalTime;  // 总tick数
        /**
         * Elapsed ticks at which a key frame fires; a value above totalTime is never reached, e.g.
         * DO_HURT_COMBO's 7, 13 and 23 fire on the 7th, 13th and 23rd tick of its 35-tick play.
         */
        public final int[] keyTimes; // 关键帧时间点（tick）
        
        BossAnimation(String controllerName, boolean isLoop, int totalTime, int[] keyTimes) {
            this.controllerName = controllerName;
            this.isLoop = isLoop;
            this.totalTime = totalTime;
            this.keyTimes = keyTimes;
        }
    }
    
    public enum SkillType {
        COMBO_ATTACK,       // 三重连招
        SUMMON,             // 召唤仆从
        TELEPORT_ATTACK,    // 瞬移攻击
        SMASH_ATTACK        // 重砸攻击
    }
    
    /**
     * Each threshold fires at most once per manager and at most one fires per call, checked from
     * the highest down; if the ratio falls from 1.0 to 0.2 at once, the first idle check fires the
     * 0.75 stage and the 0.50 and 0.25 stages follow on the next two idle checks.
     */
    private static class SummonStage {
        boolean summonedAt75 = false;
        boolean summonedAt50 = false;
        boolean summonedAt25 = false;
        
        public boolean shouldSummon(float healthPercent) {
            if (healthPercent <= 0.75f && !summonedAt75) {
                summonedAt75 = true;
                return true;
            }
            if (healthPercent <= 0.50f && !summonedAt50) {
                summonedAt50 = true;
                return true;
            }
            if (healthPercent <= 0.25f && !summonedAt25) {
                summonedAt25 = true;
                return true;
            }
            return false;
        }
    }
    
    // 回调接口
    public interface AnimationCallback {
        /**
         * Call order within one play: onAnimationStart after the clip is triggered, then
         * onKeyFrameReached for each key with onComboProgress right after it for the combo, then
         * onAnimationEnd before state is reset; onSummonTriggered comes before the summon's
         * onAnimationStart.
         */
        void onAnimationStart(BossAnimation animation);
        void onKeyFrameReached(BossAnimation animation, int keyTime);
        void onAnimationEnd(BossAnimation animation);
        void onComboProgress(int comboStep);
        void onSummonTriggered(float healthPercent);
        void onTeleportRequest();  // 请求瞬移
    }
    
    // 状态
    private BossAnimation currentAnimation = BossAnimation.REST;
    /**
     * Counts down from totalTime during a one-shot and keeps its last value afterwards, normally
     * 0; the loop methods never touch it.
     */
    private int animationTimer = 0;
    /**
     * Key frames already fired in the current play; cleared on every start and end so a replay
     * fires them again.
     */
    private final Set<Integer> triggeredKeyTimes = new HashSet<>();
    private boolean isPlayingOneShot = false;
    /**
     * Goes 1, 2, 3 over one DO_HURT_COMBO play and is reset to 0 on start and end.
     */
    private int comboStep = 0;  // 三重连招进度: 0-3
    private final SummonStage summonStage = new SummonStage();
    /**
     * Set to totalTime + 10 at each start and counted down in tick(); canAttack turns true only
     * when it reaches zero, so attacks stay blocked for 10 ticks past the animation's end.
     */
    private int attackCooldown = 0;  // 攻击冷却
    private boolean canAttack = true;    // 能否执行攻击
    
    public EnderGuardAnimationManager(EnderGuardEntity entity, AnimationCallback callback) {
        this.entity = entity;
        this.callback = callback;
    }
    
    public void tick() {
        // 1. 更新攻击冷却
        if (attackCooldown > 0) {
            // Decrementing the cooldown before the summon check lets a summon that is waiting
            // start in the same tick the cooldown expires.
            attackCooldown--;
            if (attackCooldown <= 0) {
                canAttack = true;
            }
        }
        
        // 2. 检查召唤条件
        checkSummonTrigger();
        
        // 3. 更新一次性动画
        if (isPlayingOneShot && currentAnimation != null) {
            // Decrementing first makes the first tick after start count as elapsed 1; for
            // DO_HURT_COMBO the timer reads 28 when elapsed reaches 7 and key 7 fires.
            animationTimer--;
            
            int elapsedTime = currentAnimation.totalTime - animationTimer;
            
            // 检查关键帧触发
            for (int keyTime : currentAnimation.keyTimes) {
                // >= stays true on every later tick, so the set is what keeps each key to one
                // firing per play.
                if (elapsedTime >= keyTime && !triggeredKeyTimes.contains(keyTime)) {
                    triggeredKeyTimes.add(keyTime);
                    if (callback != null) {
                        callback.onKeyFrameReached(currentAnimation, keyTime);
                        
                        // 三重连招进度更新
                        if (currentAnimation == BossAnimation.DO_HURT_COMBO) {
                            comboStep++;
                            callback.onComboProgress(comboStep);
                        }
                    }
                    // 触发自定义动画关键帧效果
                    triggerBuiltInEffects(currentAnimation, keyTime);
                }
            }
            
            // 动画结束
            if (animationTimer <= 0) {
                // The end check follows the key-frame loop, so a key equal to totalTime still
                // fires on the final tick before the return to REST.
                handleAnimationEnd();
            }
        }
    }
    
    private void checkSummonTrigger() {
        float healthPercent = entity.m_21223_() / entity.m_21233_();
        
        // 忙碌时不消耗召唤阶段，留到空闲时再触发
        if (!isPlayingOneShot && canAttack && summonStage.shouldSummon(healthPercent)) {
            if (callback != null) {
                callback.onSummonTriggered(healthPercent);
            }
            playOneShotAnimation(BossAnimation.SPAWN_SUMMON);
        }
    }
    
    // 播放一次性动画
    public boolean playOneShotAnimation(BossAnimation animation) {
        // Rejects with false while another one-shot runs or the cooldown is active; nothing is
        // queued, so callers must retry on a later tick.
        if (isPlayingOneShot || !canAttack) {
            System.out.println("[EnderGuard] 无法播放动画: " + animation + ", 忙碌: " + isPlayingOneShot + ", 可以攻击: " + canAttack);
            return false;
        }
        
        System.out.println("[EnderGuard] 开始播放动画: " + animation);
        
        currentAnimation = animation;
        // A loop animation passed here has totalTime 0, so tick() ends it on its next call and
        // still leaves a 10-tick cooldown.
        animationTimer = animation.totalTime;
        triggeredKeyTimes.clear();
        isPlayingOneShot = true;
        comboStep = 0;
        
        // 设置攻击冷却
        canAttack = false;
        attackCooldown = animation.totalTime + 10;  // 动画时间+0.5秒冷却
        
        // 触发动画控制器
        entity.triggerAnim(getControllerName(animation), animation.controllerName);
        
        if (callback != null) {
            callback.onAnimationStart(animation);
        }
        
        // 触发自定义动画开始效果
        triggerAnimationStartEffects(animation);
        
        return true;
    }

    // 设置持续动画（REST or RUN）
    public void setLoopAnimation(BossAnimation animation) {
        // Ignored during a one-shot, so movement code can call this every tick without cutting an
        // attack short.
        if (isPlayingOneShot || !animation.isLoop) {
            return;
        }
        
        // Retriggers only on a change; after a one-shot ends currentAnimation is already REST, so
        // a REST request then does nothing while a RUN request starts the run clip.
        if (currentAnimation != animation) {
            currentAnimation = animation;
            entity.triggerAnim("controller", animation.controllerName);
        }
    }

    
    // ---- 公开接口：触发攻击 ----
    public void startTripleCombo() {
        // The wrappers repeat playOneShotAnimation's guard; this one logs a refusal, while the
        // ones below return silently.
        if (!isPlayingOneShot && canAttack) {
            System.out.println("[EnderGuard] 开始三重连招");
            playOneShotAnimation(BossAnimation.DO_HURT_COMBO);
        } else {
            System.out.println("[EnderGuard] 无法开始连招: 忙碌=" + isPlayingOneShot + ", 可以攻击=" + canAttack);
        }
    }
    
    public void triggerRushAttack() {
        if (!isPlayingOneShot && canAttack) {
            // Its start effects call onTeleportRequest before the 17-tick key frame fires.
            playOneShotAnimation(BossAnimation.SUPER_MOVE_TELEPORT);
        }
    }
    
    public void triggerNormalPunch() {
        if (!isPlayingOneShot && canAttack) {
            playOneShotAnimation(BossAnimation.SUPER_MOVE_PUNCH);
        }
    }
    
    public void triggerSmashSpawn() {
        if (!isPlayingOneShot && canAttack) {
            playOneShotAnimation(BossAnimation.SPAWN_SMASH);
        }
    }
    
    public void triggerSummonAnimation() {
        if (!isPlayingOneShot && canAttack) {
            playOneShotAnimation(BossAnimation.SPAWN_SUMMON);
        }
    }
    
    public void triggerNormalSmash() {
        if (!isPlayingOneShot && canAttack) {
            playOneShotAnimation(BossAnimation.DO_HURT2);
        }
    }
    
    public void triggerJumpAttack() {
        if (!isPlayingOneShot && canAttack) {
            playOneShotAnimation(BossAnimation.JUMP);
        }
    }
    
    private void handleAnimationEnd() {
        // Leaves canAttack false: the cooldown set at start still has 10 ticks left, and tick()
        // releases it.
        System.out.println("[EnderGuard] 动画结束: " + currentAnimation);
        
        if (callback != null) {
            // Called before the reset, so the callback still sees isBusy() true and the finished
            // animation as current.
            callback.onAnimationEnd(currentAnimation);
        }

        isPlayingOneShot = false;
        triggeredKeyTimes.clear();
        comboStep = 0;
        
        // 设置为REST动画
        currentAnimation = BossAnimation.REST;
        entity.triggerAnim("controller", "rest");
        
        // attackCooldown 已经在 playOneShotAnimation 中设置
        System.out.println("[EnderGuard] 动画结束，准备接受新攻击");
    }
    
    private String getControllerName(BossAnimation animation) {
        return animation.controllerName;
    }
    
    // ---- 内置动画效果（粒子和音效）----
    
    private void triggerAnimationStartEffects(BossAnimation animation) {
        // Gated the opposite way from triggerBuiltInEffects and spawnAmbientParticles, which need
        // f_46443_ to be true.
        if (entity.m_9236_().f_46443_) return;
        
        // 触发音效
        switch (animation) {
            // Each case adds a random draw times its own spread to a base pitch; REST and RUN have
            // no case and play nothing.
            case DO_HURT_COMBO:
                entity.m_9236_().m_6263_(null, 
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12316_, SoundSource.HOSTILE,
                    1.0F, 0.9F + entity.m_217043_().m_188501_() * 0.2F);
                break;
                
            case DO_HURT2:
                entity.m_9236_().m_6263_(null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12314_, SoundSource.HOSTILE,
                    1.2F, 0.8F + entity.m_217043_().m_188501_() * 0.3F);
                break;
                
            case SPAWN_SMASH:
            case JUMP:
                // 地面冲击波音效
                entity.m_9236_().m_6263_(null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.HOSTILE,
                    1.5F, 0.7F + entity.m_217043_().m_188501_() * 0.3F);
                break;
                
            case SPAWN_SUMMON:
                // 召唤音效
                entity.m_9236_().m_6263_(null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_11851_, SoundSource.HOSTILE,
                    1.8F, 0.6F + entity.m_217043_().m_188501_() * 0.4F);
                break;
                
            case SUPER_MOVE_TELEPORT:
                if (callback != null) {
                    // The teleport request goes out before the sound is played.
                    callback.onTeleportRequest();
                }
                // 瞬移音效
                entity.m_9236_().m_6263_(null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.HOSTILE,
                    1.0F, 1.0F);
                break;
                
            case SUPER_MOVE_PUNCH:
                entity.m_9236_().m_6263_(null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12313_, SoundSource.HOSTILE,
                    1.3F, 1.0F + entity.m_217043_().m_188501_() * 0.2F);
                break;
        }
    }
    
    private void triggerBuiltInEffects(BossAnimation animation, int keyTime) {
        // Each keyTime check below mirrors a value in the enum's keyTimes, so changing one there
        // without changing it here silences that effect.
        if (!entity.m_9236_().f_46443_) return;
        
        // 只触发与动画同步的粒子效果
        switch (animation) {
            case DO_HURT_COMBO:
                if (keyTime == 7) {
                    // 横扫效果 - 只显示粒子
                    spawnSweepParticles();
                } else if (keyTime == 13) {
                    // 上勾拳效果 - 只显示粒子
                    spawnUppercutParticles();
                } else if (keyTime == 23) {
                    // 重砸效果 - 只显示粒子
                    spawnGroundSmashParticles();
                }
                break;
                
            // These three share key 13 and one impact effect.
            case DO_HURT2:
            case SPAWN_SMASH:
            case JUMP:
                if (keyTime == 13) {
                    // 地面冲击波粒子
                    spawnGroundImpactParticles();
                }
                break;
                
            case SPAWN_SUMMON:
                if (keyTime == 13) {
                    // 召唤法阵粒子
                    spawnSummonCircleParticles();
                }
                break;
                
            case SUPER_MOVE_TELEPORT:
            case SUPER_MOVE_PUNCH:
                if (keyTime == 17) {
                    // 普通拳头效果
                    spawnPunchParticles();
                }
                break;
        }
    }
    
    // ---- 粒子效果方法（只视觉，无业务逻辑）----
    
    private void spawnSweepParticles() {
        for (int i = 0; i < 10; i++) {
            // For i from 0 to 9 the angle steps by π/15 from -π/3 to 4π/15, placing the points on
            // an arc of radius 2.5 at height +1 measured from the world Z axis, not from the
            // entity's facing.
            double angle = Math.PI / 3 * (i - 5) / 5.0;
            double x = Math.sin(angle) * 2.5;
            double z = Math.cos(angle) * 2.5;
            
            entity.m_9236_().m_7106_(
                ParticleTypes.f_123766_,
                entity.m_20185_() + x,
                entity.m_20186_() + 1.0,
                entity.m_20189_() + z,
                0, 0, 0
            );
        }
    }
    
    private void spawnUppercutParticles() {
        for (int i = 0; i < 15; i++) {
            entity.m_9236_().m_7106_(
                ParticleTypes.f_123796_,
                entity.m_20185_() + (entity.m_217043_().m_188500_() - 0.5) * 1.5,
                entity.m_20186_() + entity.m_217043_().m_188500_() * 2.5,
                entity.m_20189_() + (entity.m_217043_().m_188500_() - 0.5) * 1.5,
                0, 0.2 + entity.m_217043_().m_188500_() * 0.3, 0
            );
        }
    }
    
    private void spawnGroundSmashParticles() {
        // 地面裂纹粒子
        for (int i = 0; i < 25; i++) {
            // Taking the square root of the draw pushes points outward, thinning the crowding
            // toward the centre that a linear radius would give on a disc of radius 3.5.
            double radius = 3.5 * Math.sqrt(entity.m_217043_().m_188500_());
            double angle = entity.m_217043_().m_188500_() * Math.PI * 2;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            
            entity.m_9236_().m_7106_(
                ParticleTypes.f_123813_,
                entity.m_20185_() + x,
                entity.m_20186_() + 0.1,
                entity.m_20189_() + z,
                0, 0.05, 0
            );
        }
    }
    
    private void spawnGroundImpactParticles() {
        // 地面冲击波粒子
        for (int i = 0; i < 18; i++) {
            // Same disc sampling as the ground smash, with a smaller radius of 2.8 and fewer
            // particles.
            double radius = 2.8 * Math.sqrt(entity.m_217043_().m_188500_());
            double angle = entity.m_217043_().m_188500_() * Math.PI * 2;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            
            entity.m_9236_().m_7106_(
                ParticleTypes.f_123777_,
                entity.m_20185_() + x,
                entity.m_20186_() + 0.1,
                entity.m_20189_() + z,
                (entity.m_217043_().m_188500_() - 0.5) * 0.1,
                0.15,
                (entity.m_217043_().m_188500_() - 0.5) * 0.1
            );
        }
    }
    
    private void spawnSummonCircleParticles() {
        // 召唤法阵粒子
        int points = 16;
        double radius = 2.5;
        
        for (int i = 0; i < points; i++) {
            // Sixteen points spaced 2π/16, or 22.5 degrees, apart on a fixed ring of radius 2.5.
            double angle = Math.PI * 2 * i / points;
            double x = entity.m_20185_() + radius * Math.cos(angle);
            double z = entity.m_20189_() + radius * Math.sin(angle);
            
            entity.m_9236_().m_7106_(
                ParticleTypes.f_123760_,
                x, entity.m_20186_() + 0.1, z,
                0, 0.08, 0
            );
        }
    }
    
    private void spawnPunchParticles() {
        // 普通拳头粒子
        for (int i = 0; i < 8; i++) {
            // Each particle is placed 0.5 plus 1.5 times a draw along the x and z components
            // (f_82479_, f_82481_) of m_20154_(), and moves along them at 0.2 times their value.
            double forward = 0.5 + entity.m_217043_().m_188500_() * 1.5;
            entity.m_9236_().m_7106_(
                ParticleTypes.f_123797_,
                entity.m_20185_() + entity.m_20154_().f_82479_ * forward,
                entity.m_20186_() + 1.2 + entity.m_217043_().m_188500_() * 0.5,
                entity.m_20189_() + entity.m_20154_().f_82481_ * forward,
                entity.m_20154_().f_82479_ * 0.2, 0.05, entity.m_20154_().f_82481_ * 0.2
            );
        }
    }
    
    // ---- 环境粒子 ----
    
    public void spawnAmbientParticles() {
        if (!entity.m_9236_().f_46443_) return;
        
        // Two particles per call, so the amount follows how often the caller invokes this.
        for (int i = 0; i < 2; i++) {
            double offsetX = (entity.m_217043_().m_188500_() - 0.5) * 2.0;
            double offsetY = entity.m_217043_().m_188500_() * 2.5;
            double offsetZ = (entity.m_217043_().m_188500_() - 0.5) * 2.0;
            
            entity.m_9236_().m_7106_(
                ParticleTypes.f_123789_,
                entity.m_20185_() + offsetX,
                entity.m_20186_() + offsetY,
                entity.m_20189_() + offsetZ,
                (entity.m_217043_().m_188500_() - 0.5) * 0.01,
                0.015,
                (entity.m_217043_().m_188500_() - 0.5) * 0.01
            );
        }
    }
    
    // ---- 工具方法 ----
    
    public void forceStopAnimation() {
        // Does nothing when idle; unlike a natural end, it also clears the cooldown so the next
        // attack can start at once.
        if (isPlayingOneShot) {
            if (callback != null) {
                callback.onAnimationEnd(currentAnimation);
            }
            isPlayingOneShot = false;
            triggeredKeyTimes.clear();
            comboStep = 0;
            currentAnimation = BossAnimation.REST;
            canAttack = true;  // 强制停止时也重置冷却
            attackCooldown = 0;
            entity.triggerAnim("controller", "rest");
        }
    }
    
    // ---- Getter方法 ----
    
    public boolean isBusy() {
        return isPlayingOneShot;
    }
    
    public boolean canAttack() {
        return canAttack;
    }
    
    public int getComboStep() {
        return comboStep;
    }
    
    public BossAnimation getCurrentAnimation() {
        return currentAnimation;
    }
    
    public int getRemainingTime() {
        return animationTimer;
    }
    
    public float getAnimationProgress() {
        // The loops have totalTime 0 and report 0; 7 ticks into DO_HURT_COMBO the timer is 28,
        // giving 1 - 28/35 = 0.2.
        if (currentAnimation.totalTime <= 0) return 0.0f;
        return 1.0f - (float) animationTimer / currentAnimation.totalTime;
    }
    
    // 重置攻击冷却
    public void resetAttackState() {
        // Clears the busy flag and the cooldown but leaves currentAnimation, the timer, the
        // fired-key set and comboStep as they were and calls no onAnimationEnd; tick() stops
        // advancing the animation because the busy flag is false.
        canAttack = true;
        attackCooldown = 0;
        isPlayingOneShot = false;
    }
}
