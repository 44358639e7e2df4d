/*
 * Defines a GeckoLib-animated melee monster on GodsickEntity. It shares the husk's health entry
 * but uses 0.28D as its third attribute and passes 3.0F to m_6469_. The constructor forwards 10
 * and 2.5F to base setters, and m_8099_ registers float, melee, look and target-finding goals in
 * f_21345_. doHurtGoal defers to the base version first. One controller loops run or rest
 * according to movement.
 */
package obvonia.gameContent.entity.Godsick.GodsickSheep;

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

public class GodsickSheepEntity extends GodsickEntity implements GeoEntity {
    public static AttributeSupplier.Builder createAttributes() {
        // Uses the same chain as the husk except that the third entry is 0.28D instead of 0.25D,
        // the highest of the three entities.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 25.0D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22277_, 100.0D)
                .m_22268_(Attributes.f_22284_, 10.0D);
    }

    public GodsickSheepEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Applied after super returns, replacing any values the base constructor gave these
        // setters.
        setDoHurtCooldown(10);
        setDoHurtDistance(2.5F);
    }

    /**
     * Because field initializers run after the super constructor, cache is null throughout
     * GodsickEntity's constructor.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * GeckoLib resolves these names inside the animation file named by GodsickSheepModel, so
     * spelling must match.
     */
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    private <E extends GodsickSheepEntity> PlayState dohurt(AnimationState<E> state) {
        return PlayState.STOP;
    }

    private <E extends GodsickSheepEntity> PlayState die(AnimationState<E> state) {
        return PlayState.STOP;
    }

    public void doHurtGoal(LivingEntity target) {
        super.doHurtGoal(target);
        // At 3.0F this is the lowest of the three entities; it runs only after super.doHurtGoal
        // has returned.
        target.m_6469_(target.m_269291_().m_269333_(this), 3.0F);
        // Called unconditionally after m_6469_, with the same 1.0F used by the husk and pig.
        TrueHurtTargetUnit.TrueHurt(target, 1.0F);
    }

    @Override
    protected void m_8099_(){
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Speed modifier 1.4, with false so an unseen target is not followed.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, false) {
            public boolean m_8045_() {
                // Requires both super.m_8045_() and a non-null f_25540_.m_5448_().
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 40.0, 1, false, true));
    }
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length of 10 ticks smooths the change between the two looping clips.
        controllers.add(new AnimationController(this, "controller",10, this::predicate));
    }

    private <E extends GodsickSheepEntity> PlayState predicate(AnimationState<E> state){
        // Example: a sheep walking gets RUN; standing still, it switches to REST, with the
        // controller continuing either way.
        if(state.isMoving()) {
            return state.setAndContinue(RUN);
        }
        return state.setAndContinue(REST);
    }

    /**
     * Returns the per-entity cache built at construction.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
