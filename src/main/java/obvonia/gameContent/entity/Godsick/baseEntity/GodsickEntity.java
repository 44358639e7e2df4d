/*
 * Shared base for Godsick mobs: it tags each one with the entity type "Godsick" and makes every
 * strike infect the target with Plague before the BaseEntity strike logic runs.
 */
package obvonia.gameContent.entity.Godsick.baseEntity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import obvonia.gameContent.entity.BaseEntity.BaseEntity;
import obvonia.register.effectRegister;

public class GodsickEntity extends BaseEntity {
    public GodsickEntity(EntityType<? extends Monster> entity, Level level) {
        super(entity, level);
        this.setEntityType("Godsick");
    }

    @Override
    public void doHurtGoal(LivingEntity target) {
        // 100 ticks at amplifier 0; the two trues mark the effect as ambient and visible.
        target.m_7292_(new MobEffectInstance(effectRegister.Plague.get(), 100, 0, true, true));
        super.doHurtGoal(target);
    }

    @Override
    public boolean m_21532_() {
        return true;
    }
}
