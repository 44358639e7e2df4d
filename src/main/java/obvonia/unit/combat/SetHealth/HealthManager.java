/*
 * Tries a series of broader and broader ways to bring the health read by m_21223_ to a target
 * value, and stops at the first way whose read-back lands close enough. setEntityHealth and
 * setEntityHealthAdvanced run the stages in order: a direct write, fields cached by
 * DynamicHealthDetector, synced-data accessors found by value or by name, detector-driven
 * detection and scanning, and last UnsafeUtil's bulk numeric write. The allowed gap grows from 1
 * point to 2 and then 5 as the stages get broader. Both accessor searches share
 * getVanillaHealthId, whose result is kept in a static field; clearCache resets it along with the
 * detector's caches.
 */
package obvonia.unit.combat.SetHealth;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import obvonia.unit.combat.util.UnsafeUtil;

public class HealthManager {

    /**
     * Matched as substrings of lower-cased field names, so "maxHealth" and "DATA_HP" both count as
     * health-related.
     */
    private static final Set<String> HEALTH_KEYWORDS = new HashSet<>(Arrays.asList(
            "health", "heal", "hp", "life", "vital"
    ));

    /**
     * Checked before the keywords and wins over them; because it is a substring test,
     * "data_health_id" is dropped since it contains "id", even though it also contains "health".
     */
    private static final Set<String> HEALTH_BLACKLIST = new HashSet<>(Arrays.asList(
            "ai", "goal", "target", "path", "navigation", "brain", "memory",
            "skill", "ability", "animation", "cooldown", "timer", "age",
            "hurt", "uuid", "id"
    ));

    /**
     * Shared by every caller and holds the numeric id of the vanilla health accessor once it is
     * found; only a found id is stored, so after a failed lookup it stays null and the next call
     * reflects again.
     */
    private static Integer VANILLA_HEALTH_ID_CACHE = null;


    /**
     * Returns true at the first stage that reports success, and false for a null entity, when
     * m_6084_ is false, when every stage fails, or on any exception. The Unsafe stages 3 and 4 run
     * only when isUnsafeAvailable is true.
     */
    public static boolean setEntityHealth(LivingEntity entity, float targetHealth) {
        if (entity == null || !entity.m_6084_()) {
            return false;
        }

        try {
            if (stage1_DirectHealth(entity, targetHealth, true)) return true;

            // Players get only stage one, with the direct Unsafe write enabled; none of the
            // broader searches that write into other accessors and fields run for them.
            if (entity instanceof Player) {
                return false;
            }

            if (DynamicHealthDetector.tryUsingCachedFields(entity, targetHealth)) return true;
            if (stage2_EntityDataSearch(entity, targetHealth)) return true;
            if (UnsafeUtil.isUnsafeAvailable()) {
                if (stage3_DynamicDetection(entity, targetHealth)) return true;
            }
            if (UnsafeUtil.isUnsafeAvailable()) {
                if (stage4_ActiveScanning(entity, targetHealth)) return true;
            }
            // Last resort; it checks Unsafe availability itself and returns false without it.
            return stageFallback_UnsafeForce(entity, targetHealth);

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Writes through m_21153_ and accepts the result when m_21223_ reads back within 1 point, so a
     * target of 20 passes with a read-back of 20.5 but not with 18.
     */
    private static boolean stage1_DirectHealth(LivingEntity entity, float targetHealth, boolean enableUnsafe) {
        try {
            entity.m_21153_(targetHealth);
            float current = entity.m_21223_();
            if (Math.abs(current - targetHealth) <= 1.0f) {
                return true;
            }
            // The direct write, tried only when enableUnsafe is set, counts only when the
            // read-back health follows it.
            return enableUnsafe && UnsafeUtil.UnsafeSetHealth(entity, targetHealth)
                    && Math.abs(entity.m_21223_() - targetHealth) <= 1.0f;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Writes the target into every accessor from both searches, even ones holding unrelated
     * values, then judges success only by m_21223_ within 2 points. An accessor found by both
     * searches is written twice, and if no write took the method returns false without reading
     * health.
     */
    private static boolean stage2_EntityDataSearch(LivingEntity entity, float targetHealth) {
        try {
            boolean modified = false;

            List<EntityDataAccessor<?>> nearbyAccessors = findNearbyNumericAccessors(entity, targetHealth);
            for (EntityDataAccessor<?> acc : nearbyAccessors) {
                if (setAccessorValue(entity, acc, targetHealth)) {
                    modified = true;
                }
            }

            List<EntityDataAccessor<?>> keywordAccessors = findHealthKeywordAccessors(entity);
            for (EntityDataAccessor<?> acc : keywordAccessors) {
                if (setAccessorValue(entity, acc, targetHealth)) {
                    modified = true;
                }
            }

            if (modified) {
                float current = entity.m_21223_();
                return Math.abs(current - targetHealth) <= 2.0f;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Removes the entity's detection mark before and after handleRealHealth, and again on the
     * exception path, then accepts a read-back within 2 points.
     */
    private static boolean stage3_DynamicDetection(LivingEntity entity, float targetHealth) {
        try {
            DynamicHealthDetector.unmarkEntityForDetection(entity); // 清除现有标记
            DynamicHealthDetector.handleRealHealth(entity, targetHealth);
            float current = entity.m_21223_();
            boolean success = Math.abs(current - targetHealth) <= 2.0f;
            DynamicHealthDetector.unmarkEntityForDetection(entity); // 清理
            return success;
        } catch (Exception e) {
            DynamicHealthDetector.unmarkEntityForDetection(entity);
            return false;
        }
    }


    /**
     * Success is judged by reading m_21223_ right after initiateActiveScanning returns, within 2
     * points.
     */
    private static boolean stage4_ActiveScanning(LivingEntity entity, float targetHealth) {
        try {
            DynamicHealthDetector.initiateActiveScanning(entity, targetHealth);
            float current = entity.m_21223_();
            return Math.abs(current - targetHealth) <= 2.0f;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Uses the widest gap of 5 points; if zero fields were modified it fails without reading
     * health at all.
     */
    private static boolean stageFallback_UnsafeForce(LivingEntity entity, float targetHealth) {
        if (!UnsafeUtil.isUnsafeAvailable()) {
            return false;
        }

        try {
            int modifiedFields = UnsafeUtil.forceModifyAllNumericFields(entity, targetHealth);
            if (modifiedFields > 0) {
                float current = entity.m_21223_();
                return Math.abs(current - targetHealth) <= 5.0f;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Walks the entity's class chain up to but not including Object, and collects static
     * EntityDataAccessor fields whose current value is a Number strictly within 5 of targetHealth.
     * For a target of 20, an accessor holding 17 is picked and one holding 25 is not. Returns an
     * empty list when the health id cannot be found.
     */
    private static List<EntityDataAccessor<?>> findNearbyNumericAccessors(LivingEntity entity, float targetHealth) {
        List<EntityDataAccessor<?>> result = new ArrayList<>();

        try {
            int vanillaHealthId = getVanillaHealthId();
            if (vanillaHealthId == -1) return result;

            Class<?> clazz = entity.getClass();
            while (clazz != null && clazz != Object.class) {
                for (Field field : clazz.getDeclaredFields()) {
                    try {
                        field.setAccessible(true);

                        if (EntityDataAccessor.class.isAssignableFrom(field.getType()) &&
                                Modifier.isStatic(field.getModifiers())) {

                            EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);
                            // Compared by id rather than by identity, so any accessor carrying the
                            // vanilla health id is skipped, not just that one field.
                            if (accessor.m_135015_() == vanillaHealthId) continue;

                            // Any exception while reading drops only this field, and the walk goes
                            // on with the next one.
                            Object value = entity.m_20088_().m_135370_(accessor);

                            if (value instanceof Number) {
                                float numericValue = ((Number) value).floatValue();
                                if (Math.abs(numericValue - targetHealth) < 5.0f) {
                                    result.add(accessor);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception ignored) {
        }

        return result;
    }


    /**
     * Same class walk as findNearbyNumericAccessors, but it selects by field name. The blacklist
     * is checked first, then a keyword must appear, then the value must be a Number, whatever its
     * size.
     */
    private static List<EntityDataAccessor<?>> findHealthKeywordAccessors(LivingEntity entity) {
        List<EntityDataAccessor<?>> result = new ArrayList<>();

        try {
            int vanillaHealthId = getVanillaHealthId();
            if (vanillaHealthId == -1) return result;

            Class<?> clazz = entity.getClass();
            while (clazz != null && clazz != Object.class) {
                for (Field field : clazz.getDeclaredFields()) {
                    try {
                        field.setAccessible(true);

                        if (EntityDataAccessor.class.isAssignableFrom(field.getType()) &&
                                Modifier.isStatic(field.getModifiers())) {

                            EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);
                            if (accessor.m_135015_() == vanillaHealthId) continue;

                            String fieldName = field.getName().toLowerCase();

                            boolean inBlacklist = HEALTH_BLACKLIST.stream()
                                    .anyMatch(fieldName::contains);
                            if (inBlacklist) continue;

                            boolean hasHealthKeyword = HEALTH_KEYWORDS.stream()
                                    .anyMatch(fieldName::contains);
                            if (!hasHealthKeyword) continue;

                            Object value = entity.m_20088_().m_135370_(accessor);
                            if (value instanceof Number) {
                                result.add(accessor);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception ignored) {
        }

        return result;
    }


    /**
     * Writes only for the three serializers compared here, cast to each accessor's type. Int
     * accessors get the truncated value, so 19.7 becomes 19. Any other serializer, or an exception
     * from m_135381_, gives false.
     */
    private static boolean setAccessorValue(LivingEntity entity, EntityDataAccessor<?> accessor, float expectedHealth) {
        try {
            EntityDataSerializer<?> serializer = accessor.m_135016_();

            if (serializer == EntityDataSerializers.f_135029_) {
                EntityDataAccessor<Float> floatAccessor = (EntityDataAccessor<Float>) accessor;
                entity.m_20088_().m_135381_(floatAccessor, expectedHealth);
                return true;
            }

            if (serializer == EntityDataSerializers.f_135028_) {
                EntityDataAccessor<Integer> intAccessor = (EntityDataAccessor<Integer>) accessor;
                entity.m_20088_().m_135381_(intAccessor, (int) expectedHealth);
                return true;
            }

            if (serializer == EntityDataSerializers.f_135040_) {
                EntityDataAccessor<Double> doubleAccessor = (EntityDataAccessor<Double>) accessor;
                entity.m_20088_().m_135381_(doubleAccessor, (double) expectedHealth);
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }


    /**
     * Looks up DATA_HEALTH_ID by that name on LivingEntity. If no such field exists, it takes the
     * first static accessor declared there whose serializer is f_135029_, in the order
     * getDeclaredFields returns them, and returns -1 if none is found.
     */
    private static int getVanillaHealthId() {
        if (VANILLA_HEALTH_ID_CACHE != null) {
            return VANILLA_HEALTH_ID_CACHE;
        }

        int healthId = -1;

        try {
            try {
                Field dataHealthIdField = LivingEntity.class.getDeclaredField("DATA_HEALTH_ID");
                dataHealthIdField.setAccessible(true);
                // 静态字段的 get 方法第一个参数传 null
                EntityDataAccessor<Float> dataAccessor = (EntityDataAccessor<Float>) dataHealthIdField.get(null);
                healthId = dataAccessor.m_135015_();
            } catch (NoSuchFieldException e) {
                // 字段名不可用时，取 LivingEntity 中第一个浮点型的静态访问器
                for (Field field : LivingEntity.class.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) &&
                            EntityDataAccessor.class.isAssignableFrom(field.getType())) {

                        field.setAccessible(true);
                        try {
                            EntityDataAccessor<?> potentialAccessor = (EntityDataAccessor<?>) field.get(null);
                            if (potentialAccessor.m_135016_() == EntityDataSerializers.f_135029_) {
                                healthId = potentialAccessor.m_135015_();
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            if (healthId != -1) {
                VANILLA_HEALTH_ID_CACHE = healthId;
            }
        } catch (Exception ignored) {
        }

        return healthId;
    }


    /**
     * Runs the same stages gated by its arguments. maxStages below 1 fails at once; 2 adds the
     * cached fields and the accessor search; 3 adds detection and 4 adds scanning plus the forced
     * fallback, but only when both enableUnsafe and enableAggressive are set. Players get no
     * special handling here, and Unsafe availability is not checked before stages 3 and 4; for
     * example, maxStages 3 with both flags set runs stages 1 to 3 and never the fallback.
     */
    public static boolean setEntityHealthAdvanced(LivingEntity entity, float targetHealth,
                                                  boolean enableUnsafe, boolean enableAggressive,
                                                  int maxStages) {
        if (entity == null || !entity.m_6084_() || maxStages < 1) {
            return false;
        }

        try {
            if (stage1_DirectHealth(entity, targetHealth, enableUnsafe)) return true;
            if (maxStages >= 2) {
                if (DynamicHealthDetector.tryUsingCachedFields(entity, targetHealth)) return true;
                if (stage2_EntityDataSearch(entity, targetHealth)) return true;
            }
            if (maxStages >= 3 && enableUnsafe && enableAggressive) {
                if (stage3_DynamicDetection(entity, targetHealth)) return true;
            }
            if (maxStages >= 4 && enableUnsafe && enableAggressive) {
                if (stage4_ActiveScanning(entity, targetHealth)) return true;
                return stageFallback_UnsafeForce(entity, targetHealth);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Counts the entities for which setEntityHealth succeeded; a null entry counts as a failure,
     * while a null collection throws.
     */
    public static int setHealthForEntities(Collection<LivingEntity> entities, float targetHealth) {
        int successCount = 0;

        for (LivingEntity entity : entities) {
            if (setEntityHealth(entity, targetHealth)) {
                successCount++;
            }
        }

        return successCount;
    }


    /**
     * Builds diagnostic lines with Chinese labels. The value search uses the entity's current
     * health, so it lists accessors within 5 of it, and an accessor matched by both searches is
     * listed twice. An error ends the list with a message line instead of throwing.
     */
    public static List<String> getHealthFieldInfo(LivingEntity entity) {
        List<String> info = new ArrayList<>();

        if (entity == null) return info;

        try {
            info.add("实体: " + entity.m_7755_().getString());
            info.add("当前生命值: " + entity.m_21223_());
            info.add("最大生命值: " + entity.m_21233_());

            int vanillaHealthId = getVanillaHealthId();
            info.add("原版生命值ID: " + vanillaHealthId);

            List<EntityDataAccessor<?>> allAccessors = new ArrayList<>();
            allAccessors.addAll(findNearbyNumericAccessors(entity, entity.m_21223_()));
            allAccessors.addAll(findHealthKeywordAccessors(entity));

            info.add("发现的相关字段数: " + allAccessors.size());

            for (EntityDataAccessor<?> accessor : allAccessors) {
                Object value = entity.m_20088_().m_135370_(accessor);
                info.add(String.format("  ID: %d, 值: %s, 类型: %s",
                        accessor.m_135015_(), value,
                        value != null ? value.getClass().getSimpleName() : "null"));
            }

        } catch (Exception e) {
            info.add("获取信息时出错: " + e.getMessage());
        }

        return info;
    }


    /**
     * After this, the next id lookup reflects again, and DynamicHealthDetector's caches are
     * cleared as well.
     */
    public static void clearCache() {
        VANILLA_HEALTH_ID_CACHE = null;
        DynamicHealthDetector.clearAllCaches();
    }
}
