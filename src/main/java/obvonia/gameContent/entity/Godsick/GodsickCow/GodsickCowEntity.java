/*
 * Defines a GeckoLib-animated hostile mob on top of GodsickEntity that fights in melee.
 * createAttributes starts from the Zombie.m_34328_ builder and overrides five values, and m_8099_
 * registers the goals that drive it. Each call to doHurtGoal adds two damage steps after the base
 * class's own handling. One animation controller switches between the looping rest and run clips
 * by movement alone.
 */
package obvonia.gameContent.entity.Godsick.GodsickCow;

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

public class GodsickCowEntity extends GodsickEntity implements GeoEntity {
    public static AttributeSupplier.Builder createAttributes() {
        // Attributes not listed keep the values from the zombie builder. GodsickFailEntity uses
        // the same chain with different numbers and one extra entry.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 18.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.18)
                .m_22268_(Attributes.f_22277_, 100.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                ;
    }

    public GodsickCowEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Both values are set after super returns, so they replace anything GodsickEntity's
        // constructor set for this instance.
        this.setDoHurtCooldown(10);
        this.setDoHurtDistance(2.5f);
    }

    /**
     * Instance fields are initialised after the super constructor, so the cache is built once the
     * base object exists. getAnimatableInstanceCache hands back this same object on every call.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");


    private <E extends GodsickCowEntity> PlayState dohurt(AnimationState<E> event) {
        return PlayState.STOP;
    }

    private <E extends GodsickCowEntity> PlayState die(AnimationState<E> event) {
        return PlayState.STOP;
    }

    @Override
    public void doHurtGoal(LivingEntity target) {
        super.doHurtGoal(target);
        // This runs after the base class's handling and deals 5.0 through m_6469_, using a source
        // from the target's m_269291_().m_269333_(this). It then deals 1 more through
        // TrueHurtTargetUnit.TrueHurt, which is called even if m_6469_ turns the hit away.
        target.m_6469_(target.m_269291_().m_269333_(this), 5.0f);
        TrueHurtTargetUnit.TrueHurt(target, 1f);
    }


    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The anonymous subclass also requires f_25540_.m_5448_() to be non-null for m_8045_ to
        // pass, so the goal stops once that returns null, even if the base check would go on.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, false) {
            @Override
            public boolean m_8045_() {
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // This shares priority number 1 with the melee goal, while the float goal has 0 and the
        // two look goals have 3 and 4.
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 40.0,1,false,true));
    }


    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 10 is GeckoLib's transition time in ticks, used when the predicate switches between
        // clips.
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
    }

    private <E extends GodsickCowEntity> PlayState predicate(AnimationState<E> event) {
        // setAndContinue keeps the controller playing, so one of the two loops is always active:
        // run while moving and rest otherwise.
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
