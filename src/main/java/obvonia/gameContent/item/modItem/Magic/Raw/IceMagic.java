/*
 * Implements a magic item's use action. When level.m_5776_() is true, m_7203_ only shows local
 * particles and a sound. Otherwise performIceMagic runs in order: sounds, a ray of up to 20 blocks
 * with three spike points, damage and effects on living entities near that ray, damage and effects
 * on every other living entity in a cube around the caster, block changes in a disc under the
 * caster, and particle bursts. Afterwards one item is taken from the stack unless the player's
 * f_35937_ flag is set, and a 40-tick cooldown starts. The helpers cast level to ServerLevel, so
 * they depend on the early return for the other branch.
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

public class IceMagic extends BaseMagicItem {

    /**
     * Half-width of the cube searched around the caster, and the outer radius of the server
     * particle ring.
     */
    private static final float FREEZE_RANGE = 6.0f;
    private static final float PROJECTILE_RANGE = 20.0f;
    /**
     * Base damage: the area hit deals 5.0, and the ray hit deals 1.5 times this, which is 7.5.
     */
    private static final float DAMAGE = 5.0f;
    private static final int COOLDOWN_TICKS = 40;
    /**
     * Effect duration in ticks for every MobEffectInstance made here; 100 ticks is 5 seconds at 20
     * ticks per second.
     */
    private static final int FREEZE_DURATION = 100;

    public IceMagic(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // This early return keeps the ServerLevel casts in createIceSpikeAt and
        // spawnServerParticles from ever running on this branch. It also means this branch neither
        // takes an item nor starts the cooldown.
        if (level.m_5776_()) {
            playClientEffects(level, player);
            return InteractionResultHolder.m_19090_(itemStack);
        }

        // Effet magique de glace simple
        performIceMagic(level, player);

        // Gestion du cooldown et de la consommation
        if (!player.m_150110_().f_35937_) {
            // Takes one item, but only when the f_35937_ flag is false. If that leaves the stack
            // empty, the hand slot is set to ItemStack.f_41583_.
            itemStack.m_41774_(1);
            if (itemStack.m_41619_()) {
                player.m_21008_(hand, ItemStack.f_41583_);
            }
        }
        
        // The cooldown is keyed to this item and is started whether or not an item was taken.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        return InteractionResultHolder.m_19090_(itemStack);
    }

    private void performIceMagic(Level level, Player player) {
        // Sons magiques
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                       SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8f, 1.2f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                       SoundEvents.f_12474_, SoundSource.PLAYERS, 1.0f, 0.8f);

        Vec3 lookVec = player.m_20154_();
        // startPos is the shared origin for the ray, the spike points and the damage corridor.
        Vec3 startPos = player.m_20299_(1.0f);
        
        // Crée le projectile de glace
        createIceSpikeProjectile(level, player, startPos, lookVec);
        
        // Glace sur les cibles proches
        freezeNearbyEntities(level, player);
        
        // Crée une surface glacée
        createIceSurface(level, player);
        
        // Particules serveur
        spawnServerParticles(level, player);
    }

    /**
     * endPos lies PROJECTILE_RANGE along direction. ClipContext uses Fluid.NONE, so the ray passes
     * through fluids and stops only on block colliders.
     */
    private void createIceSpikeProjectile(Level level, Player player, Vec3 startPos, Vec3 direction) {
        // Position finale du projectile
        Vec3 endPos = startPos.m_82549_(direction.m_82490_(PROJECTILE_RANGE));
        
        // Trouve la première collision
        HitResult hitResult = level.m_45547_(new ClipContext(startPos, endPos, 
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        
        Vec3 hitPosition;
        // Only a block hit shortens the path. A miss keeps the full 20-block end point.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            hitPosition = hitResult.m_82450_();
        } else {
            hitPosition = endPos;
        }
        
        // Crée des piques de glace le long du chemin
        int spikeCount = 3;
        for (int i = 0; i < spikeCount; i++) {
            // Gives progress values 0, 0.5 and 1, so spikes land at the start, the midpoint and
            // the hit point. spikeCount must be at least 2, or this becomes 0/0. For example,
            // start (0,64,0) and hit (10,64,0) place spikes at x = 0, 5 and 10.
            double progress = (double) i / (spikeCount - 1);
            double x = startPos.f_82479_ + (hitPosition.f_82479_ - startPos.f_82479_) * progress;
            double y = startPos.f_82480_ + (hitPosition.f_82480_ - startPos.f_82480_) * progress;
            double z = startPos.f_82481_ + (hitPosition.f_82481_ - startPos.f_82481_) * progress;
            
            createIceSpikeAt(level, x, y, z);
        }
        
        // Endommage les entités dans la trajectoire
        damageEntitiesInPath(level, player, startPos, hitPosition);
    }

    /**
     * Plays a sound, emits 10 particles, then converts the block at the point: f_49990_ becomes
     * f_50126_ and f_49991_ becomes f_50080_. Any other block is left as it is. Flag 3 updates
     * neighbours and sends the change to clients.
     */
    private void createIceSpikeAt(Level level, double x, double y, double z) {
        ServerLevel serverLevel = (ServerLevel) level;
        level.m_6263_(null, x, y, z, SoundEvents.f_11985_, 
                       SoundSource.BLOCKS, 0.5f, 1.5f);
        
        // Particules
        for (int i = 0; i < 10; i++) {
            // m_188500_ returns a value in [0,1), so x and z offsets fall in [-0.75, 0.75) and the
            // y offset in [0, 2).
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            double offsetY = level.f_46441_.m_188500_() * 2.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            
            // With a count of 0, sendParticles treats the next three values as a motion direction
            // scaled by the final speed. Each particle therefore drifts upward at 0.05.
            serverLevel.m_8767_(ParticleTypes.f_175821_, 
                x + offsetX, y + offsetY, z + offsetZ, 0, 0, 0.05, 0, 1.0);
        }
        
        // Place blocs de glace si possible
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        BlockState blockState = level.m_8055_(pos);
        
        if (blockState.m_60734_() == Blocks.f_49990_) {
            level.m_7731_(pos, Blocks.f_50126_.m_49966_(), 3);
        } else if (blockState.m_60734_() == Blocks.f_49991_) {
            level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
        }
    }

    /**
     * Uses a box around the segment, padded by 1 block on each axis, as a coarse query.
     * isEntityNearLine then keeps only targets within 1.5 blocks of the segment.
     */
    private void damageEntitiesInPath(Level level, Player player, Vec3 start, Vec3 end) {
        double minX = Math.min(start.f_82479_, end.f_82479_) - 1.0;
        double minY = Math.min(start.f_82480_, end.f_82480_) - 1.0;
        double minZ = Math.min(start.f_82481_, end.f_82481_) - 1.0;
        double maxX = Math.max(start.f_82479_, end.f_82479_) + 1.0;
        double maxY = Math.max(start.f_82480_, end.f_82480_) + 1.0;
        double maxZ = Math.max(start.f_82481_, end.f_82481_) + 1.0;
        
        AABB pathArea = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, pathArea);
        
        for (LivingEntity target : entities) {
            if (target != player && isEntityNearLine(start, end, target, 1.5)) {
                // The caster is skipped. Each hit deals 7.5 damage and applies f_19597_ at
                // amplifier 3 and f_19599_ at amplifier 1 for FREEZE_DURATION.
                target.m_6469_(level.m_269111_().m_269104_(player, player), DAMAGE * 1.5f);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, FREEZE_DURATION, 3));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, FREEZE_DURATION, 1));
                
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), 
                               SoundEvents.f_11983_, SoundSource.NEUTRAL, 0.6f, 1.0f);
            }
        }
    }

    /**
     * Projects the entity's m_20182_ point onto the segment. t is clamped to [0,1], so points
     * beyond either end are measured to that endpoint. Example: start (0,0,0), end (10,0,0),
     * entity (4,1,0) gives t = 40/100 = 0.4, closest point (4,0,0), distance 1, which returns
     * true. An entity at (12,0.5,0) gives t = 1.2, clamped to 1, distance about 2.06, which
     * returns false.
     */
    private boolean isEntityNearLine(Vec3 start, Vec3 end, LivingEntity entity, double radius) {
        Vec3 entityPos = entity.m_20182_();
        double lineLength = start.m_82554_(end);
        
        // A near-zero segment would divide by almost nothing, so distance to start is used
        // instead.
        if (lineLength < 0.001) {
            return entityPos.m_82554_(start) <= radius;
        }
        
        Vec3 lineVec = end.m_82546_(start);
        Vec3 entityToStart = entityPos.m_82546_(start);
        double t = entityToStart.m_82526_(lineVec) / (lineLength * lineLength);
        t = Math.max(0.0, Math.min(1.0, t));
        
        Vec3 closestPoint = start.m_82549_(lineVec.m_82490_(t));
        return entityPos.m_82554_(closestPoint) <= radius;
    }

    private void freezeNearbyEntities(Level level, Player player) {
        // The area is an axis-aligned cube 12 blocks wide, not a sphere, so targets in its corners
        // can be about 10.4 blocks from the caster.
        AABB freezeArea = new AABB(
            player.m_20185_() - FREEZE_RANGE, player.m_20186_() - FREEZE_RANGE, player.m_20189_() - FREEZE_RANGE,
            player.m_20185_() + FREEZE_RANGE, player.m_20186_() + FREEZE_RANGE, player.m_20189_() + FREEZE_RANGE
        );
        
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, freezeArea);
        
        for (LivingEntity target : entities) {
            if (target == player) continue;
            
            // Each target deals 5.0 damage and gets f_19597_ at amplifier 2 and f_19613_ at
            // amplifier 0. An entity inside both the cube and the ray corridor is processed by
            // both methods.
            target.m_6469_(level.m_269111_().m_269104_(player, player), DAMAGE);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, FREEZE_DURATION, 2));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, FREEZE_DURATION, 0));
            
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), 
                           SoundEvents.f_12483_, SoundSource.NEUTRAL, 0.5f, 0.8f);
        }
    }

    /**
     * Visits columns with x²+z² ≤ 9, which is 29 columns, each over y from -1 to 1, for 87
     * positions around the caster's m_20183_ block.
     */
    private void createIceSurface(Level level, Player player) {
        int radius = 3;
        BlockPos center = player.m_20183_();
        
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x*x + z*z <= radius*radius) {
                    for (int y = -1; y <= 1; y++) {
                        BlockPos pos = center.m_7918_(x, y, z);
                        BlockState blockState = level.m_8055_(pos);
                        
                        if (blockState.m_60734_() == Blocks.f_49990_) {
                            level.m_7731_(pos, Blocks.f_50126_.m_49966_(), 3);
                        }
                        else if (blockState.m_60734_() == Blocks.f_49991_) {
                            // For f_49991_, the fluid state check picks f_50080_ when m_76170_ is
                            // true and f_50450_ otherwise.
                            if (blockState.m_60819_().m_76170_()) {
                                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
                            } else {
                                level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 3);
                            }
                        }
                    }
                }
            }
        }
    }

    private void playClientEffects(Level level, Player player) {
        // Repeats the caller's side check. The only caller, m_7203_, reaches this method only when
        // the check is already true.
        if (level.m_5776_()) {
            spawnClientParticles(level, player);
            level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                               SoundEvents.f_144200_, 
                               SoundSource.PLAYERS, 0.7f, 1.0f, false);
        }
    }

    private void spawnServerParticles(Level level, Player player) {
        ServerLevel serverLevel = (ServerLevel) level;
        // Cercle de glace
        for (int i = 0; i < 30; i++) {
            // Angle and radius are both uniform, so particles cluster toward the centre: the
            // radius falls in [0,6), and the height in [0,2) above the caster's y.
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
            double radius = FREEZE_RANGE * level.f_46441_.m_188500_();
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            double offsetY = level.f_46441_.m_188500_() * 2.0 - 1.0;
            
            serverLevel.m_8767_(ParticleTypes.f_175821_,
                player.m_20185_() + offsetX, player.m_20186_() + 1 + offsetY, player.m_20189_() + offsetZ,
                0, 0, 0.02, 0, 1.0);
        }
        
        // Explosion de neige
        for (int i = 0; i < 20; i++) {
            // Twenty particles are given random motion: x and z in [-0.05, 0.05) and y in [0,
            // 0.1), each scaled by speed 1.0.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            double offsetY = level.f_46441_.m_188500_() * 2.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            
            serverLevel.m_8767_(ParticleTypes.f_123754_,
                player.m_20185_() + offsetX, player.m_20186_() + offsetY, player.m_20189_() + offsetZ,
                0,
                (level.f_46441_.m_188500_() - 0.5) * 0.1,
                level.f_46441_.m_188500_() * 0.1,
                (level.f_46441_.m_188500_() - 0.5) * 0.1,
                1.0);
        }
    }

    private void spawnClientParticles(Level level, Player player) {
        // Trajectoire du projectile
        Vec3 lookVec = player.m_20154_();
        // Fifteen particles are placed at a random distance of 0 to 6 blocks along the look
        // vector, starting from the player's y plus m_20192_, then jittered by ±0.25 on each axis.
        // Each one moves at 0.1 times the look vector.
        for (int i = 0; i < 15; i++) {
            double progress = level.f_46441_.m_188500_();
            double x = player.m_20185_() + lookVec.f_82479_ * progress * 6.0;
            double y = player.m_20186_() + player.m_20192_() + lookVec.f_82480_ * progress * 6.0;
            double z = player.m_20189_() + lookVec.f_82481_ * progress * 6.0;
            
            x += (level.f_46441_.m_188500_() - 0.5) * 0.5;
            y += (level.f_46441_.m_188500_() - 0.5) * 0.5;
            z += (level.f_46441_.m_188500_() - 0.5) * 0.5;
            
            level.m_7106_(ParticleTypes.f_123796_,
                x, y, z,
                lookVec.f_82479_ * 0.1, lookVec.f_82480_ * 0.1, lookVec.f_82481_ * 0.1);
        }
        
        // Cercle au sol
        for (int i = 0; i < 10; i++) {
            // Ten particles go in a disc of radius [0,2) at the player's own y, each rising at
            // 0.05.
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
            double radius = level.f_46441_.m_188500_() * 2.0;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            
            level.m_7106_(ParticleTypes.f_123764_,
                player.m_20185_() + offsetX, player.m_20186_(), player.m_20189_() + offsetZ,
                0, 0.05, 0);
        }
    }

    @Override
    public boolean m_5812_(ItemStack itemStack) {
        // Returns true for every stack, whatever its contents.
        return true;
    }

    @Override
    public String m_5524_() {
        // A fixed key, independent of any stack or state.
        return "item.obvonia.ice_magic";
    }
}
