// Stand-in for Minecraft's DefaultAttributes: only what this mod calls; the attribute creation event fills SUPPLIERS.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

public class DefaultAttributes {
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();
    private static final AttributeSupplier LIVING = LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22265_();
    /**
     * Only Zombie among vanilla types is known here; every other type missing from SUPPLIERS gets
     * a generic set, while Minecraft has a table of all vanilla types.
     */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) return s;
        if (type == EntityType.f_20501_) return Zombie.m_34328_().m_22265_();
        return LIVING;
    }
}
