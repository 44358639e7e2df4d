package obvonia.unit.combat.Remove;

import net.minecraft.world.entity.Entity;

public class EntityRemover {
    /**
     * Removes the entity from its level with the given reason, through the entity's own remove. An
     * entity that is already removed is left alone.
     */
    public static void removeEntity(Entity entity, Entity.RemovalReason reason) {
        if (!entity.m_213877_()) entity.m_142687_(reason);
    }
}
