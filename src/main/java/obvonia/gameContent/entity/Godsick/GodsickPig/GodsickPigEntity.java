/*
 * Defines a GeckoLib-animated melee monster on GodsickEntity. It matches the husk except for two
 * attribute values and the 4.0F passed to m_6469_. The constructor hands 10 and 2.5F to base-class
 * setters, and m_8099_ fills f_21345_ with float, melee, look and target-finding goals. doHurtGoal
 * lets the base version run before its own two calls on the target. A single controller loops
 * either run or rest depending on movement.
 */
package obvonia.gameContent.entity.Godsick.GodsickPig;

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

public class GodsickPigEntity extends GodsickEntity implements GeoEntity {

    public static AttributeSupplier.Builder createAttributes() {
        // The 15.0D and 0.18D entries differ from the husk's 25.0D and 0.25D. The remaining three
        // values are identical in all three entities.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 15.0D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.18D)
                .m_22268_(Attributes.f_22277_, 100.0D)
                .m_22268_(Attributes.f_22284_, 10.0D);
    }

    public GodsickPigEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Set after the base constructor returns, so these override any value it assigned through
        // the same setters.
        setDoHurtCooldown(10);
        setDoHurtDistance(2.5F);
    }

    /**
     * Initialised only once super(entityType, level) has returned, so the GodsickEntity
     * constructor sees a null cache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * These loop names must exist in the animation file that GodsickPigModel points to.
     */
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    private <E extends GodsickPigEntity> PlayState dohurt(AnimationState<E> state) {
        return PlayState.STOP;
    }

    private <E extends GodsickPigEntity> PlayState die(AnimationState<E> state) {
        return PlayState.STOP;
    }

    public void doHurtGoal(LivingEntity target) {
        // The base hook runs first, so whatever it does happens before the extra 4.0F and 1.0F
        // calls.
        super.doHurtGoal(target);
        target.m_6469_(target.m_269291_().m_269333_(this), 4.0F);
        TrueHurtTargetUnit.TrueHurt(target, 1.0F);
    }

    @Override
    protected void m_8099_(){
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Speed modifier 1.4; false keeps the goal from following a target it cannot see.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, false) {
            public boolean m_8045_() {
                // Passes only when the inherited check holds and f_25540_.m_5448_() returns
                // non-null.
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // Shares the integer 1 with the melee goal above.
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 40.0, 1, false, true));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 10-tick transition blends switches between RUN and REST rather than cutting
        // instantly.
        controllers.add(new AnimationController(this, "controller",10, this::predicate));
    }

    /**
     * Checked on each evaluation: a moving pig gets RUN and a still one gets REST. Both paths
     * continue playing.
     */
    private <E extends GodsickPigEntity> PlayState predicate(AnimationState<E> state){
        if(state.isMoving()) {
            return state.setAndContinue(RUN);
        }
        return state.setAndContinue(REST);
    }

    /**
     * Always returns the cache created for this entity.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
