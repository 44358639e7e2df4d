/*
 * Defines a melee monster built on GodsickEntity and animated through GeckoLib. createAttributes
 * gives its starting attribute builder. The constructor passes fixed values to two base-class
 * setters, and m_8099_ adds float, melee, look and target-finding goals to f_21345_. doHurtGoal
 * runs the base version first, then calls m_6469_ with 6.0F and TrueHurtTargetUnit.TrueHurt with
 * 1.0F on the target. One animation controller picks a looping run or rest clip depending on
 * whether the entity is moving.
 */
package obvonia.gameContent.entity.Godsick.GodsickHusk;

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

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

import obvonia.gameContent.entity.BaseEntity.ai.foundTargetGoal;
import obvonia.gameContent.entity.Godsick.baseEntity.GodsickEntity;
import obvonia.unit.combat.derive.TrueHurtTargetUnit;

public class GodsickHuskEntity extends GodsickEntity implements GeoEntity {
    /**
     * Chains five m_22268_ calls, each pairing an Attributes constant with a value, onto the
     * builder that Zombie.m_34328_ returns. The pig and sheep use the same chain with different
     * first and third values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 25.0D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22277_, 100.0D)
                .m_22268_(Attributes.f_22284_, 10.0D);
    }

    public GodsickHuskEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // These run after the GodsickEntity constructor has finished, so 10 and 2.5F replace
        // anything it may have set through the same setters.
        setDoHurtCooldown(10);
        setDoHurtDistance(2.5F);
    }

    /**
     * Field initializers run only after super(entityType, level) returns. Because of that, cache,
     * REST and RUN are still null while the GodsickEntity constructor executes.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * GeckoLib looks these names up in the animation file that GodsickHuskModel supplies, so they
     * must match the clip names there exactly.
     */
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    private <E extends GodsickHuskEntity> PlayState dohurt(AnimationState<E> state) {
        return PlayState.STOP;
    }

    private <E extends GodsickHuskEntity> PlayState die(AnimationState<E> state) {
        return PlayState.STOP;
    }

    public void doHurtGoal(LivingEntity target) {
        super.doHurtGoal(target);
        // This entity is passed to m_269333_. The 6.0F here compares with 4.0F for the pig and
        // 3.0F for the sheep.
        target.m_6469_(target.m_269291_().m_269333_(this), 6.0F);
        TrueHurtTargetUnit.TrueHurt(target, 1.0F);
    }

    @Override
    protected void m_8099_(){
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, false) {
            // Returns true only when super.m_8045_() is true and f_25540_.m_5448_() is non-null.
            public boolean m_8045_() {
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // Uses the same integer 1 as the melee goal.
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 40.0, 1, false, true));
    }
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 10 is GeckoLib's transition time in ticks, so a change between run and rest blends
        // over 10 ticks instead of snapping.
        controllers.add(new AnimationController(this, "controller",10, this::predicate));
    }

    private <E extends GodsickHuskEntity> PlayState predicate(AnimationState<E> state){
        // Example: while moving the controller gets RUN, and on the next evaluation after stopping
        // it gets REST. Both branches use setAndContinue, so this predicate never stops the
        // controller.
        if(state.isMoving()) {
            return state.setAndContinue(RUN);
        }
        return state.setAndContinue(REST);
    }

    /**
     * Returns the single cache created with the entity, so GeckoLib keeps this instance's
     * animation state between calls.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
