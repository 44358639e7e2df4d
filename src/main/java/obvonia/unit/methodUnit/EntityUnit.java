package obvonia.unit.methodUnit;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sets health by writing the SynchedEntityData slot through an accessor found by reflection, then
 * runs follow-up calls for death, timers and players.
 */
public class EntityUnit {
    private static final Logger LOGGER = LogManager.getLogger();
    
    // Кэш для доступа к полю DATA_HEALTH_ID через рефлексию
    private static EntityDataAccessor<Float> HEALTH_DATA_ACCESSOR = null;
    /**
     * Filled once on first use and kept until resetDataAccessorCache. Static and not synchronized.
     */
    private static boolean dataAccessorInitialized = false;

    /**
     * Изменяет здоровье сущности путём прямого изменения SynchedEntityData
     * @param entity Сущность, здоровье которой нужно изменить
     * @param newHealth Новое здоровье
     * @return true если изменение прошло успешно, false при ошибке
     */
    public static boolean customSetHealth(LivingEntity entity, float newHealth) {
        // Проверка на null
        if (entity == null) {
            return false;
        }

        // Инициализация DataAccessor если ещё не сделано
        if (!initializeHealthDataAccessor()) {
            return false;
        }

        // Any exception is printed and reported as false. A negative request is stored as 0 but
        // compared against the original value, so -5 returns false even though 0 was written.
        try {
            // Получаем SynchedEntityData сущности через метод из Entity
            SynchedEntityData entityData = entity.m_20088_();
            
            boolean wasAlive = entity.m_6084_();
            
            // Изменяем значение здоровья в SynchedEntityData
            // Минимальное значение 0, максимальное не ограничиваем здесь
            entityData.m_135381_(HEALTH_DATA_ACCESSOR, Math.max(0.0F, newHealth));
            
            // Проверяем изменение
            float afterHealth = entityData.m_135370_(HEALTH_DATA_ACCESSOR);
            
            // Читаем здоровье через стандартный метод
            entity.m_21223_();
            // Players also get m_21153_ with the stored value. ServerPlayer receives it again in
            // triggerHealthUpdates.
            if (entity instanceof Player) {
                entity.m_21153_(afterHealth);
            }
            
            // Вызываем дополнительные методы для обновления состояния
            triggerHealthUpdates(entity, afterHealth, wasAlive);
            
            // Возвращаем true если здоровье действительно изменилось (с погрешностью)
            return Math.abs(afterHealth - newHealth) < 0.01F;
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Инициализация доступа к DATA_HEALTH_ID через рефлексию
     */
    private static boolean initializeHealthDataAccessor() {
        // Both the flag and the accessor must be set. resetDataAccessorCache clears both, which
        // forces a fresh lookup.
        if (dataAccessorInitialized && HEALTH_DATA_ACCESSOR != null) {
            return true;
        }
        
        try {
            // Пытаемся получить доступ к приватному полю DATA_HEALTH_ID из LivingEntity
            Field dataHealthField = LivingEntity.class.getDeclaredField("DATA_HEALTH_ID");
            // The field is static, so get(null) needs no instance.
            dataHealthField.setAccessible(true);
            
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Float> accessor = (EntityDataAccessor<Float>) dataHealthField.get(null);
            HEALTH_DATA_ACCESSOR = accessor;
            dataAccessorInitialized = true;
            return true;
            
        } catch (Exception e) {
            // Альтернативный метод: ищем по типу поля
            try {
                // Any exception inside this scan is caught by the outer empty catch and ends the
                // scan without trying the remaining fields.
                Field[] fields = LivingEntity.class.getDeclaredFields();
                for (Field field : fields) {
                    if (field.getType() == EntityDataAccessor.class) {
                        field.setAccessible(true);
                        EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);
                        
                        // Берём первый аксессор с сериализатором FLOAT
                        if (accessor.m_135016_() == EntityDataSerializers.f_135029_) {
                            try {
                                @SuppressWarnings("unchecked")
                                EntityDataAccessor<Float> floatAccessor = (EntityDataAccessor<Float>) accessor;
                                HEALTH_DATA_ACCESSOR = floatAccessor;
                                dataAccessorInitialized = true;
                                return true;
                            } catch (Exception ex) {
                                continue;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
            
            // Если не удалось найти через рефлексию, создаём новый аксессор
            try {
                // Создаём новый EntityDataAccessor с id 9
                HEALTH_DATA_ACCESSOR = new EntityDataAccessor<>(9, EntityDataSerializers.f_135029_);
                dataAccessorInitialized = true;
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }
    
    /**
     * Вызывает стандартные методы обновления здоровья
     */
    private static void triggerHealthUpdates(LivingEntity entity, float newHealth, boolean wasAlive) {
        // Death is triggered only when m_6084_() was true before the write, so repeated zero
        // writes do not repeat the call.
        if (newHealth <= 0.0F && wasAlive) {
            // Если здоровье стало 0, запускаем смерть
            entity.m_6667_(entity.m_269291_().m_269264_());
        }
        
        // Сбрасываем таймеры урона и смерти
        entity.f_20917_ = 0;
        // These three fields are cleared on every call, not only when health reaches 0.
        entity.f_20916_ = 0;
        entity.f_20919_ = 0;
        
        // Для игроков принудительно вызываем обновление здоровья
        if (entity instanceof ServerPlayer player) {
            player.m_21153_(newHealth);
            player.f_8906_.m_9953_();
        }
        
    }
    
    /**
     * Безопасное изменение здоровья (с ограничением по максимальному здоровью)
     * @param entity Сущность
     * @param newHealth Новое здоровье (будет ограничено максимальным здоровьем)
     * @param maxHealth Максимальное здоровье сущности
     * @return true если изменение прошло успешно
     */
    public static boolean customSetHealthSafely(LivingEntity entity, float newHealth, float maxHealth) {
        // min runs before max, so a negative maxHealth still gives 0. For example, 30 with max 20
        // gives 20.
        float clampedHealth = Math.max(0.0F, Math.min(newHealth, maxHealth));
        return customSetHealth(entity, clampedHealth);
    }
    
    /**
     * Специальный метод для игроков
     * @param player Игрок
     * @param health Новое здоровье
     * @return true если изменение прошло успешно
     */
    public static boolean customSetPlayerHealth(Player player, float health) {
        if (player == null) {
            return false;
        }
        
        boolean success = customSetHealth(player, health);
        
        // customSetHealth already handles null and m_21153_. These extra steps run only when the
        // stored value matched the request.
        if (success) {
            // Дополнительные шаги для игроков
            player.m_21153_(health);
            
            // Пересчитываем размеры сущности
            player.m_6210_();
        }
        
        return success;
    }
    
    /**
     * Получает текущее здоровье через SynchedEntityData
     * @param entity Сущность
     * @return текущее здоровье или 0 при ошибке
     */
    public static float getHealthViaSynchedData(LivingEntity entity) {
        // Returns 0 both for null and when no accessor could be set up. A read failure falls back
        // to m_21223_.
        if (entity == null || !initializeHealthDataAccessor()) {
            return 0.0F;
        }
        
        try {
            return entity.m_20088_().m_135370_(HEALTH_DATA_ACCESSOR);
        } catch (Exception e) {
            return entity.m_21223_(); // Fallback к стандартному методу
        }
    }
    
    /**
     * Сброс кэша DataAccessor
     */
    public static void resetDataAccessorCache() {
        // The next call repeats the reflection lookup.
        HEALTH_DATA_ACCESSOR = null;
        dataAccessorInitialized = false;
    }
}
