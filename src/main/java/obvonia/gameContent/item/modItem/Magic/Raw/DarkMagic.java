/*
 * Consumable spell item that damages living entities in a cube around the caster, with less damage
 * the farther they are, and gives them two effects. m_7203_ splits on level.f_46443_. When it is
 * false, the method runs performDarkMagic, removes one item unless f_35937_ is set and starts the
 * cooldown; otherwise it only calls playClientEffects. performDarkMagic plays sounds, hits targets
 * and ends with spawnServerParticles, whose ServerLevel cast is reached only from that branch.
 */
package obvonia.gameContent.item.modItem.Magic.Raw;

import java.util.List;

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

public class DarkMagic extends BaseMagicItem {
    
    // Configurable values
    private static final float ATTACK_RANGE = 5.0f;
    /**
     * Damage is BASE_DAMAGE * (1 - distance / (2 * ATTACK_RANGE)), which gives 6 at distance 0 and
     * 3 at distance 5.
     */
    private static final float BASE_DAMAGE = 6.0f;
    private static final int COOLDOWN_TICKS = 40; // 2 seconds
    /**
     * Number of ring-loop iterations; with 50, the i % 5 branch adds 10 spawns and the i % 3
     * branch adds 17 (i = 0, 3, ..., 48).
     */
    private static final int PARTICLE_COUNT = 50;
    
    public DarkMagic(Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        if (!level.f_46443_) {
            performDarkMagic(level, player);
            
            if (!player.m_150110_().f_35937_) {
                itemStack.m_41774_(1);
                
                // Once the last item has been shrunk away, the hand slot is set to
                // ItemStack.f_41583_ explicitly.
                if (itemStack.m_41619_()) {
                    player.m_21008_(hand, ItemStack.f_41583_);
                }
            }
            
            // The cooldown applies whether or not any target was hit, and also when f_35937_ kept
            // the stack whole.
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            
            return InteractionResultHolder.m_19090_(itemStack);
        } else {
            playClientEffects(level, player);
        }
        
        // Both branches return m_19090_; this return is reached only when f_46443_ is set.
        return InteractionResultHolder.m_19090_(itemStack);
    }
    
    private void performDarkMagic(Level level, Player caster) {
        level.m_6263_(
            null,
            caster.m_20185_(),
            caster.m_20186_(),
            caster.m_20189_(),
            SoundEvents.f_12049_,
            SoundSource.PLAYERS,
            1.0F,
            0.8F + level.f_46441_.m_188501_() * 0.4F
        );
        
        level.m_6263_(
            null,
            caster.m_20185_(),
            caster.m_20186_(),
            caster.m_20189_(),
            SoundEvents.f_12558_,
            SoundSource.PLAYERS,
            0.7F,
            1.2F
        );
        
        // Create attack area around player
        AABB attackArea = new AABB(
            caster.m_20185_() - ATTACK_RANGE,
            caster.m_20186_() - ATTACK_RANGE,
            caster.m_20189_() - ATTACK_RANGE,
            caster.m_20185_() + ATTACK_RANGE,
            caster.m_20186_() + ATTACK_RANGE,
            caster.m_20189_() + ATTACK_RANGE
        );
        
        // Get all entities in range
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, attackArea);
        
        // The cube has a half-side of ATTACK_RANGE around the caster's position, so an entity near
        // a corner can be about 8.66 away, farther than ATTACK_RANGE. The caster is skipped.
        for (LivingEntity target : entities) {
            if (target == caster) continue;
            
            // Calculate damage based on distance (closer = more damage)
            double distance = caster.m_20270_(target);
            float damage = BASE_DAMAGE * (1.0f - (float)distance / (ATTACK_RANGE * 2));
            
            // The 0.5 floor is reached at distance 55/6, about 9.17, so a target at a cube corner,
            // about 8.66 away, still takes 6 * (1 - 0.866), about 0.8. Targets below the floor get
            // no damage, no effects and no sound.
            if (damage > 0.5f) {
                target.m_6469_(level.m_269111_().m_269104_(caster, caster), damage);

                // Both effects, f_19615_ for 100 ticks at amplifier 1 and f_19597_ for 80 ticks at
                // amplifier 2, go only to targets past the floor and are applied after the damage
                // call.
                target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19615_,
                    100,
                    1
                ));
                
                target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    80,
                    2
                ));
                
                level.m_6263_(
                    null,
                    target.m_20185_(),
                    target.m_20186_(),
                    target.m_20189_(),
                    SoundEvents.f_12557_,
                    SoundSource.HOSTILE,
                    0.5F,
                    1.0F
                );
            }
        }
        
        // Server particles spawn after the loop even when no target was in range.
        spawnServerParticles(level, caster);
    }

    /**
     * Checks f_46443_ again, so a call made while it is false spawns nothing.
     */
    private void playClientEffects(Level level, Player player) {
        if (level.f_46443_) {
            spawnClientParticles(level, player);
        }
    }
    
    // ===== PARTICLE EFFECTS =====
    private void spawnServerParticles(Level level, Player caster) {
        ServerLevel serverLevel = (ServerLevel) level;
        // Particles in a circle around the player
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Each point takes a random angle and a random radius scaled by ATTACK_RANGE; for
            // example, draws of 0.25 and 0.5 give an angle of π/2 and a radius of 2.5, so offsetX
            // is 0 and offsetZ is 2.5.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double radius = level.f_46441_.m_188500_() * ATTACK_RANGE;
            
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            // offsetY is centred on zero: a draw of 0.5 gives 0, so points sit around the caster's
            // height plus 1.5.
            double offsetY = level.f_46441_.m_188500_() * 3 - 1.5;
            
            serverLevel.m_8767_(
                ParticleTypes.f_123762_,
                caster.m_20185_() + offsetX,
                caster.m_20186_() + 1.5 + offsetY,
                caster.m_20189_() + offsetZ,
                0,
                0,
                0.1,
                0,
                1.0
            );
            
            // Extra particles on every fifth step, a bit closer in
            if (i % 5 == 0) {
                // Scaling the offsets by 0.8 keeps these inside the main ring, at a lower base
                // height of 1.2.
                serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    caster.m_20185_() + offsetX * 0.8,
                    caster.m_20186_() + 1.2 + offsetY * 0.8,
                    caster.m_20189_() + offsetZ * 0.8,
                    0,
                    (level.f_46441_.m_188500_() - 0.5) * 0.1,
                    0.05,
                    (level.f_46441_.m_188500_() - 0.5) * 0.1,
                    1.0
                );
            }
            
            // Extra rising particles on every third step, closer in
            if (i % 3 == 0) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123799_,
                    caster.m_20185_() + offsetX * 0.5,
                    caster.m_20186_() + 1.0 + offsetY * 0.5,
                    caster.m_20189_() + offsetZ * 0.5,
                    0,
                    0,
                    0.15,
                    0,
                    1.0
                );
            }
        }
        
        // Burst of particles from the player
        for (int i = 0; i < 10; i++) {
            // All ten start at the same point, 1.5 above the caster, and differ only in their
            // random X and Z arguments.
            serverLevel.m_8767_(
                ParticleTypes.f_123771_,
                caster.m_20185_(),
                caster.m_20186_() + 1.5,
                caster.m_20189_(),
                0,
                (level.f_46441_.m_188500_() - 0.5) * 0.5,
                0.2,
                (level.f_46441_.m_188500_() - 0.5) * 0.5,
                1.0
            );
        }
    }
    
    /**
     * Twenty particles in a 2-block cube around the caster's height plus 1, each given arguments
     * of -0.1 times its offset, opposite in sign to where it sits.
     */
    private void spawnClientParticles(Level level, Player caster) {
        // Additional client-side particles
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 2;
            double offsetY = (level.f_46441_.m_188500_() - 0.5) * 2;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 2;
            
            level.m_7106_(
                ParticleTypes.f_123809_,
                caster.m_20185_() + offsetX,
                caster.m_20186_() + 1.0 + offsetY,
                caster.m_20189_() + offsetZ,
                -offsetX * 0.1,
                -offsetY * 0.1,
                -offsetZ * 0.1
            );
        }
    }
    
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
    
    /**
     * Returns a fixed translation key, whatever name the item is registered under.
     */
    @Override
    public String m_5524_() {
        return "item.obvonia.dark_magic";
    }
}
