/*
 * Gives a Plague effect to nearby living entities when the item is used on a level whose f_46443_
 * flag is false, and rewards the user only when at least one entity took it. m_7203_ casts to
 * ServerLevel and calls infectNearbyEntities. That method collects living entities around the user
 * that pass isValidTarget, applies a fresh effect instance to each and spawns particles for each
 * success. Its boolean result alone decides between the consuming return and the non-consuming
 * one.
 */
package obvonia.gameContent.item.modItem.Godsick;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.gameContent.entity.Godsick.baseEntity.GodsickEntity;
import obvonia.register.effectRegister;

public class Godsick extends Item {
    
    // Configurable values
    private static final float INFECTION_RADIUS = 15.0f;
    private static final int EFFECT_DURATION = 200; // 10 seconds
    private static final int EFFECT_AMPLIFIER = 0; // Level I Plague
    
    public Godsick(Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        
        // With f_46443_ set, the stack goes back unchanged through m_19096_; the cast below relies
        // on every other call passing a ServerLevel.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19096_(itemstack);
        }
        
        ServerLevel serverLevel = (ServerLevel) level;
        boolean infected = infectNearbyEntities(serverLevel, player);
        
        // The 8000 progress, game event, stack shrink and 40-tick cooldown happen only on a
        // successful infection; otherwise the progress, stack and cooldown are untouched.
        if (infected) {
            ConversionPointsDataManager.addToWorldProgress(player.m_9236_(), 8000);
            level.m_220400_(player, GameEvent.f_223698_, player.m_20182_());
            
            // When m_150110_().f_35937_ is set the stack keeps its count, but the progress, game
            // event and cooldown still apply.
            if (!player.m_150110_().f_35937_) {
                itemstack.m_41774_(1);
            }
            
            player.m_36335_().m_41524_(this, 40);
            return InteractionResultHolder.m_19090_(itemstack);
        }
        
        // This return is reached when nothing valid is in range or every m_7292_ call returned
        // false; it goes through m_19098_ with the stack unchanged.
        return InteractionResultHolder.m_19098_(itemstack);
    }

    private boolean infectNearbyEntities(ServerLevel level, Player user) {
        boolean infectedAny = false;
        
        BlockPos userPos = user.m_20183_();
        // The box is built from the user's block position, not their exact coordinates, and then
        // grown by INFECTION_RADIUS through m_82400_, so its reach is measured from that block.
        AABB searchArea = new AABB(userPos).m_82400_(INFECTION_RADIUS);
        
        List<LivingEntity> nearbyEntities = level.m_6443_(
            LivingEntity.class,
            searchArea,
            entity -> isValidTarget(entity, user)
        );
        
        for (LivingEntity target : nearbyEntities) {
            // A new instance is built for every target, so no two entities share one
            // MobEffectInstance.
            MobEffectInstance plagueEffect = new MobEffectInstance(
                effectRegister.Plague.get(),
                EFFECT_DURATION,
                EFFECT_AMPLIFIER,
                false,
                true,
                true
            );
            
            // Only targets for which m_7292_ returns true count; for example, four entities in
            // range with m_7292_ true for just one still make the result true.
            if (target.m_7292_(plagueEffect)) {
                infectedAny = true;
                spawnInfectionParticles(level, target);
            }
        }
        
        // The user burst is spawned once, after the loop, and not once per target.
        if (infectedAny) {
            spawnUserActivationParticles(level, user);
        }
        
        return infectedAny;
    }

    /**
     * Rejects the user, any GodsickEntity and any entity that already holds Plague, so using the
     * item again in the same spot skips those already infected and may return false.
     */
    private boolean isValidTarget(LivingEntity entity, Player user) {
        if (entity == user) {
            return false;
        }
        
        if (entity instanceof GodsickEntity) {
            return false;
        }
        
        if (entity.m_21023_(effectRegister.Plague.get())) {
            return false;
        }
        
        return true;
    }
    
    // ===== PARTICLE EFFECTS =====
    private void spawnInfectionParticles(ServerLevel level, LivingEntity target) {
        // Five particles at the target's x and z and at its y plus m_20192_, with 0.2 as each
        // per-axis argument and 0.01 as the last.
        level.m_8767_(
            ParticleTypes.f_123762_,
            target.m_20185_(),
            target.m_20186_() + target.m_20192_(),
            target.m_20189_(),
            5,
            0.2,
            0.2,
            0.2,
            0.01
        );
    }
    
    private void spawnUserActivationParticles(ServerLevel level, Player user) {
        level.m_8767_(
            ParticleTypes.f_123809_,
            user.m_20185_(),
            user.m_20186_() + user.m_20192_(),
            user.m_20189_(),
            20,
            0.5,
            0.5,
            0.5,
            0.1
        );
    }
    
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
