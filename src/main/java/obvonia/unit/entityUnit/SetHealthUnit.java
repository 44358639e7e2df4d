/*
 * Forces a LivingEntity's health value through three escalating routes: the entity's own m_21153_
 * call, a direct write into the matching item of its SynchedEntityData, and finally raw writes to
 * instance fields found by a name-and-type scan. Class initialization resolves VarHandles for the
 * container's item map, each item's value and dirty flags, and the container's own dirty flag,
 * trying listed names before scanning declared fields. Two concurrent maps cache handles keyed by
 * "className#fieldName"; cacheHealthRelatedFields fills them, and the field-level setter and
 * getter then iterate over them. clearCache resets all of this shared state and resolves the
 * container handles again.
 */
package obvonia.unit.entityUnit;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Holds only static state, so every caller in the process shares the same handles and caches.
 */
public class SetHealthUnit {
    /**
     * Instance-field handles keyed by "className#fieldName", filled by the health field scan and
     * by the item accessor lookup, then scanned by key prefix in the field-level setter and
     * getter.
     */
    private static final Map<String, VarHandle> INSTANCE_VAR_HANDLE_CACHE = new ConcurrentHashMap<>();
    /**
     * Static-field handles under the same key format, used to read LivingEntity accessors and to
     * record static matches of the health scan.
     */
    private static final Map<String, VarHandle> STATIC_VAR_HANDLE_CACHE = new ConcurrentHashMap<>();

    /**
     * When this stays null, forceSetEntityDataVarHandle returns at once and forceSetHealth skips
     * the synced-data route.
     */
    private static VarHandle SYNCED_DATA_ITEMS_HANDLE = null;
    /**
     * Item-level handles; each stays null if its lookup fails, and forceSetEntityDataVarHandle
     * then skips that write.
     */
    private static VarHandle DATA_ITEM_VALUE_HANDLE = null;
    private static VarHandle DATA_ITEM_DIRTY_HANDLE = null;
    /**
     * Container-level boolean that is set to true after an item value changes; resolved by name
     * first, else by scanning for a boolean field.
     */
    private static VarHandle SYNCED_DATA_DIRTY_HANDLE = null;

    /**
     * Memoized accessor; null means not yet found, so the search runs again on the next call.
     */
    private static EntityDataAccessor<Float> HEALTH_DATA_ACCESSOR = null;
    /**
     * Set only after the field scan returns without throwing, so a failed scan is retried on the
     * next call.
     */
    private static boolean AGENT_INITIALIZED = false;

    static {
        // Runs once at class initialization, so the container handles are resolved before any
        // public method runs.
        initVarHandles();
    }

    private static void initVarHandles() {
        try {
            // privateLookupIn grants access to SynchedEntityData's private fields; if it throws,
            // the outer catch logs it and the remaining handles stay null.
            MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(
                    SynchedEntityData.class, MethodHandles.lookup());

            // findVarHandle needs the declared type to be exactly Map, so a field declared as a
            // Map subtype fails every name here and is left to the scan below.
            String[] possibleInstanceFieldNames = {"itemsById", "f_135338_", "entries", "dataItems"};
            for (String fieldName : possibleInstanceFieldNames) {
                try {
                    SYNCED_DATA_ITEMS_HANDLE = lookup.findVarHandle(SynchedEntityData.class, fieldName, Map.class);
                    System.out.println("[SetHealthUnit] 成功找到实例字段: " + fieldName);
                    break;
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                }
            }

            if (SYNCED_DATA_ITEMS_HANDLE == null) {
                // Falls back to the first non-static Map-typed field that yields a handle.
                SYNCED_DATA_ITEMS_HANDLE = findInstanceMapFieldVarHandle(SynchedEntityData.class);
            }

            // The value and dirty handles need the item class itself, which is resolved separately
            // because it is nested in the container.
            Class<?> dataItemClass = findDataItemClass();
            if (dataItemClass != null) {
                MethodHandles.Lookup dataItemLookup = MethodHandles.privateLookupIn(
                        dataItemClass, MethodHandles.lookup());

                try {
                    // The declared type must be exactly Object; a field declared with any other
                    // type fails and leaves the handle null.
                    DATA_ITEM_VALUE_HANDLE = dataItemLookup.findVarHandle(dataItemClass, "value", Object.class);
                    System.out.println("[SetHealthUnit] 成功找到DataItem.value字段");
                } catch (Exception e) {
                    System.err.println("[SetHealthUnit] 无法找到DataItem.value: " + e.getMessage());
                }

                try {
                    DATA_ITEM_DIRTY_HANDLE = dataItemLookup.findVarHandle(dataItemClass, "dirty", boolean.class);
                    System.out.println("[SetHealthUnit] 成功找到DataItem.dirty字段");
                } catch (Exception e) {
                    System.err.println("[SetHealthUnit] 无法找到DataItem.dirty: " + e.getMessage());
                }
            }

            String[] possibleBooleanFieldNames = {"dirty", "f_135339_", "isDirty"};
            for (String fieldName : possibleBooleanFieldNames) {
                try {
                    SYNCED_DATA_DIRTY_HANDLE = lookup.findVarHandle(SynchedEntityData.class, fieldName, boolean.class);
                    System.out.println("[SetHealthUnit] 成功找到boolean字段: " + fieldName);
                    break;
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                }
            }

            if (SYNCED_DATA_DIRTY_HANDLE == null) {
                // If no listed name resolves, the first non-static boolean field is used, whatever
                // its name.
                SYNCED_DATA_DIRTY_HANDLE = findInstanceBooleanFieldVarHandle(SynchedEntityData.class);
            }

        } catch (Exception e) {
            System.err.println("[SetHealthUnit] VarHandle初始化失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns a handle for the first non-static field whose type is Map or a subtype, passing the
     * field's own declared type so the exact-type rule of findVarHandle is met. getDeclaredFields
     * has no fixed order, so with several such fields the pick is not guaranteed. Returns null
     * when none qualifies or when the lookup cannot be obtained.
     */
    private static VarHandle findInstanceMapFieldVarHandle(Class<?> clazz) {
        try {
            MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(
                    clazz, MethodHandles.lookup());

            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) &&
                        Map.class.isAssignableFrom(field.getType())) {
                    try {
                        System.out.println("[SetHealthUnit] 尝试实例Map字段: " + field.getName());
                        return lookup.findVarHandle(clazz, field.getName(), field.getType());
                    } catch (Exception e) {
                        System.err.println("[SetHealthUnit] 无法为实例字段 " + field.getName() + " 创建VarHandle: " + e.getMessage());
                    }
                }
            }
            return null;
        } catch (Exception e) {
            System.err.println("[SetHealthUnit] 查找实例Map字段失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same scan as the Map variant, but only for fields declared as primitive boolean; a Boolean
     * wrapper field is skipped.
     */
    private static VarHandle findInstanceBooleanFieldVarHandle(Class<?> clazz) {
        try {
            MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(
                    clazz, MethodHandles.lookup());

            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) &&
                        field.getType() == boolean.class) {
                    try {
                        System.out.println("[SetHealthUnit] 尝试实例boolean字段: " + field.getName());
                        return lookup.findVarHandle(clazz, field.getName(), boolean.class);
                    } catch (Exception e) {
                        System.err.println("[SetHealthUnit] 无法为实例boolean字段 " + field.getName() + " 创建VarHandle: " + e.getMessage());
                    }
                }
            }
            return null;
        } catch (Exception e) {
            System.err.println("[SetHealthUnit] 查找实例boolean字段失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * Tries the listed binary names with Class.forName, then any nested class of SynchedEntityData
     * that declares a field named value; returns null if neither finds one.
     */
    private static Class<?> findDataItemClass() {
        String[] possibleClassNames = {
                "net.minecraft.network.syncher.SynchedEntityData$DataItem",
                "net.minecraft.network.syncher.SynchedEntityData$a",
                "net.minecraft.network.syncher.SynchedEntityData$Entry"
        };

        for (String className : possibleClassNames) {
            try {
                Class<?> clazz = Class.forName(className);
                System.out.println("[SetHealthUnit] 找到DataItem类: " + className);
                return clazz;
            } catch (ClassNotFoundException ignored) {
            }
        }

        // Fall back to any inner class that declares a "value" field
        System.out.println("[SetHealthUnit] 尝试从内部类查找DataItem类");
        Class<?>[] innerClasses = SynchedEntityData.class.getDeclaredClasses();
        for (Class<?> innerClass : innerClasses) {
            System.out.println("[SetHealthUnit] 检查内部类: " + innerClass.getName());
            try {
                // Only the presence of the name is checked, not its type; the later Object-typed
                // findVarHandle still decides whether the value handle resolves.
                innerClass.getDeclaredField("value");
                System.out.println("[SetHealthUnit] 找到可能的DataItem类: " + innerClass.getName());
                return innerClass;
            } catch (NoSuchFieldException ignored) {
            }
        }

        System.err.println("[SetHealthUnit] 未找到DataItem类");
        return null;
    }

    /**
     * Creates each handle at most once per key, but computeIfAbsent records nothing when the
     * function returns null, so a failed lookup is attempted again on every call. The key omits
     * the type, so a later request for the same field with another type receives the handle built
     * for the first type.
     */
    private static VarHandle getOrCreateInstanceVarHandle(Class<?> clazz, String fieldName, Class<?> fieldType) {
        String cacheKey = clazz.getName() + "#" + fieldName;
        return INSTANCE_VAR_HANDLE_CACHE.computeIfAbsent(cacheKey, k -> {
            try {
                MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(clazz, MethodHandles.lookup());
                System.out.println("[SetHealthUnit] 创建实例字段VarHandle: " + cacheKey);
                return lookup.findVarHandle(clazz, fieldName, fieldType);
            } catch (Exception e) {
                System.err.println("[SetHealthUnit] 无法创建实例字段VarHandle: " + cacheKey + " - " + e.getMessage());
                return null;
            }
        });
    }

    /**
     * Static counterpart with the same caching rules, built with findStaticVarHandle.
     */
    private static VarHandle getOrCreateStaticVarHandle(Class<?> clazz, String fieldName, Class<?> fieldType) {
        String cacheKey = clazz.getName() + "#" + fieldName;
        return STATIC_VAR_HANDLE_CACHE.computeIfAbsent(cacheKey, k -> {
            try {
                MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(clazz, MethodHandles.lookup());
                System.out.println("[SetHealthUnit] 创建静态字段VarHandle: " + cacheKey);
                return lookup.findStaticVarHandle(clazz, fieldName, fieldType);
            } catch (Exception e) {
                System.err.println("[SetHealthUnit] 无法创建静态字段VarHandle: " + cacheKey + " - " + e.getMessage());
                return null;
            }
        });
    }

    /**
     * An exception from the scan leaves the flag false, so the next call scans again.
     */
    public static void initAgentIfNeeded() {
        if (AGENT_INITIALIZED) return;

        try {
            cacheHealthRelatedFields();
            AGENT_INITIALIZED = true;
            System.out.println("[SetHealthUnit] Agent初始化完成");
        } catch (Exception e) {
            System.err.println("[SetHealthUnit] Agent初始化失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the static DATA_HEALTH_ID through a cached static handle and memoizes the accessor. If
     * the handle cannot be made or the read throws, it uses findHealthAccessorFallback, whose null
     * result is stored and so triggers a new search on the next call.
     */
    private static EntityDataAccessor<Float> getHealthDataAccessorVarHandle() {
        if (HEALTH_DATA_ACCESSOR != null) {
            return HEALTH_DATA_ACCESSOR;
        }

        try {
            VarHandle healthFieldHandle = getOrCreateStaticVarHandle(
                    LivingEntity.class, "DATA_HEALTH_ID", EntityDataAccessor.class);

            if (healthFieldHandle != null) {
                // get() with no coordinates reads the static field; the generic cast is unchecked
                // at runtime.
                HEALTH_DATA_ACCESSOR = (EntityDataAccessor<Float>) healthFieldHandle.get();
                System.out.println("[SetHealthUnit] 成功获取健康数据访问器: DATA_HEALTH_ID");
                return HEALTH_DATA_ACCESSOR;
            }
        } catch (Exception e) {
            System.err.println("[SetHealthUnit] 无法获取DATA_HEALTH_ID: " + e.getMessage());
        }

        HEALTH_DATA_ACCESSOR = findHealthAccessorFallback();
        return HEALTH_DATA_ACCESSOR;
    }

    /**
     * Scans LivingEntity's declared fields for static ones declared exactly as EntityDataAccessor,
     * and returns the first whose m_135016_() is the same object as
     * EntityDataSerializers.f_135029_, so the result depends on getDeclaredFields order. An
     * exception for one field skips only that field.
     */
    private static EntityDataAccessor<Float> findHealthAccessorFallback() {
        System.out.println("[SetHealthUnit] 使用备用方法查找健康访问器");
        try {
            for (Field field : LivingEntity.class.getDeclaredFields()) {
                if (field.getType() == EntityDataAccessor.class) {
                    try {
                        if (Modifier.isStatic(field.getModifiers())) {
                            VarHandle fieldHandle = getOrCreateStaticVarHandle(
                                    LivingEntity.class, field.getName(), EntityDataAccessor.class);
                            if (fieldHandle != null) {
                                EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) fieldHandle.get();
                                // The first static accessor with a float serializer is taken as health
                                if (accessor.m_135016_() == EntityDataSerializers.f_135029_) {
                                    System.out.println("[SetHealthUnit] 找到健康访问器: " + field.getName());
                                    return (EntityDataAccessor<Float>) accessor;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[SetHealthUnit] 备用查找方法失败: " + e.getMessage());
            e.printStackTrace();
        }

        System.err.println("[SetHealthUnit] 未找到健康访问器");
        return null;
    }

    /**
     * Finds the item whose accessor gives the same m_135015_() result, compared with ==, by
     * iterating the container's item map rather than indexing it. Once a match is found the method
     * returns, whether or not it wrote anything; with no match nothing changes. A write happens
     * only when ObjectUtils.notEqual reports a difference, so setting an equal value leaves both
     * dirty flags untouched.
     */
    public static <T> void forceSetEntityDataVarHandle(SynchedEntityData entityData,
                                                       EntityDataAccessor<T> entityDataAccessor,
                                                       T value) {
        if (entityDataAccessor == null || SYNCED_DATA_ITEMS_HANDLE == null) {
            System.err.println("[SetHealthUnit] 参数无效或VarHandle未初始化");
            return;
        }

        try {
            // Only the map's values are used, so its key type never matters here.
            Map<Integer, ?> itemsById = (Map<Integer, ?>) SYNCED_DATA_ITEMS_HANDLE.get(entityData);
            if (itemsById == null) {
                System.err.println("[SetHealthUnit] itemsById为null");
                return;
            }

            for (Object dataItem : itemsById.values()) {
                // Handles are cached per runtime item class, so items of one class share one cache
                // entry.
                Class<?> dataItemClass = dataItem.getClass();

                // Because null results are not cached, a class lacking these fields repeats all
                // five lookups for every item on every call.
                VarHandle accessorHandle = getOrCreateInstanceVarHandle(dataItemClass, "accessor", EntityDataAccessor.class);
                if (accessorHandle == null) {
                    String[] possibleAccessorNames = {"f_135341_", "id", "a", "param"};
                    for (String fieldName : possibleAccessorNames) {
                        accessorHandle = getOrCreateInstanceVarHandle(dataItemClass, fieldName, EntityDataAccessor.class);
                        if (accessorHandle != null) {
                            System.out.println("[SetHealthUnit] 使用备用字段名: " + fieldName);
                            break;
                        }
                    }
                }

                if (accessorHandle != null) {
                    EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) accessorHandle.get(dataItem);
                    if (accessor != null && accessor.m_135015_() == entityDataAccessor.m_135015_()) {
                        if (DATA_ITEM_VALUE_HANDLE != null) {
                            Object currentValue = DATA_ITEM_VALUE_HANDLE.get(dataItem);
                            if (ObjectUtils.notEqual(value, currentValue)) {
                                DATA_ITEM_VALUE_HANDLE.set(dataItem, value);
                                System.out.println("[SetHealthUnit] 成功设置DataItem.value");

                                // Each flag is set only if its handle resolved; the value write
                                // itself does not depend on them.
                                if (DATA_ITEM_DIRTY_HANDLE != null) {
                                    DATA_ITEM_DIRTY_HANDLE.set(dataItem, true);
                                }

                                if (SYNCED_DATA_DIRTY_HANDLE != null) {
                                    SYNCED_DATA_DIRTY_HANDLE.set(entityData, true);
                                }
                            }
                        }
                        // Returns after the first matching item even when the value was already
                        // equal or the value handle is null.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[SetHealthUnit] forceSetEntityDataVarHandle失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Walks from LivingEntity up through its superclasses, stopping before Object, and caches a
     * handle for each declared field whose lowercased name contains health, hp or life, or whose
     * lowercased simple type name contains float, double or int. For example, a field named maxHP
     * matches through hp, and an Integer field matches through int. Keys use the declaring class
     * name, which is what the prefix filters in the setter and getter compare against.
     */
    private static void cacheHealthRelatedFields() {
        System.out.println("[SetHealthUnit] 开始缓存健康相关字段");
        Class<?> clazz = LivingEntity.class;

        while (clazz != null && clazz != Object.class) {
            System.out.println("[SetHealthUnit] 检查类: " + clazz.getName());

            for (Field field : clazz.getDeclaredFields()) {
                String fieldName = field.getName();
                String typeName = field.getType().getSimpleName().toLowerCase();
                boolean isStatic = Modifier.isStatic(field.getModifiers());

                if (fieldName.toLowerCase().contains("health") ||
                        fieldName.toLowerCase().contains("hp") ||
                        fieldName.toLowerCase().contains("life") ||
                        typeName.contains("float") ||
                        typeName.contains("double") ||
                        typeName.contains("int")) {

                    try {
                        if (isStatic) {
                            // Static matches are cached here but never read by the setter or
                            // getter, which iterate only the instance cache.
                            VarHandle varHandle = getOrCreateStaticVarHandle(clazz, fieldName, field.getType());
                            if (varHandle != null) {
                                System.out.println("[SetHealthUnit] 缓存静态字段: " + clazz.getName() + "#" + fieldName);
                            }
                        } else {
                            // Passing field.getType() satisfies the exact-type rule, so these
                            // handles match their fields.
                            VarHandle varHandle = getOrCreateInstanceVarHandle(clazz, fieldName, field.getType());
                            if (varHandle != null) {
                                System.out.println("[SetHealthUnit] 缓存实例字段: " + clazz.getName() + "#" + fieldName);
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("[SetHealthUnit] 无法缓存字段 " + fieldName + ": " + e.getMessage());
                    }
                }
            }

            // Moving to the superclass includes inherited fields, each keyed under the class that
            // declares it.
            clazz = clazz.getSuperclass();
        }
        System.out.println("[SetHealthUnit] 字段缓存完成");
    }

    /**
     * Writes value into every cached instance handle whose key starts with the entity's runtime
     * class name, so a key "A#f" is visited when the entity's class name is A. Fields are written
     * as float, widened to double, or cast to int, which truncates toward zero: 7.9f becomes 7 and
     * -1.5f becomes -1. Handles of any other type, such as Integer or boolean, are left alone, and
     * a failure on one field is logged while the loop continues.
     */
    public static void setHealthFieldsVarHandle(LivingEntity entity, float value) {
        if (entity == null) return;

        initAgentIfNeeded();
        System.out.println("[SetHealthUnit] 尝试设置健康字段, 目标值: " + value);

        for (Map.Entry<String, VarHandle> entry : INSTANCE_VAR_HANDLE_CACHE.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(entity.getClass().getName())) {
                try {
                    VarHandle varHandle = entry.getValue();
                    Class<?> fieldType = varHandle.varType();

                    // varType compares against primitive classes only, so a Float wrapper field
                    // falls through every branch.
                    if (fieldType == float.class) {
                        varHandle.set(entity, value);
                        System.out.println("[SetHealthUnit] 设置float字段: " + key);
                    } else if (fieldType == double.class) {
                        varHandle.set(entity, (double) value);
                        System.out.println("[SetHealthUnit] 设置double字段: " + key);
                    } else if (fieldType == int.class) {
                        varHandle.set(entity, (int) value);
                        System.out.println("[SetHealthUnit] 设置int字段: " + key);
                    }
                } catch (Exception e) {
                    System.err.println("[SetHealthUnit] 无法设置字段 " + key + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Calls m_21153_ first and counts it as a success when a follow-up m_21223_() is within 0.01
     * of the target: a target of 10 with a readback of 10.005 differs by 0.005 and stops there,
     * while a readback of 9.5 escalates. Each later route runs only if the check after the
     * previous one still fails, and the final value is only logged, with no further attempt.
     */
    public static void forceSetHealth(LivingEntity entity, float value) {
        if (entity == null) return;

        System.out.println("[SetHealthUnit] 强制设置生命值: " + value);
        // Kept only for the log line that reports a failed first attempt.
        float originalHealth = entity.m_21223_();

        entity.m_21153_(value);
        float newHealth = entity.m_21223_();

        // Escalate: synced entity data first, then raw fields
        if (Math.abs(newHealth - value) > 0.01f) {
            System.out.println("[SetHealthUnit] 原版方法失败, 原值: " + originalHealth + ", 新值: " + newHealth + ", 目标: " + value);

            // Resolved here on demand, so the accessor lookup runs only once the first route has
            // failed.
            EntityDataAccessor<Float> healthAccessor = getHealthDataAccessorVarHandle();
            if (healthAccessor != null && SYNCED_DATA_ITEMS_HANDLE != null) {
                System.out.println("[SetHealthUnit] 尝试通过VarHandle设置同步数据");
                forceSetEntityDataVarHandle(entity.m_20088_(), healthAccessor, value);
            } else {
                System.err.println("[SetHealthUnit] healthAccessor或SYNCED_DATA_ITEMS_HANDLE为null");
            }

            // Re-read because forceSetEntityDataVarHandle returns nothing about whether it wrote.
            newHealth = entity.m_21223_();
            if (Math.abs(newHealth - value) > 0.01f) {
                System.out.println("[SetHealthUnit] 同步数据设置失败, 当前值: " + newHealth);
                setHealthFieldsVarHandle(entity, value);
            }
        } else {
            System.out.println("[SetHealthUnit] 原版方法成功");
        }

        float finalHealth = entity.m_21223_();
        System.out.println("[SetHealthUnit] 最终生命值: " + finalHealth + ", 目标: " + value + ", 差异: " + Math.abs(finalHealth - value));
    }

    /**
     * Passes value, 0 and the m_21233_() result to Mth.m_14036_ and forwards that result to
     * forceSetHealth, so all of forceSetHealth's escalation still applies.
     */
    public static void safeSetHealth(LivingEntity entity, float value) {
        if (entity == null) return;

        float maxHealth = entity.m_21233_();
        float safeValue = Mth.m_14036_(value, 0.0f, maxHealth);

        System.out.println("[SetHealthUnit] 安全设置生命值: " + safeValue + " (原始值: " + value + ", 最大生命值: " + maxHealth + ")");
        forceSetHealth(entity, safeValue);
    }

    /**
     * Starts from m_21223_() and, after ensuring the field scan has run, prefers the first cached
     * primitive float instance field under the entity's class prefix whose value lies between 0
     * and twice m_21233_(), inclusive. With a limit of 20, a field holding 35 is returned, while
     * one holding 41 or -1 is skipped. The concurrent map's iteration order decides which
     * qualifying field wins; if none qualifies, the m_21223_() value is returned, and a null
     * entity gives 0.
     */
    public static float getTrueHealthVarHandle(LivingEntity entity) {
        if (entity == null) return 0.0f;

        float health = entity.m_21223_();
        System.out.println("[SetHealthUnit] 原版获取生命值: " + health);

        initAgentIfNeeded();

        for (Map.Entry<String, VarHandle> entry : INSTANCE_VAR_HANDLE_CACHE.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(entity.getClass().getName())) {
                try {
                    VarHandle varHandle = entry.getValue();
                    Class<?> fieldType = varHandle.varType();

                    if (fieldType == float.class) {
                        float fieldValue = (float) varHandle.get(entity);
                        // Accept the first float field within a plausible health range
                        if (fieldValue >= 0.0f && fieldValue <= entity.m_21233_() * 2.0f) {
                            System.out.println("[SetHealthUnit] 通过VarHandle获取生命值: " + fieldValue + " (字段: " + key + ")");
                            return fieldValue;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return health;
    }

    /**
     * Empties both caches, nulls the memoized accessor and container handles, and clears the scan
     * flag, then re-resolves only the container handles; the accessor and the field scan are
     * rebuilt on demand by the next force or read call.
     */
    public static void clearCache() {
        INSTANCE_VAR_HANDLE_CACHE.clear();
        STATIC_VAR_HANDLE_CACHE.clear();
        HEALTH_DATA_ACCESSOR = null;
        AGENT_INITIALIZED = false;
        SYNCED_DATA_ITEMS_HANDLE = null;
        DATA_ITEM_VALUE_HANDLE = null;
        DATA_ITEM_DIRTY_HANDLE = null;
        SYNCED_DATA_DIRTY_HANDLE = null;
        System.out.println("[SetHealthUnit] 缓存已清除");
        // Until this returns, concurrent callers can see the handles as null and take their null
        // branches.
        initVarHandles();
    }
}
