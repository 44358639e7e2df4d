/*
 * A harmful effect that spreads itself. Every 21 ticks of a carrier, it gives each other living
 * entity near the carrier a fresh 100-tick copy at the same amplifier, skipping GodsickEntity
 * instances. Once the carrier's health drops to 30% of its max or lower, it tries a conversion
 * through EntityExchangeUnit and then removes the carrier.
 */
package obvonia.gameContent.effect.debuff;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import obvonia.gameContent.entity.Godsick.baseEntity.GodsickEntity;
import obvonia.unit.combat.Remove.EntityRemover;
import obvonia.unit.methodUnit.EntityExchangeUnit;

public class Plague extends MobEffect {
    public Plague() {
        super(MobEffectCategory.HARMFUL, 0x8B0000);
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Each carrier's own tick count throttles it, so the spread and health check run once every
        // 21 of its ticks, however many carriers there are.
        if (entity.f_19797_ % 21 != 0) {
            return;
        }

        // Skips the level when its f_46443_ flag is set, the same flag BaseEntity uses to choose
        // its client-side hurt hook.
        if (entity.m_9236_().f_46443_) return;

        float radius = 3.0f; // 传播范围为3格
        double centerX = entity.m_20185_();
        double centerY = entity.m_20186_();
        double centerZ = entity.m_20189_();
        // The area is a cube, not a sphere: radius 3 spans 6 blocks per axis, so an entity at a
        // corner up to about 5.2 blocks away is still reached.
        AABB area = new AABB(centerX - radius, centerY - radius, centerZ - radius,
                centerX + radius, centerY + radius, centerZ + radius);
        Level level = entity.m_9236_();
        // Nothing is excluded from this query, so the carrier itself can be in the list and is
        // skipped below.
        List<Entity> entities = level.m_45933_(null, area);
        for (Entity nearby : entities) {
            if (!(nearby instanceof LivingEntity livingEntity)) continue;
            if (nearby == entity || nearby instanceof GodsickEntity) continue;
            // Neighbours that stay in range get a new 100-tick instance every 21 ticks, and each
            // one becomes a carrier that spreads the effect in turn, back to the first carrier
            // too.
            addEffectToEntity(livingEntity, amplifier);
        }
        //检测血量
        if (entity.m_21223_() <= entity.m_21233_() * 0.3) {
            // The position is captured before the conversion, so the particles appear where the
            // carrier stood.
            Vec3 pos = entity.m_20182_();
            if (EntityExchangeUnit.tryConvertEntity(entity)) {
                entity.m_21195_(this);
                playExplosionAnimation(entity.m_9236_(), pos);
                entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_12609_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            // Removal runs whether or not the conversion succeeded, so a carrier at or below the
            // threshold is taken out as KILLED either way.
            if (entity != null) {
                EntityRemover.removeEntity(entity, Entity.RemovalReason.KILLED);
            }
        }
    }

    private void addEffectToEntity(LivingEntity livingEntity, int amplifier) {
        // The amplifier is copied unchanged, so it never grows as the effect spreads.
        livingEntity.m_7292_(new MobEffectInstance(this, 100, amplifier));
    }

    private void playExplosionAnimation(Level level, Vec3 pos) {
        if (level instanceof ServerLevel serverLevel) {
            // Spawns 15 particles half a block above the position, with 0.4 spread per axis and
            // speed 0.3; nothing is shown unless the level is a ServerLevel.
            serverLevel.m_8767_(
                    ParticleTypes.f_123813_,
                    pos.m_7096_(), pos.m_7098_() + 0.5, pos.m_7094_(),
                    15, 0.4, 0.4, 0.4, 0.3
            );
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returning true makes the tick method run on every call; the carrier's tick count does the
        // throttling instead.
        return true; //总是触发
    }
}
