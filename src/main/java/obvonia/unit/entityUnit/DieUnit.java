package obvonia.unit.entityUnit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import obvonia.unit.combat.util.UnsafeUtil;

public class DieUnit {
    /**
     * Runs the entity's death from the source (death event, drops), then sets the dead flag
     * directly, so an entity whose m_6667_ override refuses is dead too.
     */
    public static void forceEntityDie(LivingEntity entity, DamageSource source) {
        entity.m_6667_(source);
        UnsafeUtil.UnsafeSetDead(entity, source);
    }
}
