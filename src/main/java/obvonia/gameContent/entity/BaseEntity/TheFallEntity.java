/*
 * Declares a monster entity that only passes its type and level to Monster.
 */
package obvonia.gameContent.entity.BaseEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TheFallEntity extends Monster {
    /**
     * No goals or attributes are set here; everything comes from Monster.
     */
    public TheFallEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }
}
