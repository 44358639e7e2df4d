/*
 * Defines a hostile golem mob on the VoidEndEntity base whose melee attack is a delayed slam
 * driven by a GeckoLib animation. When doHurtGoal fires, it triggers the do_hurt animation, plays
 * a sound and arms a 20-step countdown. Each later call of m_8119_ counts down and, at zero,
 * applies two rounds of area damage through AuraDamageUnit and plays ground effects. The isDoHurt
 * flag and the doHurtCooldown field are the state shared by these two methods, and a new slam
 * cannot be armed until the previous countdown has run out. The particle helpers and the two
 * animation controllers only add visuals.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

import obvonia.gameContent.entity.BaseEntity.ai.foundTargetGoal;
import obvonia.gameContent.entity.VoidEnd.baseEntity.VoidEndEntity;
import obvonia.unit.combat.derive.AuraDamageUnit;

public class EnderGolemEntity extends VoidEndEntity implements GeoEntity {
    /**
     * Hands 35 and 3 to the VoidEndEntity setters. Those values live in the base class and are
     * separate from this class's private doHurtCooldown, which doHurtGoal sets to 20.
     */
    public EnderGolemEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.setDoHurtCooldown(35);
        this.setDoHurtDistance(3);
    }

    /**
     * Starts from the Zombie attribute builder returned by m_34328_ and overrides six entries with
     * the golem's own values, returning the builder unbuilt.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 40.0D)           // 生命值
                .m_22268_(Attributes.f_22281_, 4.0D)            // 攻击伤害 - 攻击力强
                .m_22268_(Attributes.f_22279_, 0.18D)           // 移动速度 - 移动慢
                .m_22268_(Attributes.f_22277_, 100.0D)          // 跟随范围
                .m_22268_(Attributes.f_22284_, 10.0D)           // 盔甲值 - 减免一些伤害
                .m_22268_(Attributes.f_22278_, 1.0D);          // 击退抗性 - 不容易被击退
    }

    /**
     * Holds GeckoLib's per-instance animation state. getAnimatableInstanceCache returns this same
     * object, so it is created once per entity, here at construction.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // Animation definitions
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    /**
     * RUN and REST loop without end, and predicate picks one of them each time the main controller
     * is evaluated.
     */
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");
    /**
     * DO_HURT plays once rather than looping. It is attached to the do_hurt controller as a
     * triggerable animation, so its key there must match the "do_hurt" name that doHurtGoal passes
     * to triggerAnim.
     */
    private final RawAnimation DO_HURT = RawAnimation.begin().thenPlay("do_hurt");
    private final RawAnimation DIE = RawAnimation.begin().thenPlay("die");

    // do_hurt controller - 动画通过 triggerableAnim 触发
    private <E extends EnderGolemEntity> PlayState dohurt(AnimationState<E> state) {
        // Always returns STOP, so this controller stays idle except when triggerAnim starts
        // DO_HURT on it.
        return PlayState.STOP;
    }

    // die controller
    private <E extends EnderGolemEntity> PlayState die(AnimationState<E> state) {
        return PlayState.STOP;
    }

    // Track if do_hurt was triggered
    private int doHurtCooldown = 0;
    /**
     * Set by doHurtGoal and cleared by m_8119_ when the countdown reaches zero. While it is true,
     * further doHurtGoal calls neither re-trigger the animation nor reset the countdown.
     */
    private boolean isDoHurt = false;

    @Override
    public SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12442_; // 受伤音效
    }

    @Override
    public SoundEvent m_5592_() {
        return SoundEvents.f_12442_; // 死亡音效
    }
    @Override
    public void doHurtGoal(LivingEntity target) {
        // The superclass handling runs on every call, and only the golem-specific part below is
        // gated by isDoHurt.
        super.doHurtGoal(target);

        // EnderGolem 特殊动画处理
        if (!isDoHurt) {
            // 触发 do_hurt 动画
            this.triggerAnim("do_hurt", "do_hurt");
            // With 20 here, the countdown in m_8119_ reaches 0 on its 20th call after this one,
            // which is when the damage lands, so this number sets the delay between the animation
            // starting and the hit.
            this.doHurtCooldown = 20; // 动画持续时间（可调整）
            this.isDoHurt = true;
            // The sound plays only when the level's f_46443_ flag is false, with a pitch of 0.8
            // plus 0.2 times a random draw from f_19796_.
            if (!this.m_9236_().f_46443_) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_12442_, SoundSource.HOSTILE, 1.0F, 0.8F + this.f_19796_.m_188501_() * 0.2F);
            }
        }
    }
    @Override
    public void m_8119_() {
        super.m_8119_();

        // 处理 do_hurt 动画 - triggerableAnim 不需要手动设置控制器
        if (this.isDoHurt && this.doHurtCooldown >= 0) {
            // The guard above allows values down to 0, but isDoHurt is cleared as soon as the
            // value reaches 0, so the counter stops at 0 rather than going negative.
            this.doHurtCooldown--;

            // 倒计时结束时触发伤害
            if (this.doHurtCooldown <= 0) {
                // Clearing the flag here lets the next doHurtGoal call arm a new slam, and it
                // makes the damage below run exactly once per armed countdown.
                this.isDoHurt = false;

                // 造成区域伤害
                AuraDamageUnit.doHurtInDirection(
                        this,                    // 实体
                        3.0f,                   // 半径
                        Vec3.f_82478_,       // 无击退方向
                        8.0f,                   // 伤害值
                        1.0f,                   // 设血量
                        true,                   // 排除同类
                        false,                  // 是否检查血量
                        true,                   // 是否包括玩家
                        1
                );
                // A second, smaller hit (radius 1.5, 2.0 damage) follows the directional one
                // (radius 3.0, 8.0 damage) on the same call.
                AuraDamageUnit.doHurt(
                        this,                    // 实体
                        1.5f,                   // 半径
                        Vec3.f_82478_,       // 无击退方向
                        2.0f,                   // 伤害值
                        1.0f,                   // 设血量
                        true,                   // 排除同类
                        false,                  // 是否检查血量
                        true                   // 是否包括玩家
                );

                // 地面冲击效果
                if (!this.m_9236_().f_46443_) {
                    // Ground effects run only when f_46443_ is false, while the attack and ambient
                    // particles run only when it is true.
                    spawnGroundParticles();

                }
            }

            // do_hurt 动画时添加攻击粒子效果
            if (this.doHurtCooldown > 0 && this.doHurtCooldown < 15) {
                // After the decrement, the window covers counter values 14 down to 1, which is 14
                // calls of 3 particles each before the hit. The call where the counter hits 0
                // draws none.
                if (this.m_9236_().f_46443_) {
                    spawnAttackParticles();
                }
            }
        }

        // 常规环境粒子效果
        if (this.m_9236_().f_46443_ && this.f_19797_ % 10 == 0) {
            // The check f_19797_ % 10 == 0 limits ambient particles to one call in ten, with 2
            // particles each time.
            spawnAmbientParticles();
        }
    }


    /**
     * 生成地面粒子
     */
    private void spawnGroundParticles() {
        BlockPos pos = this.m_20183_();
        BlockState blockState = this.m_9236_().m_8055_(pos.m_7495_());

        for (int i = 0; i < 30; i++) {
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 6;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 6;
            double x = this.m_20185_() + offsetX;
            double z = this.m_20189_() + offsetZ;
            double y = this.m_20186_();

        }

        // 播放音效
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 0.5F,
                0.8F + this.f_19796_.m_188501_() * 0.2F);
    }

    /**
     * 生成攻击粒子
     */
    private void spawnAttackParticles() {
        // 在身体上方生成粒子
        for (int i = 0; i < 3; i++) {
            // X and Z take a random draw shifted by -0.5 to centre on the body and scaled by 1.5.
            // Y is unshifted and starts 1.5 above m_20186_, so particles appear above the body.
            // The last three arguments give a small random sideways speed and a fixed 0.05 upward
            // speed.
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 1.5;
            double offsetY = this.f_19796_.m_188500_() * 1.5;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 1.5;
            this.m_9236_().m_7106_(ParticleTypes.f_123760_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + 1.5 + offsetY,
                    this.m_20189_() + offsetZ,
                    (this.f_19796_.m_188500_() - 0.5) * 0.1,
                    0.05,
                    (this.f_19796_.m_188500_() - 0.5) * 0.1);
        }
    }

    /**
     * 生成环境粒子
     */
    private void spawnAmbientParticles() {
        // 末影生物的神秘紫色粒子
        for (int i = 0; i < 2; i++) {
            // Uses the same centring pattern as the attack particles, but over a box 2 wide
            // horizontally and 2.5 tall upward from m_20186_, with a fixed upward speed of 0.01.
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 2;
            double offsetY = this.f_19796_.m_188500_() * 2.5;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 2;
            this.m_9236_().m_7106_(ParticleTypes.f_123789_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    0, 0.01, 0);
        }
    }

    /**
     * Registers goals on f_21345_ with integer priorities: FloatGoal at 0, the melee goal and
     * foundTargetGoal both at 1, LookAtPlayerGoal at 3 and RandomLookAroundGoal at 4.
     */
    @Override
    protected void m_8099_() {
        // 最高优先级：漂浮（保持水中浮力）
        this.f_21345_.m_25352_(0, new FloatGoal(this));

        // 近战攻击（仅在有目标时继续）
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4D, false) {
            @Override
            public boolean m_8045_() {
                // Adds to the superclass check the condition that f_25540_.m_5448_() is non-null,
                // so the goal ends once that value is cleared, even if the superclass would keep
                // going.
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });

        // 基础社交：注视玩家
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));

        // 基础社交：随机环顾
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

        // 寻找目标
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 50.0, 1, false, true));
    }

    /**
     * Sets up two controllers. "controller" blends over 10 ticks and picks RUN or REST through
     * predicate. "do_hurt" has no blend, so the triggered slam starts at once. Both its controller
     * name and its animation key are the strings doHurtGoal passes to triggerAnim.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 默认控制器
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));

        // 触发动画控制器
        controllers.add(new AnimationController<>(this, "do_hurt", 0, this::dohurt) // 过渡时间 0 刻，确保立即切换
                .triggerableAnim("do_hurt", this.DO_HURT));

    }

    private <E extends EnderGolemEntity> PlayState predicate(AnimationState<E> state) {
        // 默认动画逻辑 (移动 > 休息)
        if (state.isMoving()) {
            return state.setAndContinue(this.RUN);
        }
        return state.setAndContinue(this.REST);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
