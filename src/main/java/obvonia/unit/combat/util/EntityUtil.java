/*
 * Wraps reading and writing an entity's value through m_21223_ and m_21153_ with null guards, and
 * filters field names against a keyword list.
 */
package obvonia.unit.combat.util;

import net.minecraft.world.entity.LivingEntity;

/**
 * 实体工具类
 * 用于获取和设置实体属性
 */
public class EntityUtil {
    
    /**
     * 获取实体的生命值
     * @param entity 目标实体
     * @return 实体的生命值，实体为 null 时返回 0
     */
    public static float getEntityHealth(LivingEntity entity) {
        if (entity == null) return 0f;
        return entity.m_21223_();
    }
    
    /**
     * 设置实体的生命值
     * @param entity 目标实体
     * @param health 要设置的生命值
     */
    public static void setHealthDirectly(LivingEntity entity, float health) {
        if (entity == null) return;
        entity.m_21153_(health);
    }

    /**
     * Returns false for a null or empty name or for any name containing a listed keyword, ignoring
     * case; matching is by substring, so "width" fails because it contains "id", while "speed"
     * passes.
     */
    public static boolean isSafeToModify(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            return false;
        }
        String lowerName = fieldName.toLowerCase();
        String[] blacklist = {"id", "uuid", "ai", "goal", "target", "path"};
        for (String keyword : blacklist) {
            if (lowerName.contains(keyword)) {
                return false;
            }
        }
        return true;
    }
}
