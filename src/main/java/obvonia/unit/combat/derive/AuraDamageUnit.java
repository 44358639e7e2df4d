/*
 * Applies area effects around a living source entity, which are knockback, health setting and
 * damage to nearby entities, and removal of nearby blocks. Each entity method gathers entities in
 * a cube of half-width radius around the source. It drops the source, some players and same-kind
 * entities, optionally keeps only those in front of or behind the source, then pushes, sets health
 * and damages the rest. The block methods visit every block position in the same cube and remove
 * those that pass the same block, fluid and hardness checks, optionally only inside a cone. The
 * combined methods run the entity pass first and the block pass second, with one radius and angle.
 */
package obvonia.unit.combat.derive;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import obvonia.api.entity.ITheFallEntity;
import obvonia.gameContent.entity.VoidEnd.baseEntity.VoidEndEntity;
import obvonia.unit.combat.SetHealth.HealthManager;
import obvonia.unit.methodUnit.BetterTrueHurtTargetUnit;

public class AuraDamageUnit {
    /**
     * Hits every qualifying living entity in the whole cube, with no direction test. Entities that
     * are not living pass the filters but receive nothing. No zero-health follow-up is made after
     * the damage here, unlike the directional variants.
     */
    public static void doHurt(
            LivingEntity source,
            float radius,
            Vec3 knockbackVec,
            float damageAmount,
            float setHealthAmount,
            boolean excludeSame,
            boolean doHealthCheck,
            boolean includePlayers) {

        Level world = source.m_9236_();
        Vec3 pos = source.m_20182_();

        // The query box is a cube with sides of 2 × radius, so an entity near a corner can be up
        // to about radius × √3 away. Radius 4 spans x − 4 to x + 4 on each axis.
        List<Entity> entities = world.m_45976_(Entity.class, new AABB(
                pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
        ));

        for (Entity entity : entities) {

            // The source lies inside its own box and would otherwise knock back and damage itself.
            if (entity == source) continue;

            if (entity instanceof Player player) {
                // Players with the f_35937_ ability flag or with m_5833_ true are skipped even
                // when includePlayers is set. includePlayers only decides for the remaining
                // players.
                if (player.m_150110_().f_35937_ || player.m_5833_()) continue;
                if (!includePlayers) continue;
            }

            // Same-kind exclusion needs both target and source to implement ITheFallEntity, and if
            // either does not, the target is kept. Equal getEntityType results skip the target, so
            // entities of one kind do not hit each other.
            if (excludeSame && entity instanceof ITheFallEntity target && source instanceof ITheFallEntity src) {
                if (target.getEntityType() == src.getEntityType()) continue;
            }

            if (entity instanceof LivingEntity livingTarget) {
                Vec3 knockbackDir = entity.m_20182_().m_82546_(source.m_20182_()).m_82541_();

                // The horizontal parts are the direction scaled per axis, while the vertical part
                // adds knockbackVec's y to the direction's y. Example: direction (0.6, 0, 0.8)
                // with knockbackVec (2, 0.5, 2) gives (1.2, 0.5, 1.6).
                Vec3 actualKnockback = new Vec3(
                        knockbackDir.f_82479_ * knockbackVec.f_82479_,
                        knockbackDir.f_82480_ + 1.0 * knockbackVec.f_82480_,
                        knockbackDir.f_82481_ * knockbackVec.f_82481_
                );

                // With doHealthCheck, a target whose health is at most the source's gets the whole
                // vector reversed, so it is pulled toward the source. A healthier target is pushed
                // away. Example: target at 10 and source at 20 turns (1.2, 0.5, 1.6) into (−1.2,
                // −0.5, −1.6).
                if (doHealthCheck && livingTarget.m_21223_() <= source.m_21223_())
                    actualKnockback = actualKnockback.m_82548_();

                // The computed vector replaces the target's motion, so any velocity it already had
                // is discarded.
                entity.m_20256_(actualKnockback);

                // Both calls receive the same amount, in this order, before ordinary damage is
                // dealt. A zero or negative amount skips both.
                if (setHealthAmount > 0) {
                    BetterTrueHurtTargetUnit.TrueHurt(livingTarget, setHealthAmount);
                    HealthManager.setEntityHealth(livingTarget, setHealthAmount);
                }

                if (damageAmount > 0) {
                    // The damage source is built from the source entity, so the hit is attributed
                    // to it. A zero or negative amount deals no damage.
                    livingTarget.m_6469_(livingTarget.m_269291_().m_269333_(source), damageAmount);
                }
            }
        }
    }

    // orientation: 1 = targets in front of the source, 0 = targets behind it
    public static void doHurtInDirection(
            LivingEntity source,
            float radius,
            Vec3 knockbackVec,
            float damageAmount,
            float setHealthAmount,
            boolean excludeSame,
            boolean doHealthCheck,
            boolean includePlayers,
            int orientation) {

        // Runs the same pass as doHurt, but keeps only targets in the horizontal half-space in
        // front of or behind the source. Afterwards it sends targets left at zero health to
        // m_6667_.
        Level world = source.m_9236_();
        Vec3 pos = source.m_20182_();
        Vec3 lookVec = source.m_20154_();
        // The look vector is flattened and rescaled, so pitch is ignored and only the facing
        // around the vertical axis splits front from back. A source looking straight up or down
        // leaves no horizontal length, so no target passes either test.
        Vec3 horizontalLook = new Vec3(lookVec.f_82479_, 0, lookVec.f_82481_).m_82541_();

        List<Entity> entities = world.m_45976_(Entity.class, new AABB(
                pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
        ));

        for (Entity entity : entities) {
            if (entity == source) continue;

            if (entity instanceof Player player) {
                if (player.m_150110_().f_35937_ || player.m_5833_()) continue;
                if (!includePlayers) continue;
            }

            // This exclusion skips every VoidEndEntity whatever the source is, unlike the type
            // comparison in doHurt.
            if (excludeSame && entity instanceof VoidEndEntity) continue;

            if (entity instanceof LivingEntity livingTarget) {
                Vec3 toTarget = entity.m_20182_().m_82546_(source.m_20182_());
                // Only the horizontal offset is compared, so height differences do not matter. A
                // target directly above or below has no horizontal offset, gets a dot of 0 and
                // matches neither side.
                Vec3 horizontalToTarget = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_();

                // With both vectors at unit length, dot is the cosine of the horizontal angle
                // between facing and target. It is positive within 90° either side of the facing
                // and negative beyond. Example: facing +z, a target at offset (1, 0, 1) gives
                // about 0.71 and counts as in front.
                double dot = horizontalLook.m_82526_(horizontalToTarget);
                boolean inCone = false;

                if (orientation == 1) {
                    if (dot > 0) inCone = true;
                } else if (orientation == 0) {
                    if (dot < 0) inCone = true;
                } else {
                    // Any orientation other than 0 or 1 skips every living target, so nothing is
                    // pushed, set or damaged.
                    continue;
                }

                if (inCone) {
                    // Knockback uses the full 3D offset rescaled, not the flattened one, so height
                    // difference still tilts the push.
                    Vec3 knockbackDir = toTarget.m_82541_();
                    Vec3 actualKnockback = new Vec3(
                            knockbackDir.f_82479_ * knockbackVec.f_82479_,
                            knockbackDir.f_82480_ + 1.0 * knockbackVec.f_82480_,
                            knockbackDir.f_82481_ * knockbackVec.f_82481_
                    );

                    if (doHealthCheck && livingTarget.m_21223_() <= source.m_21223_()) {
                        actualKnockback = actualKnockback.m_82548_();
                    }

                    entity.m_20256_(actualKnockback);

                    if (setHealthAmount > 0) {
                        BetterTrueHurtTargetUnit.TrueHurt(livingTarget, setHealthAmount);
                        HealthManager.setEntityHealth(livingTarget, setHealthAmount);
                    }

                    if (damageAmount > 0) {
                        livingTarget.m_6469_(livingTarget.m_269291_().m_269333_(source), damageAmount);
                    }

                    // After the health setting and damage, a target at zero or below goes to
                    // m_6667_ with a generic damage source, even if the hurt call left it
                    // standing.
                    if (livingTarget.m_21223_() <= 0) {
                        livingTarget.m_6667_(livingTarget.m_269291_().m_269264_());
                    }
                }
            }
        }
    }

    // orientation: 1 = cone in front of the source, 0 = cone behind it
    public static void doHurtInDirectionWithAngle(
            LivingEntity source,
            float radius,
            Vec3 knockbackVec,
            float damageAmount,
            float setHealthAmount,
            boolean excludeSame,
            boolean doHealthCheck,
            boolean includePlayers,
            int orientation,
            float angleInDegrees) {

        // Unlike doHurtInDirection, the cone is tested in three dimensions against the unflattened
        // look vector, so the source's pitch tilts the cone.
        Level world = source.m_9236_();
        Vec3 pos = source.m_20182_();
        Vec3 lookVec = source.m_20154_();
        // Half the full cone angle gives the cut-off cosine. Example: 90° gives cos 45° ≈ 0.707,
        // so a target 30° off the look (dot ≈ 0.866) is hit and one 60° off (dot 0.5) is not. 360°
        // gives −1 and admits all but the exact opposite direction, while 0° gives 1, which the
        // strict test practically never passes.
        double cosThreshold = Math.cos(Math.toRadians(angleInDegrees / 2.0F));

        List<Entity> entities = world.m_45976_(Entity.class, new AABB(
                pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
        ));

        for (Entity entity : entities) {
            if (entity == source) continue;

            if (entity instanceof Player player) {
                if (player.m_150110_().f_35937_ || player.m_5833_()) continue;
                if (!includePlayers) continue;
            }

            if (excludeSame && entity instanceof VoidEndEntity) continue;

            if (entity instanceof LivingEntity livingTarget) {
                // toTarget is already unit length here and is reused as the knockback direction.
                Vec3 toTarget = entity.m_20182_().m_82546_(source.m_20182_()).m_82541_();

                double dot = lookVec.m_82526_(toTarget);

                boolean inCone = false;

                if (orientation == 1) {
                    if (dot > cosThreshold) inCone = true;
                } else if (orientation == 0) {
                    // The back cone negates the threshold. For 90°, a dot below −0.707 means the
                    // target is within 45° of straight behind.
                    if (dot < -cosThreshold) inCone = true;
                } else {
                    continue;
                }

                if (inCone) {
                    Vec3 knockbackDir = toTarget;
                    Vec3 actualKnockback = new Vec3(
                            knockbackDir.f_82479_ * knockbackVec.f_82479_,
                            knockbackDir.f_82480_ + 1.0 * knockbackVec.f_82480_,
                            knockbackDir.f_82481_ * knockbackVec.f_82481_
                    );

                    if (doHealthCheck && livingTarget.m_21223_() <= source.m_21223_()) {
                        actualKnockback = actualKnockback.m_82548_();
                    }

                    entity.m_20256_(actualKnockback);

                    if (setHealthAmount > 0) {
                        BetterTrueHurtTargetUnit.TrueHurt(livingTarget, setHealthAmount);
                        HealthManager.setEntityHealth(livingTarget, setHealthAmount);
                    }

                    if (damageAmount > 0) {
                        livingTarget.m_6469_(livingTarget.m_269291_().m_269333_(source), damageAmount);
                    }

                    if (livingTarget.m_21223_() <= 0) {
                        livingTarget.m_6667_(livingTarget.m_269291_().m_269264_());
                    }
                }
            }
        }
    }

    /**
     * Fixes orientation to 1, the cone around the look vector.
     */
    public static void doHurtInFrontCone(
            LivingEntity source,
            float radius,
            Vec3 knockbackVec,
            float damageAmount,
            float setHealthAmount,
            boolean excludeSame,
            boolean doHealthCheck,
            boolean includePlayers,
            float angleInDegrees) {
        doHurtInDirectionWithAngle(source, radius, knockbackVec, damageAmount, setHealthAmount, excludeSame, doHealthCheck, includePlayers, 1, angleInDegrees);
    }

    /**
     * Fixes orientation to 0, the cone around the reversed look vector.
     */
    public static void doHurtInBackCone(
            LivingEntity source,
            float radius,
            Vec3 knockbackVec,
            float damageAmount,
            float setHealthAmount,
            boolean excludeSame,
            boolean doHealthCheck,
            boolean includePlayers,
            float angleInDegrees) {
        doHurtInDirectionWithAngle(source, radius, knockbackVec, damageAmount, setHealthAmount, excludeSame, doHealthCheck, includePlayers, 0, angleInDegrees);
    }

    /**
     * The loops visit every block of the axis-aligned cube of half-width radius with no distance
     * test. Blocks near the corners, up to about radius × √3 away, are therefore included.
     */
    public static void breakBlocksInSphere(LivingEntity source, float radius, float maxHardness, boolean includeLiquids) {
        Level world = source.m_9236_();
        Vec3 pos = source.m_20182_();

        // When the level's f_46443_ flag is set the method returns before reading or changing any
        // block.
        if (world.f_46443_) return;

        // Bounds are floored, so negative coordinates round down too. Example: x = -3.5 with
        // radius 2 gives minX -6 and maxX -2.
        int minX = (int) Math.floor(pos.f_82479_ - radius);
        int minY = (int) Math.floor(pos.f_82480_ - radius);
        int minZ = (int) Math.floor(pos.f_82481_ - radius);
        int maxX = (int) Math.floor(pos.f_82479_ + radius);
        int maxY = (int) Math.floor(pos.f_82480_ + radius);
        int maxZ = (int) Math.floor(pos.f_82481_ + radius);

        // Work grows with the cube of the radius. Radius 5 around x = 0.5 spans −5 to 5, which is
        // 11 positions per axis and 1331 state lookups in total.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos blockPos = new BlockPos(x, y, z);
                    BlockState blockState = world.m_8055_(blockPos);

                    // Blocks.f_50752_ and air are skipped before the fluid and hardness tests.
                    if (blockState.m_60734_() == Blocks.f_50752_ ||
                            blockState.m_60795_()) {
                        continue;
                    }

                    FluidState fluidState = blockState.m_60819_();
                    // Any state with a non-empty fluid, including a solid block holding fluid, is
                    // skipped unless includeLiquids is set.
                    if (!fluidState.m_76178_() && !includeLiquids) {
                        continue;
                    }

                    // Negative hardness is always skipped. Otherwise only values up to maxHardness
                    // pass, so a maxHardness of 0 removes only blocks whose hardness is exactly 0.
                    float hardness = blockState.m_60800_(world, blockPos);
                    if (hardness < 0 || hardness > maxHardness) {
                        continue;
                    }

                    // The block is removed without drops, and the source is passed as the breaking
                    // entity.
                    world.m_46953_(blockPos, false, source);
                }
            }
        }
    }

    /**
     * Uses the same block filters as breakBlocksInSphere, but only for blocks whose centre lies
     * inside the cone around the look vector.
     */
    public static void breakBlocksInFrontCone(
            LivingEntity source,
            float radius,
            float maxHardness,
            boolean includeLiquids,
            float angleInDegrees) {

        Level world = source.m_9236_();
        Vec3 pos = source.m_20182_();
        Vec3 lookVec = source.m_20154_();

        if (world.f_46443_) return;

        double cosThreshold = Math.cos(Math.toRadians(angleInDegrees / 2.0F));

        int minX = (int) Math.floor(pos.f_82479_ - radius);
        int minY = (int) Math.floor(pos.f_82480_ - radius);
        int minZ = (int) Math.floor(pos.f_82481_ - radius);
        int maxX = (int) Math.floor(pos.f_82479_ + radius);
        int maxY = (int) Math.floor(pos.f_82480_ + radius);
        int maxZ = (int) Math.floor(pos.f_82481_ + radius);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos blockPos = new BlockPos(x, y, z);

                    // The offset to the block's centre (+0.5 per axis) is rescaled so its dot with
                    // the look vector is the cosine of the angle to that centre. Example: a source
                    // at (0.5, 64, 0.5) looking along +x sees block (3, 64, 0) at offset (3, 0.5,
                    // 0), dot ≈ 0.986, inside a 90° cone.
                    Vec3 blockVector = new Vec3(
                            blockPos.m_123341_() + 0.5 - pos.f_82479_,
                            blockPos.m_123342_() + 0.5 - pos.f_82480_,
                            blockPos.m_123343_() + 0.5 - pos.f_82481_
                    ).m_82541_();

                    double dot = lookVec.m_82526_(blockVector);
                    // The direction test runs before the block state is read, so blocks outside
                    // the cone cost no lookup. A dot exactly equal to the threshold counts as
                    // outside.
                    if (dot <= cosThreshold) {
                        continue;
                    }

                    BlockState blockState = world.m_8055_(blockPos);

                    if (blockState.m_60734_() == Blocks.f_50752_ ||
                            blockState.m_60795_()) {
                        continue;
                    }

                    FluidState fluidState = blockState.m_60819_();
                    if (!fluidState.m_76178_() && !includeLiquids) {
                        continue;
                    }

                    float hardness = blockState.m_60800_(world, blockPos);
                    if (hardness < 0 || hardness > maxHardness) {
                        continue;
                    }

                    world.m_46953_(blockPos, false, source);
                }
            }
        }
    }

    /**
     * Mirrors breakBlocksInFrontCone with the cone pointing directly behind the source, pitch
     * included.
     */
    public static void breakBlocksInBackCone(
            LivingEntity source,
            float radius,
            float maxHardness,
            boolean includeLiquids,
            float angleInDegrees) {

        Level world = source.m_9236_();
        Vec3 pos = source.m_20182_();
        // Reversing the look vector lets the same dot > threshold test select blocks behind,
        // instead of negating the threshold as the entity back cone does.
        Vec3 lookVec = source.m_20154_().m_82548_();

        if (world.f_46443_) return;

        double cosThreshold = Math.cos(Math.toRadians(angleInDegrees / 2.0F));

        int minX = (int) Math.floor(pos.f_82479_ - radius);
        int minY = (int) Math.floor(pos.f_82480_ - radius);
        int minZ = (int) Math.floor(pos.f_82481_ - radius);
        int maxX = (int) Math.floor(pos.f_82479_ + radius);
        int maxY = (int) Math.floor(pos.f_82480_ + radius);
        int maxZ = (int) Math.floor(pos.f_82481_ + radius);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos blockPos = new BlockPos(x, y, z);

                    Vec3 blockVector = new Vec3(
                            blockPos.m_123341_() + 0.5 - pos.f_82479_,
                            blockPos.m_123342_() + 0.5 - pos.f_82480_,
                            blockPos.m_123343_() + 0.5 - pos.f_82481_
                    ).m_82541_();

                    double dot = lookVec.m_82526_(blockVector);
                    if (dot <= cosThreshold) {
                        continue;
                    }

                    BlockState blockState = world.m_8055_(blockPos);

                    if (blockState.m_60734_() == Blocks.f_50752_ ||
                            blockState.m_60795_()) {
                        continue;
                    }

                    FluidState fluidState = blockState.m_60819_();
                    if (!fluidState.m_76178_() && !includeLiquids) {
                        continue;
                    }

                    float hardness = blockState.m_60800_(world, blockPos);
                    if (hardness < 0 || hardness > maxHardness) {
                        continue;
                    }

                    world.m_46953_(blockPos, false, source);
                }
            }
        }
    }

    /**
     * Entities are hit before any block is removed, both passes sharing source, radius and cone
     * angle.
     */
    public static void doFrontConeAttackWithBlockBreak(
            LivingEntity source,
            float radius,
            Vec3 knockbackVec,
            float damageAmount,
            float setHealthAmount,
            boolean excludeSame,
            boolean doHealthCheck,
            boolean includePlayers,
            float angleInDegrees,
            float maxHardness,
            boolean includeLiquids) {

        doHurtInFrontCone(
                source,
                radius,
                knockbackVec,
                damageAmount,
                setHealthAmount,
                excludeSame,
                doHealthCheck,
                includePlayers,
                angleInDegrees);

        // maxHardness and includeLiquids affect only this block pass.
        breakBlocksInFrontCone(source, radius, maxHardness, includeLiquids, angleInDegrees);
    }

    /**
     * Back-cone counterpart, using orientation 0 for entities and the reversed look vector for
     * blocks.
     */
    public static void doBackConeAttackWithBlockBreak(
            LivingEntity source,
            float radius,
            Vec3 knockbackVec,
            float damageAmount,
            float setHealthAmount,
            boolean excludeSame,
            boolean doHealthCheck,
            boolean includePlayers,
            float angleInDegrees,
            float maxHardness,
            boolean includeLiquids) {

        doHurtInBackCone(
                source,
                radius,
                knockbackVec,
                damageAmount,
                setHealthAmount,
                excludeSame,
                doHealthCheck,
                includePlayers,
                angleInDegrees);

        breakBlocksInBackCone(source, radius, maxHardness, includeLiquids, angleInDegrees);
    }
}
