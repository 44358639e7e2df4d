/*
 * Declares a Monster subclass that adds no behaviour of its own; its constructor only passes the
 * entity type and level to Monster.
 */
package obvonia.gameContent.entity.BaseEntityType.ProtectedEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class ProtectedEntity extends Monster {
    public ProtectedEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }
}
