/*
 * Defines a boss built on MaintainerEntity. Each time the inherited cooldown fires in range, it
 * plays a triggered strike clip, sends three colored lightning arcs at the target with a 4-point
 * hit, and then deals a second hit through BetterTrueHurtTargetUnit. The constructor tunes the
 * inherited combat and energy settings. The goal list steers the boss toward targets, and its own
 * three GeckoLib controllers replace the base one.
 */
package obvonia.gameContent.entity.Machine.BossEntity.MachineProer;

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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

import obvonia.gameContent.entity.Machine.AI.Machine;
import obvonia.gameContent.entity.Maintainer.baseEntity.MaintainerEntity;
import obvonia.render.renderUnit.UniversalLightningRenderer;
import obvonia.unit.methodUnit.BetterTrueHurtTargetUnit;

public class MachineProerEntity extends MaintainerEntity implements Machine {
    public MachineProerEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);

        // 设置近战攻击间隔为20ticks
        this.setDoHurtCooldown(20);
        // With the cooldown of 20 above, a strike can land at most once per 21 m_8119_ calls, and
        // only when m_20270_ to the target is 40 or less.
        this.setDoHurtDistance(40F); // 设置近战攻击距离

        // 设置至少需要攻击20次才能杀死
        this.setMinHitsToKill(20);

        // 设置30ticks的无敌时间（防止连点）
        this.setInvulnerableDuration(30);

        // 设置最大能量值与初始能量值
        this.setMaxEnergy("200"); // 设置最大能量值为200
        // setMaxEnergy("200") and this call each end with "824.0" in their cache (1024 - 200). The
        // two assignments below put "200" back, so getEnergy and getMaxEnergy return 200, health
        // reads 824, and each m_6469_ hit is capped at 200/20 = 10.
        this.setEnergy("200"); // 设置初始能量值为200

        // 初始化缓存能量值
        this.cachedEnergyString = "200";
        this.cachedMaxEnergyString = "200";
    }

    /**
     * Prints the energy-derived health (824 right after construction) on every call, then runs the
     * base cooldown and invulnerability logic.
     */
    @Override
    public void m_8119_() {
        // 输出自己的血量
        System.out.println("血量为" + this.m_21223_());
        super.m_8119_();
    }

    @Override
    public void doHurtGoal(LivingEntity target) {
        // Fires the triggerable "do_hurt" clip on the controller of the same name; that
        // controller's predicate returns STOP, so the clip plays only through this call.
        triggerAnim("do_hurt","do_hurt");
        // 在攻击时在武器手柄位置生成与目标相连的闪电特效
        spawnLightningArcsToTarget(target);

        // 设置为目标十分之一的最大血量加十伤害
        BetterTrueHurtTargetUnit.TrueHurt(target,target.m_21233_()/10+10);

        // The second hit above is the target's m_21233_ divided by 10 plus 10, so 200 gives 30;
        // the base doHurtGoal called here has an empty body.
        super.doHurtGoal(target);
    }

    @Override
    public void doHurtGoalInClient(LivingEntity entity) {
        // Only defers to the base, whose body is empty.
        super.doHurtGoalInClient(entity);
    }


    /**
     * 在攻击时生成从武器手柄到目标的闪电效果
     * @param target 攻击目标
     */
    private void spawnLightningArcsToTarget(LivingEntity target) {
        // Returns early when m_5776_ is true; checkDoHurtTime calls doHurtGoal only when m_5776_
        // is false, so on that path the arcs and the 4-point hit run.
        if (this.m_9236_().m_5776_()) {
            return; // 只在服务端执行
        }

        // 获取武器手柄位置（使用自身眼睛高度近似）
        Vec3 startPos = this.m_20182_().m_82520_(0, this.m_20192_() * 0.8, 0);
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20192_() * 0.5, 0);

        // 生成3束不同颜色的闪电弧线
        for (int i = 0; i < 3; i++) {
            // 为每束弧线添加随机偏移，使路径更随机
            Vec3 randomStartOffset = new Vec3(
                (this.f_19796_.m_188500_() - 0.5) * 0.5,
                (this.f_19796_.m_188500_() - 0.5) * 0.3,
                (this.f_19796_.m_188500_() - 0.5) * 0.5
            );

            // Target offsets are scaled wider (0.8/0.5/0.8) than start offsets (0.5/0.3/0.5), so
            // the three arcs fan out more at the target end.
            Vec3 randomTargetOffset = new Vec3(
                (this.f_19796_.m_188500_() - 0.5) * 0.8,
                (this.f_19796_.m_188500_() - 0.5) * 0.5,
                (this.f_19796_.m_188500_() - 0.5) * 0.8
            );

            Vec3 arcStart = startPos.m_82549_(randomStartOffset);
            Vec3 arcEnd = targetPos.m_82549_(randomTargetOffset);

            // 根据弧线编号选择不同的颜色
            switch (i % 3) {
                // With i running from 0 to 2, each color is used once per strike: white, then
                // blue, then red.
                case 0 -> UniversalLightningRenderer.addWhiteArc(arcStart, arcEnd);   // 白色弧线
                case 1 -> UniversalLightningRenderer.addBlueArc(arcStart, arcEnd);    // 蓝色弧线
                case 2 -> UniversalLightningRenderer.addRedArc(arcStart, arcEnd);     // 红色弧线
            }

            // 对目标造成一次生物攻击伤害
            if (i == 0) {
                // Only the first pass hurts the target, so a strike deals this 4 once, not three
                // times.
                float damage = 4.0f; // 4点基础伤害
                target.m_6469_(this.m_269291_().m_269333_(this), damage);
            }
        }
    }

    /**
     * Starts from Zombie.m_34328_ and overrides five attribute values, including 200 for f_22276_.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 200) // 设置最大血量为200
                .m_22268_(Attributes.f_22281_, 4)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22277_, 100.0)
                .m_22268_(Attributes.f_22284_, 5.0);
    }

    /**
     * Goals sit at priorities 0, 1, 3 and 4. The melee goal's m_8045_ returns true only while the
     * base check passes and f_25540_.m_5448_() is non-null.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4D, false) {
            @Override
            public boolean m_8045_() {
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    //动画部分
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * These clip names are looked up in the animation file that MachineProerModel points to.
     */
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");
    private final RawAnimation DO_HURT = RawAnimation.begin().thenPlay("do_hurt");
    private final RawAnimation SKILL = RawAnimation.begin().thenPlay("skill");

    /**
     * Does not call super, so the base class's single controller is not registered. The three here
     * are "controller" (transition 10), "do_hurt" (0) and "skill" (3).
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
        controllers.add(new AnimationController<>(this, "do_hurt", 0, this::dohurt).triggerableAnim("do_hurt", DO_HURT));
        controllers.add(new AnimationController<>(this, "skill", 3, this::skill).triggerableAnim("skill", SKILL));
    }

    /**
     * Plays the run loop while moving and rest otherwise; this is the same choice as the base
     * predicate, written with setAnimation.
     */
    private <E extends MachineProerEntity> PlayState predicate(AnimationState<E> state) {
        if (state.isMoving()){
            state.getController().setAnimation(RUN);
            return PlayState.CONTINUE;
        }
        state.getController().setAnimation(REST);
        return PlayState.CONTINUE;
    }

    /**
     * Returning STOP keeps this controller idle until triggerAnim starts its triggerable clip.
     */
    private <E extends MachineProerEntity> PlayState dohurt(AnimationState<E> state) {
        return PlayState.STOP;
    }

    /**
     * Idle in the same way; it plays only when its "skill" clip is triggered.
     */
    private <E extends MachineProerEntity> PlayState skill(AnimationState<E> state) {
        return PlayState.STOP;
    }


    /**
     * Returns the cache declared in this class, not the base class's private one.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
