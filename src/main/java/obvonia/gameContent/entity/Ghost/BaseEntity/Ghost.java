/*
 * Shared GeckoLib-animated base for ghost monsters. The constructor tags the entity through
 * setEntityType("Ghost"). m_8099_ fills f_21345_ with FloatGoal, a melee goal, two look goals and
 * a foundTargetGoal. That target goal searches 50 blocks out on every second call and includes
 * players. A single controller switches between looping "rest" and "run" clips based on the
 * animation state's movement flag.
 */
package obvonia.gameContent.entity.Ghost.BaseEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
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

import obvonia.gameContent.entity.BaseEntity.BaseEntity;
import obvonia.gameContent.entity.BaseEntity.ai.foundTargetGoal;

public class Ghost extends BaseEntity implements GeoEntity
{
    public Ghost(EntityType<? extends Monster> entityType, Level level)
    {
        super(entityType, level);
        setEntityType("Ghost");
    }

    private int doHurtTime = 0;
    private int doHurtCooldown = 0;
    private double doHurtDistance = 0;

    @Override
    protected void m_8099_()
    {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Priority 1 is shared with the foundTargetGoal added below. The override ends melee once
        // f_25540_'s m_5448_ returns null, on top of the parent's own check.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, false)
        {
            @Override
            public boolean m_8045_()
            {
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // 添加自定义target目标
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 50.0, 1, false,true));
    }

    /**
     * GhostHumanEntity declares its own cache and clips and overrides the methods that read these.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
    {
        // The 10 is GeckoLib's transition time in ticks, used when predicate swaps between REST
        // and RUN.
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
    }

    private <E extends Ghost> PlayState predicate(AnimationState<E> state)
    {
        if (state.isMoving())
        {
            return state.setAndContinue(RUN);
        }
        else
        {
            return state.setAndContinue(REST);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache()
    {
        return cache;
    }
}
