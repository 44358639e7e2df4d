/*
 * Implements a consumable wind spell item. When level.m_5776_() is true, m_7203_ only spawns local
 * particles; otherwise it runs a server-side sequence, then consumes one item and starts a 25-tick
 * cooldown. performWindMagic fixes that sequence: a ray-cast blast along the look direction (with
 * an impact burst that breaks a few block kinds when a block is hit), a cone push around the
 * caster, removal of four effects from the caster plus a push on nearby projectile-like entities,
 * an upward nudge with two effects on the caster, and finally ambient particles. Several helpers
 * cast the level to ServerLevel, so they rely on being reached only from the branch where
 * level.m_5776_() is false. The tuning constants are shared by the blast, the cone and the
 * particles.
 */
package obvonia.gameContent.item.modItem.Magic.Raw;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindMagic extends BaseMagicItem {

    /**
     * WIND_RANGE sets the ray length, the cone search radius, the distance falloff divisor and the
     * length of the particle line, so changing it changes all four at once.
     */
    private static final float WIND_RANGE = 12.0f;
    private static final float KNOCKBACK_FORCE = 2.0f;
    private static final float DAMAGE = 4.0f;
    private static final float VERTICAL_LIFT = 0.8f;
    private static final int COOLDOWN_TICKS = 25;
    /**
     * PROJECTILE_SPEED only scales particle velocities in spawnServerParticles; no projectile
     * entity is created anywhere.
     */
    private static final float PROJECTILE_SPEED = 1.5f;

    public WindMagic(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        // On this branch the stack is returned unchanged, with no shrink and no cooldown; every
        // ServerLevel cast below depends on this early return.
        if (level.m_5776_()) {
            playClientEffects(level, player);
            return InteractionResultHolder.m_19090_(itemStack);
        }

        performWindMagic(level, player);

        // The stack shrinks by one unless the player's m_150110_().f_35937_ flag is set; once
        // m_41619_ reports it spent, the hand slot is replaced with ItemStack.f_41583_.
        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
            if (itemStack.m_41619_()) {
                player.m_21008_(hand, ItemStack.f_41583_);
            }
        }

        // The cooldown is applied on every use that reaches this point, including when the flag
        // above spared the item.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

        return InteractionResultHolder.m_19090_(itemStack);
    }

    private void performWindMagic(Level level, Player player) {
        // Sound effect
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11893_, SoundSource.PLAYERS, 0.7f, 1.3f);

        // Get player look direction
        Vec3 lookVec = player.m_20154_();
        // An entity that is both inside the blast corridor and inside the front cone is pushed and
        // damaged twice, once by createWindBlast and once by knockbackEntities.
        Vec3 startPos = player.m_20299_(1.0f);

        // Create wind blast in front of player
        createWindBlast(level, player, startPos, lookVec);

        // Knockback nearby entities
        knockbackEntities(level, player);

        // Clear negative effects and projectiles
        clearNegativeEffectsAndProjectiles(level, player);

        // Lift player upward
        liftPlayer(level, player);

        // Spawn wind particles
        spawnServerParticles(level, player);
    }

    private void createWindBlast(Level level, Player player, Vec3 startPos, Vec3 direction) {
        // With a unit look vector this places endPos WIND_RANGE (12) blocks ahead of startPos.
        Vec3 endPos = startPos.m_82549_(direction.m_82490_(WIND_RANGE));

        // Create wind tunnel effect
        HitResult hitResult = level.m_45547_(new ClipContext(
                startPos, endPos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        Vec3 hitPos = endPos;
        // Only a block hit shortens the path and triggers the burst; on a miss the particles and
        // entity check run over the full 12-block segment with no explosion.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            hitPos = hitResult.m_82450_();
            createWindExplosion(level, hitPos, player);
        }

        // Create wind particles along the path
        createAirCurrent(level, startPos, hitPos);

        // Affect entities in path
        affectEntitiesInPath(level, player, startPos, hitPos);
    }

    private void createWindExplosion(Level level, Vec3 position, Player player) {
        ServerLevel serverLevel = (ServerLevel) level;
        // Sound effect
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11913_, SoundSource.BLOCKS, 0.6f, 1.8f);

        // Particle explosion
        for (int i = 0; i < 30; i++) {
            // Each offset falls in [-1.5, 1.5), so the 30 particles fill a 3-block cube around the
            // hit point; their motion values are the offset times 0.2, pointing away from the
            // centre.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 3.0;
            double offsetY = (level.f_46441_.m_188500_() - 0.5) * 3.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 3.0;

            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    position.f_82479_ + offsetX, position.f_82480_ + offsetY, position.f_82481_ + offsetZ,
                    0, offsetX * 0.2, offsetY * 0.2, offsetZ * 0.2, 1.0);
        }

        // Break fragile blocks
        breakFragileBlocks(level, position, player);
    }

    private void breakFragileBlocks(Level level, Vec3 position, Player player) {
        ServerLevel serverLevel = (ServerLevel) level;
        int radius = 3;
        BlockPos center = BlockPos.m_274446_(position);

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Only offsets with squared length at most 9 pass, 123 of the 343 positions in
                    // the 7x7x7 cube; a corner offset like (2,2,2) gives 12 and is skipped.
                    if (x*x + y*y + z*z <= radius*radius) { // Sphere shape
                        BlockPos pos = center.m_7918_(x, y, z);
                        BlockState state = level.m_8055_(pos);

                        // Break fragile blocks
                        if (state.m_60734_() == Blocks.f_50191_ ||
                                state.m_60734_() == Blocks.f_50034_ ||
                                state.m_60734_() == Blocks.f_50359_ ||
                                state.m_60734_() == Blocks.f_50092_ ||
                                state.m_60734_() == Blocks.f_50081_) {

                            level.m_46953_(pos, true, player);

                            // Spawn particles for broken blocks
                            for (int i = 0; i < 5; i++) {
                                serverLevel.m_8767_(ParticleTypes.f_123759_,
                                        pos.m_123341_() + level.f_46441_.m_188500_(),
                                        pos.m_123342_() + level.f_46441_.m_188500_(),
                                        pos.m_123343_() + level.f_46441_.m_188500_(),
                                        0, 0, 0.05, 0, 1.0);
                            }
                        }
                    }
                }
            }
        }
    }

    private void createAirCurrent(Level level, Vec3 start, Vec3 end) {
        ServerLevel serverLevel = (ServerLevel) level;
        // Create a line of wind particles from player to hit position
        int steps = 15;
        // stepVec is one fifteenth of the segment; for a full 12-block path each step is 0.8
        // blocks long.
        Vec3 stepVec = end.m_82546_(start).m_82490_(1.0 / steps);

        // The bound is inclusive, giving 16 points from start to end and 48 particles in total;
        // each particle's motion is half a step vector, so it drifts along the path direction.
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(stepVec.m_82490_(i));

            // Spawn wind particles along the path
            for (int j = 0; j < 3; j++) {
                double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.5;
                double offsetY = (level.f_46441_.m_188500_() - 0.5) * 1.5;
                double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.5;

                serverLevel.m_8767_(ParticleTypes.f_123796_,
                        point.f_82479_ + offsetX, point.f_82480_ + offsetY, point.f_82481_ + offsetZ,
                        0, stepVec.f_82479_ * 0.5, stepVec.f_82480_ * 0.5, stepVec.f_82481_ * 0.5, 1.0);
            }
        }
    }

    private void affectEntitiesInPath(Level level, Player player, Vec3 start, Vec3 end) {
        // Create a bounding box for the wind path
        double minX = Math.min(start.f_82479_, end.f_82479_) - 2;
        double minY = Math.min(start.f_82480_, end.f_82480_) - 2;
        double minZ = Math.min(start.f_82481_, end.f_82481_) - 2;
        double maxX = Math.max(start.f_82479_, end.f_82479_) + 2;
        double maxY = Math.max(start.f_82480_, end.f_82480_) + 2;
        double maxZ = Math.max(start.f_82481_, end.f_82481_) + 2;

        AABB pathArea = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, pathArea);

        // Filter entities that are actually in the directional path
        Vec3 direction = end.m_82546_(start).m_82541_();

        for (LivingEntity entity : entities) {
            // The caster sits at the start of the segment and would always pass the line test, so
            // it is skipped.
            if (entity == player) continue;

            // Check if entity is roughly in the direction of the wind
            if (isEntityNearLine(start, end, entity, 2.0)) {
                // Calculate wind force based on distance
                double distanceFactor = 1.0 - (entity.m_20270_(player) / WIND_RANGE);
                // Example: an entity 6 blocks from the caster gets distanceFactor 1 - 6/12 = 0.5,
                // so windForce 1.0 and damage 2.0; the factor is measured from the player, not
                // along the line. The vertical push is the direction's y times the force times
                // 0.3, plus the fixed 0.8 lift.
                double windForce = KNOCKBACK_FORCE * distanceFactor;

                // Apply knockback in wind direction
                entity.m_5997_(direction.f_82479_ * windForce,
                        direction.f_82480_ * windForce * 0.3 + VERTICAL_LIFT,
                        direction.f_82481_ * windForce);

                // Damage entity
                entity.m_6469_(level.m_269111_().m_269104_(player, player),
                        DAMAGE * (float)distanceFactor);

                // Apply status effect
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));

                // Sound effect
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_12314_, SoundSource.NEUTRAL, 0.7f, 1.2f);
            }
        }
    }

    private boolean isEntityNearLine(Vec3 start, Vec3 end, LivingEntity entity, double radius) {
        Vec3 entityPos = entity.m_20182_();
        double lineLength = start.m_82554_(end);

        // A segment shorter than 0.001 has no usable direction, so the test falls back to a sphere
        // around start and avoids dividing by a near-zero squared length.
        if (lineLength < 0.001) {
            return entityPos.m_82554_(start) <= radius;
        }

        // Calculate projection of entity position onto the line
        Vec3 lineVec = end.m_82546_(start);
        Vec3 entityToStart = entityPos.m_82546_(start);

        // t is the entity's projection onto the segment as a fraction of its length; clamping to
        // [0,1] makes points beyond either end measure to that end. Example: start (0,0,0), end
        // (10,0,0) and entity (12,1,0) give t 1.2, clamped to 1, closest point (10,0,0) and
        // distance about 2.24, so a radius of 2 rejects it.
        double t = entityToStart.m_82526_(lineVec) / (lineLength * lineLength);
        t = Math.max(0, Math.min(1, t)); // Clamp to line segment

        Vec3 closestPoint = start.m_82549_(lineVec.m_82490_(t));
        return entityPos.m_82554_(closestPoint) <= radius;
    }

    private void knockbackEntities(Level level, Player player) {
        Vec3 lookVec = player.m_20154_();
        Vec3 playerPos = player.m_20182_().m_82520_(0, player.m_20192_(), 0);

        List<LivingEntity> entities = level.m_45976_(LivingEntity.class,
                player.m_20191_().m_82400_(WIND_RANGE));

        for (LivingEntity entity : entities) {
            if (entity == player) continue;

            // Check if entity is in front of player
            Vec3 toEntity = entity.m_20182_().m_82546_(playerPos).m_82541_();
            // The direction to the entity is normalized before the dot product, so the cone test
            // depends only on angle, not on distance.
            double dotProduct = lookVec.m_82526_(toEntity);

            if (dotProduct > 0.5) { // Within ~120 degree cone
                double distance = player.m_20270_(entity);
                // Example: at distance 3 the factor is 0.75, the force 1.5 and the damage 3.0; an
                // entity found farther than 12 blocks gets factor 0, so it receives zero damage
                // and only the fixed 0.4 upward push and the effect.
                double distanceFactor = Math.max(0, 1.0 - (distance / WIND_RANGE));
                double force = KNOCKBACK_FORCE * distanceFactor;

                // Knockback direction: look direction tilted slightly upward
                Vec3 knockbackDir = lookVec.m_82520_(0, 0.24f, 0).m_82541_();

                entity.m_5997_(knockbackDir.f_82479_ * force, knockbackDir.f_82480_ * force + 0.4f, knockbackDir.f_82481_ * force);

                // Damage based on distance
                entity.m_6469_(level.m_269111_().m_269104_(player, player),
                        DAMAGE * (float)distanceFactor);

                // Apply status effect
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 80, 2));
            }
        }
    }

    private void clearNegativeEffectsAndProjectiles(Level level, Player player) {
        ServerLevel serverLevel = (ServerLevel) level;
        // Create area around player
        AABB clearArea = new AABB(
                player.m_20185_() - 5, player.m_20186_() - 5, player.m_20189_() - 5,
                player.m_20185_() + 5, player.m_20186_() + 5, player.m_20189_() + 5
        );

        // Remove negative effects from player
        player.m_21195_(MobEffects.f_19614_);
        // One of the four removed effects, f_19597_, is the same effect the blast applies to
        // struck entities.
        player.m_21195_(MobEffects.f_19615_);
        player.m_21195_(MobEffects.f_19620_);
        player.m_21195_(MobEffects.f_19597_);

        // Affect projectiles in area
        level.m_45933_(null, clearArea).forEach(entity -> {
            // Projectiles are recognised only by the text of m_6095_() containing "arrow",
            // "fireball" or "projectile"; any matching entity in the ±5 box is pushed, whatever
            // way it is moving.
            if (entity.m_6095_().toString().contains("arrow") ||
                    entity.m_6095_().toString().contains("fireball") ||
                    entity.m_6095_().toString().contains("projectile")) {

                // Push projectile away from the player's position
                Vec3 toProjectile = entity.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                // Velocity of length 2 is added along the player-to-projectile direction.
                entity.m_5997_(toProjectile.f_82479_ * 2, toProjectile.f_82480_ * 2, toProjectile.f_82481_ * 2);

                // All five particles spawn at the projectile's position with the same upward
                // motion value.
                for (int i = 0; i < 5; i++) {
                    serverLevel.m_8767_(ParticleTypes.f_123759_,
                            entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                            0, 0, 0.1, 0, 1.0);
                }
            }
        });
    }

    /**
     * Adds 0.24 upward motion on top of whatever the earlier steps left, then applies two 100-tick
     * effects with amplifiers 0 and 1.
     */
    private void liftPlayer(Level level, Player player) {
        // Apply upward force
        player.m_5997_(0, 0.24f, 0);
        // Marked so the server sends the new motion to the caster's own client
        player.f_19864_ = true;

        // Apply status effects
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 100, 0));

        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1));
    }

    private void playClientEffects(Level level, Player player) {
        // spawnClientParticles is reached only when level.m_5776_() is true, the same branch
        // m_7203_ takes before returning early.
        if (level.m_5776_()) {
            spawnClientParticles(level, player);
        }
    }

    private void spawnServerParticles(Level level, Player player) {
        ServerLevel serverLevel = (ServerLevel) level;
        // Spawn wind vortex particles around player
        for (int i = 0; i < 40; i++) {
            // Forty particles land on a random ring 2 to 5 blocks out, up to 1 block above or
            // below a point 1 block over the feet; their horizontal motion is minus a tenth of the
            // offset, pointing back toward the caster.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double radius = 2.0 + level.f_46441_.m_188500_() * 3.0;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            double offsetY = level.f_46441_.m_188500_() * 2.0 - 1.0;

            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    player.m_20185_() + offsetX, player.m_20186_() + 1.0 + offsetY, player.m_20189_() + offsetZ,
                    0, -offsetX * 0.1, 0.05, -offsetZ * 0.1, 1.0);
        }

        // Spawn wind blast particles in front
        Vec3 lookVec = player.m_20154_();
        for (int i = 0; i < 30; i++) {
            // progress runs from 0 to 29/30, so the farthest particle sits about 11.6 blocks along
            // the look line before the ±1 spread; each moves at the look vector times 0.75.
            double progress = i / 30.0;
            double x = player.m_20185_() + lookVec.f_82479_ * progress * WIND_RANGE;
            double y = player.m_20186_() + player.m_20192_() + lookVec.f_82480_ * progress * WIND_RANGE;
            double z = player.m_20189_() + lookVec.f_82481_ * progress * WIND_RANGE;

            // Add some spread
            x += (level.f_46441_.m_188500_() - 0.5) * 2.0;
            y += (level.f_46441_.m_188500_() - 0.5) * 2.0;
            z += (level.f_46441_.m_188500_() - 0.5) * 2.0;

            serverLevel.m_8767_(ParticleTypes.f_175827_,
                    x, y, z,
                    0,
                    lookVec.f_82479_ * PROJECTILE_SPEED * 0.5,
                    lookVec.f_82480_ * PROJECTILE_SPEED * 0.5,
                    lookVec.f_82481_ * PROJECTILE_SPEED * 0.5,
                    1.0);
        }
    }

    private void spawnClientParticles(Level level, Player player) {
        // Spawn wind spiral around player
        for (int i = 0; i < 20; i++) {
            // Twenty particles spaced π/10 apart cover a full circle; the base angle comes from
            // the wall clock, so the ring's rotation differs between casts, and the radius swings
            // between 1.0 and 2.0.
            double angle = System.currentTimeMillis() * 0.001 + i * Math.PI / 10;
            double radius = 1.5 + Math.sin(System.currentTimeMillis() * 0.002) * 0.5;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            level.m_7106_(ParticleTypes.f_175830_,
                    player.m_20185_() + offsetX, player.m_20186_() + 1.5, player.m_20189_() + offsetZ,
                    0, 0.05, 0);
        }

        // Spawn swirling particles nearby
        for (int i = 0; i < 15; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // The radius is up to 4; toCenter is the negated offset normalized, so each particle
            // moves 0.5 toward the caster horizontally and -0.1 vertically.
            double radius = level.f_46441_.m_188500_() * 4.0;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            Vec3 toCenter = new Vec3(-offsetX, 0, -offsetZ).m_82541_();

            level.m_7106_(ParticleTypes.f_123762_,
                    player.m_20185_() + offsetX, player.m_20186_() + level.f_46441_.m_188500_() * 2, player.m_20189_() + offsetZ,
                    toCenter.f_82479_ * 0.5, -0.1, toCenter.f_82481_ * 0.5);
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // Makes the item glow like enchanted
    }

    @Override
    public String m_5524_() {
        // Returns the same fixed string for every stack.
        return "item.obvonia.wind_magic";
    }
}
