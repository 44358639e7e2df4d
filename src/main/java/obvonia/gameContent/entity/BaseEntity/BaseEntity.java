/*
 * Each tick runs the parent tick and then the hurt hook. When the hook has a target within
 * doHurtDistance and its countdown has reached zero, it calls doHurtGoal or doHurtGoalInClient. It
 * then reloads the countdown from doHurtTime and calls onKillGoal if the target's health is gone.
 * Subclasses turn the hook on through the two setters and fill in the empty callbacks. A GeckoLib
 * controller switches between looping run and rest animations depending on movement.
 */
package obvonia.gameContent.entity.BaseEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

import obvonia.api.entity.ITheFallEntity;

/**
 * Base monster for this mod. It uses GeckoLib animations, refuses effects from outside the
 * minecraft and obvonia namespaces, and deals damage through a cooldown- and distance-gated hurt
 * hook.
 */
public class BaseEntity extends Monster implements GeoEntity, ITheFallEntity {
    public BaseEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Defaults to "baseEntity". It is only read and written through getEntityType and
     * setEntityType.
     */
    String type = "baseEntity"; // 存储 Entity 类型
    /**
     * doHurtTime is the reload value, and doHurtCooldown counts down from it. A doHurtDistance of
     * 0, the default, turns off the whole hook.
     */
    private int doHurtTime = 0;  // 攻击冷却时间上限（以tick为单位）
    private int doHurtCooldown = 0;  // 记录当前的冷却时间（以tick为单位）
    private double doHurtDistance = 0;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * These names must match the animation names in the entity's GeckoLib animation file.
     */
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    @Override
    public void m_8119_() { //每游戏刻
        super.m_8119_();
        checkDoHurtTime();  // 持续检测攻击冷却与距离
    }

    @Override
    public boolean m_7301_(MobEffectInstance effectInstance) {
        // An effect that has no registry key gives null here and falls through to refusal.
        ResourceLocation effectId = ForgeRegistries.MOB_EFFECTS.getKey(effectInstance.m_19544_());
        if (effectId != null) {
            String modid = effectId.m_135827_();
            // Only effects under these two namespaces reach the normal acceptance rules; an effect
            // from any other namespace is refused.
            if (modid.equals("minecraft") || modid.equals("obvonia")) {
                return super.m_7301_(effectInstance);
            }
        }

        return false;
    }

    // 禁止所有攻击
    @Override
    public boolean m_7327_(Entity entity) {
        // Because this returns false, damage from this class comes only through the doHurtGoal
        // callbacks of the tick hook.
        return false;
    }

    // 检测
    private void checkDoHurtTime() {
        // Subclasses must call setDoHurtDistance with a nonzero value, or no hook callback ever
        // runs.
        if (this.doHurtDistance == 0) {
            return;
        }
        // 如果存在目标且任务冷却结束
        if (this.m_5448_() != null) {
            // The countdown only advances while there is a target, so without one it stays where
            // it was.
            if (this.doHurtCooldown > 0) {
                doHurtCooldown--;
            } else if (this.m_20270_(m_5448_()) <= doHurtDistance) {
                // The first branch runs when m_5776_ is false; the second runs only when m_5776_
                // is true and f_46443_ also holds.
                if (!this.m_9236_().m_5776_()) {
                    this.doHurtGoal(this.m_5448_());
                } else if (this.m_9236_().f_46443_) {
                    this.doHurtGoalInClient(this.m_5448_());
                }
                // 设置冷却时间为最大时间
                this.doHurtCooldown = this.doHurtTime;

                // The health is read right after the callback, so onKillGoal fires only when the
                // target's health is at zero or below on the tick of a strike.
                if (this.m_5448_().m_21223_() <= 0.0F) {  // 使用 getHealth() 获取生命值
                    this.onKillGoal(this.m_5448_());
                }
            }

        }
    }


    // 设置冷却时间，单位为tick
    public void setDoHurtCooldown(int cooldown) {
        // This sets the reload value, not the running countdown, so a new value takes effect after
        // the next strike.
        this.doHurtTime = cooldown;
    }
    public void setDoHurtDistance(float distance) {
        this.doHurtDistance = distance;
    }

    // 对目标进行攻击时
    public void doHurtGoalInClient(LivingEntity target) {

    }

    public void doHurtGoal(LivingEntity target) {

    }

    public void onKillGoal(LivingEntity target) {

    }

    // 获取实体类型
    public String getEntityType() {
        return type;
    }

    // 设置实体类型
    public void setEntityType(String type) {
        this.type = type;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller is named "controller" and blends over 10 ticks when the animation
        // changes.
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
    }

    private <E extends BaseEntity> PlayState predicate(AnimationState<E> event) {
        if (event.isMoving()) {
            return event.setAndContinue(RUN);
        }

        return event.setAndContinue(REST);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
