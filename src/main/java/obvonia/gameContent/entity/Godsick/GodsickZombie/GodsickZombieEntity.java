/*
 * Server-side behaviour and GeckoLib animation for a melee Godsick zombie mob, built the same way
 * as the villager. The constructor sets the strike timing kept by BaseEntity, createAttributes
 * returns the base stats, and m_8099_ adds the goals that bring it into melee. Each strike goes
 * through GodsickEntity (Plague, then BaseEntity) before doHurtGoal adds the zombie's own damage.
 * GeckoLib calls predicate to choose between the looping run and rest animations.
 */
package obvonia.gameContent.entity.Godsick.GodsickZombie;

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

public class GodsickZombieEntity extends GodsickEntity implements GeoEntity {
    public GodsickZombieEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Passed to BaseEntity setters: a cooldown of 10 and a distance of 2.5, the same as the
        // villager.
        this.setDoHurtCooldown(10);
        this.setDoHurtDistance(2.5F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the Zombie builder and overrides five attributes; the first, 25.0, is the
        // only value above the villager's 22.0.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 25.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 100.0)
                .m_22268_(Attributes.f_22284_, 10.0);
    }

    /**
     * One cache per instance, returned to GeckoLib by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Both names must exist in godsick_zombie.animation.json; each loop repeats until the
     * controller changes animation.
     */
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    private <E extends GodsickZombieEntity> PlayState dohurt(AnimationState<E> state) {
        return PlayState.STOP;
    }

    private <E extends GodsickZombieEntity> PlayState die(AnimationState<E> state) {
        return PlayState.STOP;
    }

    @Override
    public void doHurtGoal(LivingEntity target) {
        super.doHurtGoal(target);
        // Runs after super, so Plague is already applied: 6 through m_6469_ with a source
        // attributed to this zombie (the villager deals 7.5), then 1 more through
        // TrueHurtTargetUnit.
        target.m_6469_(target.m_269291_().m_269333_(this), 6f);
        TrueHurtTargetUnit.TrueHurt(target, 1f);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Speed multiplier 1.4; the override adds a non-null f_25540_.m_5448_() requirement on top
        // of the inherited m_8045_ result.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4D, false) {
            @Override
            public boolean m_8045_() {
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // Shares slot 1 with the melee goal above.
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 40.0, 1, false, true));

    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 10 is the transition length in ticks used when predicate swaps run and rest.
        controllers.add(new AnimationController(this, "controller", 10, this::predicate));
    }

    private<E extends GodsickZombieEntity> PlayState predicate(AnimationState<E> state) {
        // Example: while it chases a target, isMoving is true and RUN loops; when it halts, the
        // controller blends back to REST.
        if (state.isMoving()){
            return state.setAndContinue(RUN);
        }
        return state.setAndContinue(REST);
    }


    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
