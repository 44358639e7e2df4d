/*
 * Writes entity state directly through sun.misc.Unsafe, which the static initializer reads
 * reflectively from theUnsafe. Each call looks up field offsets by declared name through
 * getFieldOffset, so those names must match the runtime field names. Health goes from entity to
 * entityData to itemsById to entry HEALTH_DATA_ID to its value, and writes also set that item's
 * dirty flag and the container's isDirty flag. Teleport and death helpers write position,
 * rotation, bounding box and death fields, then send packets on the server. Most public methods
 * turn failures into false, null or 0 instead of throwing.
 */
package obvonia.unit.combat.util;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import sun.misc.Unsafe;

@SuppressWarnings("deprecation")
public class UnsafeUtil {

    private static final Unsafe UNSAFE;

    /**
     * Key looked up in itemsById by both the health read and the health write.
     */
    private static final int HEALTH_DATA_ID = 9;

    static {
        // A failure here aborts class initialization, so UNSAFE is never null once the class can
        // be used, and isUnsafeAvailable returns true whenever it can be called.
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (Unsafe) f.get(null);
        } catch (Throwable t) {
            throw new RuntimeException("Failed to initialize Unsafe", t);
        }
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses, so callers pass the
     * declaring class. A missing name throws NoSuchFieldException, which every caller catches, and
     * nothing is cached between calls.
     */
    private static long getFieldOffset(Class<?> clazz, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return UNSAFE.objectFieldOffset(field);
    }

    // ==================== 通用 Unsafe 字段操作方法 ====================

    public static boolean setDoubleField(Object target, Field field, double value) {
        if (target == null || field == null) return false;
        try {
            long offset = UNSAFE.objectFieldOffset(field);
            UNSAFE.putDouble(target, offset, value);
            return true;
        } catch (Throwable t) {
            try {
                field.setAccessible(true);
                field.setDouble(target, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Same two-step write as setDoubleField, for a field declared float.
     */
    public static boolean setFloatField(Object target, Field field, float value) {
        if (target == null || field == null) return false;
        try {
            long offset = UNSAFE.objectFieldOffset(field);
            UNSAFE.putFloat(target, offset, value);
            return true;
        } catch (Throwable t) {
            try {
                field.setAccessible(true);
                field.setFloat(target, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Same two-step write as setDoubleField, for a field declared int.
     */
    public static boolean setIntField(Object target, Field field, int value) {
        if (target == null || field == null) return false;
        try {
            long offset = UNSAFE.objectFieldOffset(field);
            UNSAFE.putInt(target, offset, value);
            return true;
        } catch (Throwable t) {
            try {
                field.setAccessible(true);
                field.setInt(target, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    // ==================== 生命值操作 ====================

    /**
     * 使用 Unsafe 直接修改实体血量（底层方法）
     * 直接操作内存中的数值，绕过 Minecraft 的 setHealth 逻辑
     *
     * @param entity 要修改血量的实体
     * @param health 要设置的血量值
     * @return 是否成功
     */
    public static boolean UnsafeSetHealth(LivingEntity entity, float health) {
        if (entity == null) return false;

        // setEntityHealthDirect catches its own errors and returns false when any hop along the
        // chain is null.
        try {
            // 直接替换 SynchedEntityData 中 DataItem 的值为 float
            return setEntityHealthDirect(entity, health);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns null for a null entity, a missing hop, or a stored value that is not a Float.
     */
    public static Float UnsafeGetHealth(LivingEntity entity) {
        if (entity == null) return null;

        try {
            return getEntityHealthDirect(entity);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 直接替换 DataItem 中的值为任意 float，不依赖类型检查
     *
     * @param entity 实体
     * @param health 要设置的血量值
     * @return 是否成功
     */
    private static boolean setEntityHealthDirect(LivingEntity entity, float health) {
        if (entity == null) return false;

        try {
            // 获取 SynchedEntityData
            long entityDataOffset = getFieldOffset(Entity.class, "entityData");
            Object synchedData = UNSAFE.getObject(entity, entityDataOffset);
            if (synchedData == null) return false;

            // 获取 itemsById
            long itemsByIdOffset = getFieldOffset(synchedData.getClass(), "itemsById");
            Object itemsMap = UNSAFE.getObject(synchedData, itemsByIdOffset);
            if (itemsMap == null) return false;

            // 获取 key 为 9 的 DataItem
            Object dataItem = getMapEntry(itemsMap, HEALTH_DATA_ID);
            if (dataItem == null) return false;

            // 获取 DataItem 的 value 字段偏移量
            Class<?> dataItemClass = dataItem.getClass();
            long valueOffset = getFieldOffset(dataItemClass, "value");
            long dataItemDirtyOffset = getFieldOffset(dataItemClass, "dirty");

            // 直接强行替换 value 值，不管原来是什么类型
            UNSAFE.putObject(dataItem, valueOffset, health);
            UNSAFE.putBoolean(dataItem, dataItemDirtyOffset, true);

            // 同步状态
            long synchedDirtyOffset = getFieldOffset(synchedData.getClass(), "isDirty");
            UNSAFE.putBoolean(synchedData, synchedDirtyOffset, true);

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 直接读取实体的生命值
     *
     * @param entity 实体
     * @return 实体的生命值，如果获取失败返回null
     */
    private static Float getEntityHealthDirect(LivingEntity entity) {
        if (entity == null) return null;

        try {
            // 获取 SynchedEntityData
            long entityDataOffset = getFieldOffset(Entity.class, "entityData");
            Object synchedData = UNSAFE.getObject(entity, entityDataOffset);
            if (synchedData == null) return null;

            // 获取 itemsById
            long itemsByIdOffset = getFieldOffset(synchedData.getClass(), "itemsById");
            Object itemsMap = UNSAFE.getObject(synchedData, itemsByIdOffset);
            if (itemsMap == null) return null;

            // 获取 key 为 9 的 DataItem
            Object dataItem = getMapEntry(itemsMap, HEALTH_DATA_ID);
            if (dataItem == null) return null;

            // 获取 DataItem 的 value 字段
            Class<?> dataItemClass = dataItem.getClass();
            long valueOffset = getFieldOffset(dataItemClass, "value");
            Object value = UNSAFE.getObject(dataItem, valueOffset);

            // A value written by setEntityHealthDirect is a Float, so it reads back unchanged.
            if (value instanceof Float) {
                return (Float) value;
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    // ==================== 传送操作 ====================

    /**
     * 使用 Unsafe 直接传送实体（先经 setPos 更新方块、区块位置与区段追踪）
     * 直接修改内存中的位置数据
     *
     * @param entity 要传送的实体
     * @param x 新的 X 坐标
     * @param y 新的 Y 坐标
     * @param z 新的 Z 坐标
     * @return 是否成功
     */
    public static boolean UnsafeTeleport(Entity entity, double x, double y, double z) {
        if (entity == null) return false;
        // Keeps the current m_146908_ and m_146909_ values as yaw and pitch.
        return UnsafeTeleport(entity, x, y, z, entity.m_146908_(), entity.m_146909_());
    }

    /**
     * 使用 Unsafe 直接传送实体（先经 setPos 更新方块、区块位置与区段追踪）
     * 直接修改内存中的位置和视角数据
     *
     * @param entity 要传送的实体
     * @param x 新的 X 坐标
     * @param y 新的 Y 坐标
     * @param z 新的 Z 坐标
     * @param yaw 新的偏航角（Y轴旋转）
     * @param pitch 新的俯仰角（X轴旋转）
     * @return 是否成功
     */
    public static boolean UnsafeTeleport(Entity entity, double x, double y, double z, float yaw, float pitch) {
        if (entity == null) return false;

        try {
            // 获取实体位置字段偏移量
            long positionOffset = getFieldOffset(Entity.class, "position");
            long xOldOffset = getFieldOffset(Entity.class, "xOld");
            long yOldOffset = getFieldOffset(Entity.class, "yOld");
            long zOldOffset = getFieldOffset(Entity.class, "zOld");
            long yRotOffset = getFieldOffset(Entity.class, "yRot");
            long xRotOffset = getFieldOffset(Entity.class, "xRot");
            long yRotOldOffset = getFieldOffset(Entity.class, "yRotO");
            long xRotOldOffset = getFieldOffset(Entity.class, "xRotO");
            long bbOffset = getFieldOffset(Entity.class, "bb");

            // 构建新的 Vec3 位置
            Vec3 newPosition = new Vec3(x, y, z);

            // setPos 更新方块位置、区块位置与区段追踪，下面仍直接写入内存
            entity.m_6034_(x, y, z);

            // 直接修改内存中的数据
            UNSAFE.putObject(entity, positionOffset, newPosition);

            // 同时更新 xOld, yOld, zOld
            UNSAFE.putDouble(entity, xOldOffset, x);
            UNSAFE.putDouble(entity, yOldOffset, y);
            UNSAFE.putDouble(entity, zOldOffset, z);

            // 更新视角
            UNSAFE.putFloat(entity, yRotOffset, yaw);
            UNSAFE.putFloat(entity, xRotOffset, pitch);
            // The old rotation fields receive the same yaw and pitch as the current ones.
            UNSAFE.putFloat(entity, yRotOldOffset, yaw);
            UNSAFE.putFloat(entity, xRotOldOffset, pitch);

            // 更新边界框
            AABB newBoundingBox = entity.m_6972_(entity.m_20089_()).m_20384_(x, y, z);
            UNSAFE.putObject(entity, bbOffset, newBoundingBox);

            // 如果是服务器端，需要发送传送数据包给所有追踪该实体的玩家
            if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                // 发送实体传送数据包给所有追踪该实体的玩家
                ClientboundTeleportEntityPacket teleportPacket = new ClientboundTeleportEntityPacket(entity);
                serverLevel.m_7726_().m_8445_(entity, teleportPacket);

                // 如果是玩家自己传送，发送 PositionPacket
                if (entity instanceof ServerPlayer player) {
                    player.f_8906_.m_9774_(x, y, z, yaw, pitch);
                }
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // ==================== 死亡效果 ====================

    /**
     * 使用 Unsafe 直接修改 dead 字段（底层方法）
     * 不触发任何 Minecraft 的死亡逻辑和检查
     *
     * @param entity 要修改的实体
     * @param damageSource 伤害来源
     * @return 是否成功
     */
    public static boolean UnsafeSetDead(LivingEntity entity, DamageSource damageSource) {
        // Sets dead to true and hurtTime and hurtDuration to 10. It stores the damage source and,
        // if m_7640_ is a Player, that player as well. Health is left untouched.
        if (entity == null) return false;

        try {
            // 获取 dead 字段偏移量
            long deadOffset = getFieldOffset(LivingEntity.class, "dead");
            long hurtTimeOffset = getFieldOffset(LivingEntity.class, "hurtTime");
            long hurtDurationOffset = getFieldOffset(LivingEntity.class, "hurtDuration");

            // 直接修改 dead 字段
            UNSAFE.putBoolean(entity, deadOffset, true);

            // 设置 hurtTime 和 hurtDuration
            UNSAFE.putInt(entity, hurtTimeOffset, 10);
            UNSAFE.putInt(entity, hurtDurationOffset, 10);

            // 设置 lastDamageSource
            if (damageSource != null) {
                // This lookup comes after the writes above, so if it throws, dead and the hurt
                // fields stay set while the method returns false.
                long lastDamageSourceOffset = getFieldOffset(LivingEntity.class, "lastDamageSource");
                UNSAFE.putObject(entity, lastDamageSourceOffset, damageSource);

                // 设置 lastHurtByPlayer
                Entity directEntity = damageSource.m_7640_();
                if (directEntity instanceof Player player) {
                    long lastHurtByPlayerOffset = getFieldOffset(LivingEntity.class, "lastHurtByPlayer");
                    UNSAFE.putObject(entity, lastHurtByPlayerOffset, player);
                }
            }

            // 同步实体数据到客户端
            if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                long entityDataOffset = getFieldOffset(Entity.class, "entityData");
                Object synchedData = UNSAFE.getObject(entity, entityDataOffset);
                if (synchedData != null) {
                    long isDirtyOffset = getFieldOffset(synchedData.getClass(), "isDirty");
                    UNSAFE.putBoolean(synchedData, isDirtyOffset, true);
                }

                serverLevel.m_7726_().m_8394_(entity,
                        new ClientboundSetEntityDataPacket(
                                entity.m_19879_(), entity.m_20088_().m_252804_()));
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 从 Map 中获取指定 key 的值
     *
     * @param map Map 对象
     * @param key 键
     * @return 对应的值
     */
    private static Object getMapEntry(Object map, int key) {
        // Int2ObjectMap is tried first so the int key needs no boxing; a plain Map gets a boxed
        // Integer key, and anything else gives null.
        if (map == null) return null;

        try {
            // 如果是 Int2ObjectMap，使用 get 方法
            if (map instanceof Int2ObjectMap) {
                return ((Int2ObjectMap<?>) map).get(key);
            }

            // 否则尝试使用标准 Map 的 get 方法
            if (map instanceof Map) {
                return ((Map<?, ?>) map).get(key);
            }

            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    // ==================== 状态检查方法 ====================

    public static boolean isUnsafeAvailable() {
        return UNSAFE != null;
    }

    /**
     * Returns how many fields were overwritten. The top level scans only fields declared on the
     * entity's runtime class, not those inherited from LivingEntity or Entity.
     */
    public static int forceModifyAllNumericFields(LivingEntity entity, float targetValue) {
        if (entity == null || UNSAFE == null) return 0;

        int modifiedCount = 0;
        try {
            // HashSet compares with equals, so a second object equal to one already scanned is
            // skipped.
            Set<Object> scannedObjects = new HashSet<>();
            modifiedCount = deepScanAndModify(entity, entity.getClass(), targetValue, scannedObjects, 0);
        } catch (Exception e) {
        }
        return modifiedCount;
    }

    private static int deepScanAndModify(Object target, Class<?> targetClass, float targetValue,
                                         Set<Object> scanned, int depth) {
        // The root is depth 0 and depths 0 to 3 are processed, so at most four levels of objects
        // are visited.
        if (depth > 3 || scanned.contains(target)) return 0;
        scanned.add(target);

        int modified = 0;
        try {
            Field[] fields = targetClass.getDeclaredFields();

            for (Field field : fields) {
                try {
                    field.setAccessible(true);

                    int modifiers = field.getModifiers();
                    // Static and final fields are never written or descended into.
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }

                    Class<?> fieldType = field.getType();
                    Object currentValue = field.get(target);

                    // Int fields get the value truncated (2.7 becomes 2), while double fields get
                    // it widened exactly; boxed types receive autoboxed values.
                    if (isNumericField(field)) {
                        if (fieldType == float.class || fieldType == Float.class) {
                            field.set(target, targetValue);
                            modified++;
                        } else if (fieldType == double.class || fieldType == Double.class) {
                            field.set(target, (double) targetValue);
                            modified++;
                        } else if (fieldType == int.class || fieldType == Integer.class) {
                            field.set(target, (int) targetValue);
                            modified++;
                        }
                    } else if (currentValue != null && !isJavaType(currentValue.getClass())) {
                        modified += deepScanAndModify(currentValue, currentValue.getClass(), targetValue, scanned, depth + 1);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return modified;
    }

    /**
     * Only float, double and int, boxed or not; long, short and byte are not counted as numeric.
     */
    private static boolean isNumericField(Field field) {
        Class<?> type = field.getType();
        return type == float.class || type == double.class || type == int.class
                || type == Float.class || type == Double.class || type == Integer.class;
    }

    /**
     * Classes under the java., javax., jdk. or sun. prefixes, String, and primitives count as Java
     * types and are never descended into.
     */
    private static boolean isJavaType(Class<?> type) {
        return type.isPrimitive() ||
                type == String.class ||
                type.getName().startsWith("java.") ||
                type.getName().startsWith("javax.") ||
                type.getName().startsWith("jdk.") ||
                type.getName().startsWith("sun.");
    }


}
