/*
 * Picks an attack target for a BaseEntity, as a Goal registered with only the TARGET flag. m_8036_
 * throttles the search with a countdown. It collects LivingEntity candidates that pass
 * isValidTarget in a box around the mob, prefers those canSee reports as unobstructed, and keeps
 * the nearest by m_20280_. The choice is stored in target, passed to the mob's m_6710_ in m_8056_,
 * and cleared in m_8041_. While the goal runs, m_8045_ and m_8037_ reapply the same isValidTarget
 * rules.
 */
package obvonia.gameContent.entity.BaseEntity.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import obvonia.api.entity.ITheFallEntity;
import obvonia.gameContent.entity.BaseEntity.BaseEntity;

public class foundTargetGoal extends Goal
{
    private final BaseEntity mob;
    /**
     * Half-size of the search box on X and Z (half of that on Y), and the straight-line limit
     * m_8045_ checks in squared form.
     */
    private final double distance;
    /**
     * The number of calls skipped between searches; countdown starts at this value, so even the
     * first call waits.
     */
    private final int interval;
    private final boolean hurtSame;
    private final boolean includePlayers;
    private LivingEntity target;
    private int countdown;

    public foundTargetGoal(BaseEntity mob, double distance, int interval, boolean hurtSame, boolean includePlayers)
    {
        this.mob = mob;
        this.distance = distance;
        this.interval = interval;
        this.hurtSame = hurtSame;
        this.includePlayers = includePlayers;
        this.countdown = interval;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_()
    {
        // 减少计数器
        if (this.countdown > 0)
        {
            // With interval 1 the calls go: 1 drops to 0 and returns false, the next call resets
            // to 1 and searches, so a search runs every (interval+1)th call.
            this.countdown--;
            return false;
        }
        // Reset happens before searching so an empty result still waits a full interval. For
        // Ghost's distance of 50, the box below grows by 50 on X and Z but only 25 on Y.
        this.countdown = this.interval;

        // 构建搜索区域
        AABB searchArea = this.mob.m_20191_().m_82377_(
                this.distance, // X轴扩展
                this.distance / 2.0,  // Y轴扩展
                this.distance  // Z轴扩展
        );

        // 收集所有可能的目标
        List<LivingEntity> entities = this.mob.m_9236_().m_6443_(
                LivingEntity.class,
                searchArea,
                this::isValidTarget
        );

        if (entities.isEmpty())
        {
            return false;
        }

        // 按是否可见分组
        List<LivingEntity> visibleTargets = new ArrayList<>();
        List<LivingEntity> hiddenTargets = new ArrayList<>();
        for (LivingEntity entity : entities)
        {
            if (canSee(entity))
            {
                visibleTargets.add(entity);
            }
            else
            {
                hiddenTargets.add(entity);
            }
        }

        // 优先选择可见目标，取最近的一个
        List<LivingEntity> priorityTargets = !visibleTargets.isEmpty() ? visibleTargets : hiddenTargets;
        // Hidden candidates count only when none is visible: a hidden mob 3 blocks away loses to a
        // visible one 40 blocks away. The list is non-empty here, so min always yields an entity.
        this.target = priorityTargets.stream()
                .min(Comparator.comparingDouble(e -> this.mob.m_20280_(e)))
                .orElse(null);

        return this.target != null;
    }

    /**
     * Shared by the search, m_8045_ and m_8037_. Player candidates are rejected on the f_35937_ or
     * m_5833_ checks even when includePlayers is true. Anything that survives the earlier
     * exclusions must still pass both m_6779_ and the TargetingConditions test.
     */
    private boolean isValidTarget(LivingEntity entity)
    {
        if (entity == this.mob)
        {
            return false;
        }

        // 排除同一类型的生物
        if (entity instanceof ITheFallEntity && this.mob instanceof ITheFallEntity)
        {
            ITheFallEntity targetEntity = (ITheFallEntity) entity;
            ITheFallEntity myEntity = this.mob;
            if (targetEntity.getEntityType() == myEntity.getEntityType())
            {
                return false;
            }
        }

        // 排除特定类型的生物
        if ((entity instanceof Bat) || (entity instanceof Creeper))
        {
            return false;
        }

        // 处理玩家
        if (entity instanceof Player)
        {
            Player player = (Player) entity;
            if (player.m_150110_().f_35937_ || player.m_5833_())
            {
                return false;
            }
            if (!this.includePlayers)
            {
                return false;
            }
        }

        return this.mob.m_6779_(entity)
                && net.minecraft.world.entity.ai.targeting.TargetingConditions.m_148352_()
                .m_148355_()
                .m_26885_(this.mob, entity);
    }

    /**
     * Casts a ray between the m_20185_, m_20188_ and m_20189_ points of both entities, stopped by
     * COLLIDER block shapes and ignoring fluids. The result is true only when nothing is hit
     * (MISS).
     */
    private boolean canSee(LivingEntity target)
    {
        Vec3 startVec = new Vec3(
                this.mob.m_20185_(),
                this.mob.m_20188_(),
                this.mob.m_20189_()
        );
        Vec3 endVec = new Vec3(
                target.m_20185_(),
                target.m_20188_(),
                target.m_20189_()
        );
        HitResult result = this.mob.m_9236_().m_45547_(
                new net.minecraft.world.level.ClipContext(
                        startVec,
                        endVec,
                        net.minecraft.world.level.ClipContext.Block.COLLIDER,
                        net.minecraft.world.level.ClipContext.Fluid.NONE,
                        this.mob
                )
        );
        return result.m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public boolean m_8045_()
    {
        // The bound here is a sphere, not the search box. A target 40 blocks straight above the
        // mob lies outside the 25-high box and would not be found, but it is kept once held, since
        // 1600 ≤ 2500.
        return this.target != null
                && this.target.m_6084_()
                && this.mob.m_20280_(this.target) <= this.distance * this.distance
                && isValidTarget(this.target);
    }

    @Override
    public void m_8056_()
    {
        this.mob.m_6710_(this.target);
        super.m_8056_();
    }

    @Override
    public void m_8041_()
    {
        // Clears both the mob side and this field, so a later m_8045_ sees null.
        this.mob.m_6710_(null);
        this.target = null;
    }

    @Override
    public void m_8037_()
    {
        // Rechecked on every call, so a target that stops qualifying is released at once through
        // m_8041_.
        if (this.target != null && !isValidTarget(this.target))
        {
            m_8041_();
        }
    }
}
