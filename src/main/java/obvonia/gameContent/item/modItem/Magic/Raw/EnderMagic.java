/*
 * Consumable spell item that moves the user to a checked block along their look direction, then
 * damages living entities around that block and gives them two effects. m_7203_ splits on
 * level.m_5776_(). When it is true, the method only runs playClientEffects. Otherwise
 * performEnderMagic runs, one item is removed unless f_35937_ is set, and the cooldown starts.
 * performEnderMagic gets a block from findSafeTeleportPosition, calls m_20984_, and only when that
 * returns true zeroes f_19789_, plays a sound, calls attackNearbyEntities and spawns both teleport
 * bursts.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EnderMagic extends BaseMagicItem {
    
    // Configurable values
    private static final float TELEPORT_RANGE = 32.0f;
    private static final float ATTACK_RANGE = 3.0f;
    /**
     * A flat amount for every target in the attack box, with no distance falloff.
     */
    private static final float DAMAGE = 8.0f;
    private static final int COOLDOWN_TICKS = 60; // 3 seconds
    
    public EnderMagic(Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // This branch neither consumes the item nor starts the cooldown.
        if (level.m_5776_()) {
            playClientEffects(level, player);
            return InteractionResultHolder.m_19090_(itemStack);
        }
        
        performEnderMagic(level, player);
        
        // The item is used up and the cooldown is set even when no teleport took place.
        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
            
            if (itemStack.m_41619_()) {
                player.m_21008_(hand, ItemStack.f_41583_);
            }
        }
        
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        
        return InteractionResultHolder.m_19090_(itemStack);
    }
    
    private void performEnderMagic(Level level, Player player) {
        level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_11852_,
            SoundSource.PLAYERS,
            1.0f,
            1.0f
        );
        
        Vec3 lookVec = player.m_20154_();
        Vec3 startPos = player.m_20299_(1.0f);
        Vec3 targetPos = startPos.m_82549_(lookVec.m_82490_(TELEPORT_RANGE));
        
        // findSafeTeleportPosition returns a BlockPos on each of its paths, falling back to the
        // player's own block.
        BlockPos safePos = findSafeTeleportPosition(level, player, targetPos);
        
        if (safePos != null) {
            // The old coordinates are captured before m_20984_ is called, so the departure burst
            // appears where the player stood.
            double prevX = player.m_20185_();
            double prevY = player.m_20186_();
            double prevZ = player.m_20189_();
            
            // Aims at the block's centre in X and Z (+0.5) and at the block's own Y.
            boolean teleportSuccess = player.m_20984_(
                safePos.m_123341_() + 0.5,
                safePos.m_123342_(),
                safePos.m_123343_() + 0.5,
                true
            );
            
            if (teleportSuccess) {
                player.f_19789_ = 0.0f;
                
                level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvents.f_11852_,
                    SoundSource.PLAYERS,
                    1.0f,
                    1.0f
                );
                
                // The attack box is built from safePos's integer coordinates, not the player's;
                // for safePos (10, 64, 20) it spans (7, 61, 17) to (13, 67, 23), while the player
                // is placed at (10.5, 64, 20.5).
                attackNearbyEntities(level, player, safePos);
                
                spawnTeleportParticles(level, prevX, prevY, prevZ);
                spawnTeleportParticles(level, player.m_20185_(), player.m_20186_(), player.m_20189_());
            }
        }
        
        // Runs whether or not the teleport succeeded, at the player's current position.
        spawnServerParticles(level, player);
    }

    private void spawnTeleportParticles(Level level, double x, double y, double z) {
        ServerLevel serverLevel = (ServerLevel) level;
        // offsetY is not shifted by -0.5 the way X and Z are, so it keeps the sign of the draw; a
        // draw of 0.5 puts the particle 1 above y.
        for (int i = 0; i < 15; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 2;
            double offsetY = level.f_46441_.m_188500_() * 2;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 2;
            
            serverLevel.m_8767_(
                ParticleTypes.f_123760_,
                x + offsetX,
                y + offsetY,
                z + offsetZ,
                0,
                offsetX * 0.1,
                offsetY * 0.1,
                offsetZ * 0.1,
                1.0
            );
        }
    }
    
    /**
     * Walks from target along m_82548_ of the look vector for i = 0 to 31, since the int i is
     * compared with 32.0f, and returns the first block that isSafePosition accepts. It then tries
     * 1 to 5 blocks above the player's block. If none passes, the player's own block is returned
     * without a check.
     */
    private BlockPos findSafeTeleportPosition(Level level, Player player, Vec3 target) {
        Vec3 direction = player.m_20154_().m_82548_();
        
        for (int i = 0; i < TELEPORT_RANGE; i++) {
            Vec3 checkPos = target.m_82549_(direction.m_82490_(i));
            BlockPos blockPos = BlockPos.m_274446_(checkPos);
            
            if (isSafePosition(level, blockPos)) {
                return blockPos;
            }
        }

        BlockPos playerPos = player.m_20183_();
        for (int y = 1; y <= 5; y++) {
            BlockPos checkPos = playerPos.m_6630_(y);
            if (isSafePosition(level, checkPos)) {
                return checkPos;
            }
        }
        
        return playerPos;
    }
    
    /**
     * Requires pos and the block above it to pass m_46859_, the block below to pass m_280296_, and
     * neither pos nor the block above to pass m_278721_; the checks run in that order and the
     * first failure returns false.
     */
    private boolean isSafePosition(Level level, BlockPos pos) {
        if (!level.m_46859_(pos) || !level.m_46859_(pos.m_7494_())) {
            return false;
        }
        
        if (!level.m_8055_(pos.m_7495_()).m_280296_()) {
            return false;
        }
        
        if (level.m_8055_(pos).m_278721_() || level.m_8055_(pos.m_7494_()).m_278721_()) {
            return false;
        }
        
        return true;
    }
    
    private void attackNearbyEntities(Level level, Player player, BlockPos center) {
        AABB attackArea = new AABB(
            center.m_123341_() - ATTACK_RANGE,
            center.m_123342_() - ATTACK_RANGE,
            center.m_123343_() - ATTACK_RANGE,
            center.m_123341_() + ATTACK_RANGE,
            center.m_123342_() + ATTACK_RANGE,
            center.m_123343_() + ATTACK_RANGE
        );
        
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, attackArea);
        
        // Every living entity in the box except the player is hit: it takes DAMAGE, gets f_19604_
        // for 100 ticks and f_19610_ for 60 ticks, both at amplifier 0, and hears a sound at its
        // position.
        for (LivingEntity target : entities) {
            if (target == player) continue;

            target.m_6469_(level.m_269111_().m_269104_(player, player), DAMAGE);
            
            target.m_7292_(new MobEffectInstance(
                MobEffects.f_19604_,
                100,
                0
            ));
            
            target.m_7292_(new MobEffectInstance(
                MobEffects.f_19610_,
                60,
                0
            ));
            
            level.m_6263_(
                null,
                target.m_20185_(),
                target.m_20186_(),
                target.m_20189_(),
                SoundEvents.f_11850_,
                SoundSource.HOSTILE,
                0.8F,
                1.0F
            );
        }
    }

    /**
     * Checks m_5776_ again, so it does nothing when that returns false.
     */
    private void playClientEffects(Level level, Player player) {
        if (level.m_5776_()) {
            spawnClientParticles(level, player);
        }
    }
    
    // ===== PARTICLE EFFECTS =====
    private void spawnServerParticles(Level level, Player player) {
        ServerLevel serverLevel = (ServerLevel) level;
        // Twenty particles around the player's position plus 1, with offsets centred on zero and
        // scaled 1.5, 2.0 and 1.5 per axis; each is given arguments of 0.2 times its offset.
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            double offsetY = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            
            serverLevel.m_8767_(
                ParticleTypes.f_123760_,
                player.m_20185_() + offsetX,
                player.m_20186_() + 1.0 + offsetY,
                player.m_20189_() + offsetZ,
                0,
                offsetX * 0.2,
                offsetY * 0.2,
                offsetZ * 0.2,
                1.0
            );
        }

        Vec3 lookVec = player.m_20154_();
        for (int i = 0; i < 30; i++) {
            // progress runs from 0 to 29/30, so the trail stops just short of TELEPORT_RANGE; i =
            // 15 gives progress 0.5, a point 16 times the look vector ahead.
            double progress = i / 30.0;
            double x = player.m_20185_() + lookVec.f_82479_ * TELEPORT_RANGE * progress;
            // The trail starts at the player's y plus m_20192_, and each point is moved by 0.5
            // times a centred draw per axis.
            double y = player.m_20186_() + player.m_20192_() + lookVec.f_82480_ * TELEPORT_RANGE * progress;
            double z = player.m_20189_() + lookVec.f_82481_ * TELEPORT_RANGE * progress;
            
            serverLevel.m_8767_(
                ParticleTypes.f_123799_,
                x + (level.f_46441_.m_188500_() - 0.5) * 0.5,
                y + (level.f_46441_.m_188500_() - 0.5) * 0.5,
                z + (level.f_46441_.m_188500_() - 0.5) * 0.5,
                0,
                0,
                0,
                0,
                1.0
            );
        }
    }
    
    private void spawnClientParticles(Level level, Player player) {
        // Fifteen particles at a random angle and a radius of up to 2 around the player, at a
        // random height of up to 2.
        for (int i = 0; i < 15; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double radius = level.f_46441_.m_188500_() * 2;
            
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            
            level.m_7106_(
                ParticleTypes.f_123789_,
                player.m_20185_() + offsetX,
                player.m_20186_() + level.f_46441_.m_188500_() * 2.0,
                player.m_20189_() + offsetZ,
                0,
                0.05 + level.f_46441_.m_188500_() * 0.1,
                0
            );
            
            // i = 0, 3, 6, 9 and 12 add a second particle type at half the radius, five in all.
            if (i % 3 == 0) {
                level.m_7106_(
                    ParticleTypes.f_123809_,
                    player.m_20185_() + offsetX * 0.5,
                    player.m_20186_() + 1.0 + level.f_46441_.m_188500_(),
                    player.m_20189_() + offsetZ * 0.5,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2,
                    0.1,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2
                );
            }
        }
        
        // A local sound at the player's position after the particles, with false as the last
        // argument.
        level.m_7785_(
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_11851_,
            SoundSource.PLAYERS,
            0.5F,
            1.2F,
            false
        );
    }
    
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
    
    /**
     * Fixed translation key, independent of the registered name.
     */
    @Override
    public String m_5524_() {
        return "item.obvonia.ender_magic";
    }
}
