/*
 * A hostile entity that deals its hits through its own timed check instead of the built-in route,
 * which m_7327_ switches off by returning false. Each m_8119_ call runs the base logic and then
 * checkDoHurtTime. That method counts doHurtCooldown down while m_5448_ returns an entity. Once
 * the count is zero and that entity is within doHurtDistance, it calls a hit hook and reloads the
 * count from doHurtTime. The ITheFallEntity setters supply the delay and the distance, and both
 * start at zero. m_8099_ registers the goals, and a GeckoLib controller switches between the run
 * and rest loops.
 */
package obvonia.gameContent.entity.VoidEnd.baseEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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

import obvonia.api.entity.ITheFallEntity;
import obvonia.gameContent.entity.BaseEntity.BaseEntity;
import obvonia.gameContent.entity.BaseEntity.ai.foundTargetGoal;

public class VoidEndEntity extends BaseEntity implements GeoEntity, ITheFallEntity {
    public VoidEndEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        setEntityType("VoidEnd");
    }

    private int doHurtTime = 0;  // Задержка между ударами (в тиках)
    private int doHurtCooldown = 0;  // Таймер для doHurtTime
    private double doHurtDistance = 0;  // Дистанция, на которой наносится удар

    /**
     * One GeckoLib cache per entity instance, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    @Override
    public void m_8119_() {
        // checkDoHurtTime runs after the base call on every m_8119_ call, so the cooldown is
        // measured in these calls.
        super.m_8119_();  // Вызываем метод базового класса
        checkDoHurtTime();
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // Отключаем обычное нанесение урона
        // Вместо этого используем кастомную логику через doHurtGoal
        return false;  // Возвращаем false, чтобы отменить обычное нанесение урона
    }

    /**
     * Example with doHurtTime 20: after a hit the count is 20, the next 20 calls lower it to 0,
     * and the 21st call in range hits again, giving one hit every 21 calls. With 0 the entity can
     * hit on every call. The count only moves while m_5448_ returns an entity, and it is reloaded
     * only after a hit, not when the entity is out of range.
     */
    private void checkDoHurtTime() {
        if (this.m_5448_() != null) {
            if (this.doHurtCooldown > 0) {
                this.doHurtCooldown--;
            } else {
                // Проверяем дистанцию до цели
                if (this.m_20270_(this.m_5448_()) <= doHurtDistance) {
                    // When m_5776_ is false the hit goes to doHurtGoal; when it is true,
                    // doHurtGoalInClient runs only if f_46443_ is also set.
                    if(!m_9236_().m_5776_()) {
                        doHurtGoal(this.m_5448_());
                    } else if (m_9236_().f_46443_) {
                        doHurtGoalInClient(this.m_5448_());
                    }
                    this.doHurtCooldown = doHurtTime;  // Устанавливаем задержку

                    // Проверяем смерть цели и вызываем onKillGoal
                    if (this.m_5448_().m_21223_() <= 0) {
                        onKillGoal(this.m_5448_());
                    }
                }
            }
        }
    }

    @Override
    public void setDoHurtCooldown(int doHurtTime) {
        // Stores only the delay; doHurtCooldown keeps its running count and takes the new value
        // after the next hit.
        this.doHurtTime = doHurtTime;
    }

    @Override
    public void setDoHurtDistance(float doHurtDistance) {
        // The float is widened to double for the comparison against m_20270_ in checkDoHurtTime.
        this.doHurtDistance = doHurtDistance;
    }

    @Override
    public void doHurtGoalInClient(LivingEntity target) {

    }

    @Override
    public void doHurtGoal(LivingEntity target) {

    }

    @Override
    public void onKillGoal(LivingEntity entity) {

    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The subclass adds to m_8045_ the need for f_25540_.m_5448_() to be non-null; 1.4 is the
        // MeleeAttackGoal speed modifier and false its follow-when-unseen flag.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4D, false) {
            @Override
            public boolean m_8045_() {
                return super.m_8045_() && this.f_25540_.m_5448_() != null;
            }
        });
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // Registered with the same number 1 as the melee goal; the meaning of its other arguments
        // belongs to foundTargetGoal.
        this.f_21345_.m_25352_(1, new foundTargetGoal(this, 50, 1, false, true));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 10 is the GeckoLib transition time in ticks used when the predicate switches
        // animations.
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
    }

    /**
     * Picks RUN whenever the animation state reports movement and REST otherwise; both loop, and
     * setAndContinue keeps the controller playing.
     */
    private <E extends VoidEndEntity> PlayState predicate(AnimationState<E> event) {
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
