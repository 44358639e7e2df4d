package obvonia.unit.entityUnit;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class RemoveEntityUnit {
    /**
     * Removes the entity at once and without drops. m_142467_ marks it removed directly, so an
     * override of m_142687_ that refuses removal is passed by.
     */
    public static void forceRemoveEntity(LivingEntity entity) {
        if (!entity.m_213877_()) entity.m_142467_(Entity.RemovalReason.DISCARDED);
    }
}
