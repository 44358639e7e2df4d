/*
 * Defines a slower, tougher GeckoLib-animated melee mob on top of GodsickEntity. createAttributes
 * overrides six values of the Zombie.m_34328_ builder, including one that GodsickCowEntity leaves
 * at its zombie default. m_8099_ registers the goals, and each doHurtGoal call adds two light
 * damage steps after the base class's handling. One animation controller plays rest or run
 * depending only on whether the mob moves.
 */
package obvonia.gameContent.entity.Godsick.GodsickFail;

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

public class GodsickFailEntity extends GodsickEntity implements GeoEntity {
    public static AttributeSupplier.Builder createAttributes() {
        // Compared with the cow, this chain uses 40.0 where the cow has 18.0 and 0.1 where it has
        // 0.18, and it adds a sixth entry set to 0.5.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22268_(Attributes.f_22277_, 100.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 0.5)
                ;
    }

    public GodsickFailEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // These are set after super returns, so they override any values GodsickEntity's
        // constructor gave this instance.
        this.setDoHurtCooldown(10);
        this.setDoHurtDistance(2.5f);
    }

    /**
     * The cache is created with this after the super constructor has finished, and
     * getAnimatableInstanceCache always returns this same instance.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");


    private <E extends GodsickFailEntity> PlayState dohurt(AnimationState<E> event) {
        return PlayState.STOP;
    }

    private <E extends GodsickFailEntity> PlayState die(AnimationState<E> event) {
        return PlayState.STOP;
    }

    @Override
    public void doHurtGoal(LivingEntity target) {
        super.doHurtGoal(target);
        // After the base handling this deals 1 through m_6469_, with a source from the target's
        // m_269291_().m_269333_(this), then another 1 through TrueHurtTargetUnit.TrueHurt. The
        // second step does not depend on whether the first one landed.
        target.m_6469_(target.m_269291_().m_269333_(this), 1f);
        TrueHurtTargetUnit.TrueHurt(target, 1f);
    }


    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The override adds a non-null check on f_25540_.m_5448_() to the base m_8045_ test, so
        // the melee goal ends as soon as that value becomes null.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, false) {
            @Override
            public boolean m_8045_() {
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // This uses priority number 1, the same as the melee goal above. The other goals use 0, 3
        // and 4.
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 40.0,1,false,true));
    }


    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller is named "controller" and blends over 10 ticks whenever the predicate
        // picks a different clip.
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
    }

    private <E extends GodsickFailEntity> PlayState predicate(AnimationState<E> event) {
        // Because both branches call setAndContinue, the controller never stops: a moving mob
        // loops run and a still one loops rest.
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
