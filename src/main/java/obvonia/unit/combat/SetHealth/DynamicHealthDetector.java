package obvonia.unit.combat.SetHealth;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.DoublePredicate;

import net.minecraft.world.entity.LivingEntity;

import obvonia.unit.combat.util.UnsafeUtil;

/**
 * Finds the field that really holds the health of an entity whose health does not follow m_21153_,
 * by writing the target into candidate fields and reading m_21223_ back. Fields that worked are
 * kept per entity class, so later calls for that class write them straight away.
 */
public class DynamicHealthDetector {

    private static final Map<Class<?>, List<Field>> HEALTH_FIELD_CACHE = new ConcurrentHashMap<>();

    /**
     * Entities whose detection is under way; HealthManager unmarks them around each stage.
     */
    private static final Set<LivingEntity> MARKED_ENTITIES = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * Writes the target into the fields found earlier for this class. A cache that no longer moves
     * the health to the target (within 2) is dropped.
     */
    public static boolean tryUsingCachedFields(LivingEntity entity, float targetHealth) {
        List<Field> fields = HEALTH_FIELD_CACHE.get(entity.getClass());
        if (fields == null) return false;
        for (Field field : fields) writeNumber(entity, field, targetHealth);
        if (Math.abs(entity.m_21223_() - targetHealth) <= 2.0f) return true;
        HEALTH_FIELD_CACHE.remove(entity.getClass());
        return false;
    }

    public static void unmarkEntityForDetection(LivingEntity entity) {
        MARKED_ENTITIES.remove(entity);
    }

    /**
     * Tries only the numeric fields whose value equals the health the entity reports now.
     */
    public static void handleRealHealth(LivingEntity entity, float targetHealth) {
        MARKED_ENTITIES.add(entity);
        float currentHealth = entity.m_21223_();
        detect(entity, targetHealth, value -> Math.abs(value - currentHealth) < 0.01f);
    }

    /**
     * Tries every numeric instance field of the entity's class hierarchy.
     */
    public static void initiateActiveScanning(LivingEntity entity, float targetHealth) {
        MARKED_ENTITIES.add(entity);
        try {
            detect(entity, targetHealth, value -> true);
        } finally {
            unmarkEntityForDetection(entity);
        }
    }

    public static void clearAllCaches() {
        HEALTH_FIELD_CACHE.clear();
        MARKED_ENTITIES.clear();
    }

    /**
     * Writes the target into each candidate in turn; a field that brings m_21223_ closer to the
     * target keeps the value and is cached, any other gets its old value back.
     */
    private static void detect(LivingEntity entity, float targetHealth, DoublePredicate candidate) {
        List<Field> found = new ArrayList<>();
        scan:
        for (Class<?> clazz = entity.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !isNumber(field.getType())) continue;
                Number old = readNumber(entity, field);
                if (old == null || !candidate.test(old.floatValue())) continue;
                float before = Math.abs(entity.m_21223_() - targetHealth);
                writeNumber(entity, field, targetHealth);
                if (Math.abs(entity.m_21223_() - targetHealth) < before) {
                    found.add(field);
                } else {
                    writeNumber(entity, field, old.floatValue());
                }
                if (Math.abs(entity.m_21223_() - targetHealth) <= 2.0f) break scan;
            }
        }
        if (!found.isEmpty()) HEALTH_FIELD_CACHE.put(entity.getClass(), found);
    }

    private static boolean isNumber(Class<?> type) {
        return type == float.class || type == double.class || type == int.class;
    }

    private static Number readNumber(Object target, Field field) {
        try {
            field.setAccessible(true);
            return (Number) field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeNumber(Object target, Field field, float value) {
        if (field.getType() == float.class) UnsafeUtil.setFloatField(target, field, value);
        else if (field.getType() == double.class) UnsafeUtil.setDoubleField(target, field, value);
        else UnsafeUtil.setIntField(target, field, (int) value);
    }
}
