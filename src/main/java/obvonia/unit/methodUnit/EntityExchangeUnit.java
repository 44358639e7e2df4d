package obvonia.unit.methodUnit;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.gameContent.entity.Godsick.baseEntity.GodsickEntity;
import obvonia.unit.entityUnit.RemoveEntityUnit;

/**
 * Replaces a living entity on the server with a godsick entity chosen by id, or with godsick_fail,
 * and adds conversion points to world progress.
 */
public class EntityExchangeUnit {
    
    // Статический Map для хранения правил замены
    private static final Map<String, String> exchangeRules = new HashMap<>();
    
    // Статический блок инициализации правил замены
    static {
        // Keys are matched as substrings of the full id, so "minecraft:zombie_villager" matches
        // both "zombie" and "villager". HashMap iteration order is not defined, so which rule wins
        // for such ids is not fixed.
        exchangeRules.put("husk", "obvonia:godsick_husk");
        exchangeRules.put("zombie", "obvonia:godsick_zombie");
        exchangeRules.put("villager", "obvonia:godsick_villager");
        exchangeRules.put("human", "obvonia:godsick_zombie"); // люди -> зомби
        exchangeRules.put("pig", "obvonia:godsick_pig");
        exchangeRules.put("sheep", "obvonia:godsick_sheep");
        exchangeRules.put("cow", "obvonia:godsick_cow");
    }

    /**
     * Попытка заменить entity или сгенерировать мясо в зависимости от здоровья
     * @param entity Исходная живая сущность
     * @return false если entity null, мир клиентский, entity удалена, является игроком или Godsick-сущностью; иначе true
     */
    public static boolean tryConvertEntity(LivingEntity entity) {
        // Проверяем, что entity не null, мир серверный и сущность не удалена
        if (entity == null || entity.m_9236_().f_46443_ || entity.m_213877_()) {
            return false;
        }
        
        // 1. Исключаем игроков
        if (entity instanceof Player) {
            return false;
        }

        // Already converted entities are refused, so a result is never converted a second time.
        if (entity instanceof GodsickEntity) {
            return false;
        }
        // 2. Получаем ResourceLocation исходной сущности
        ResourceLocation sourceEntityId = EntityType.m_20613_(entity.m_6095_());
        if (sourceEntityId == null) {
            return false;
        }
        
        String sourceId = sourceEntityId.toString();
        
        // 3. Проверяем, есть ли замена для данной сущности
        for (Map.Entry<String, String> rule : exchangeRules.entrySet()) {
            String sourcePattern = rule.getKey();
            String targetEntityId = rule.getValue();
            
            // Если исходный ID содержит паттерн из правила
            if (sourceId.contains(sourcePattern)) {
                // Every rule match adds a flat 6 points, before the swap is attempted.
                ConversionPointsDataManager.addToWorldProgress(entity.m_9236_(),6);
                // 4. Выполняем замену
                exchangeEntity(entity, targetEntityId, (ServerLevel) entity.m_9236_());
                return true;
            }
        }
        
        // 5. Если замена не найдена - генерируем мясо в зависимости от здоровья
        generateMeatBasedOnHealth(entity, (ServerLevel) entity.m_9236_());
        // Entities that match no rule also return true, even when generateMeatBasedOnHealth leaves
        // them in place.
        return true;
    }
    /**
     * Always returns false.
     */
    public static boolean tryConvertToAssimilated(LivingEntity entity){
        return false;
    }
    /**
     * Always returns false.
     */
    public static boolean tryConvertToFeral(LivingEntity entity){
        return false;
    }
    /**
     * Выполняет замену сущности
     */
    private static void exchangeEntity(LivingEntity original, String targetEntityId, ServerLevel world) {
        // Получаем тип целевой сущности
        EntityType<?> targetType = ForgeRegistries.ENTITY_TYPES.getValue(
            new ResourceLocation(targetEntityId)
        );
        
        // An id missing from the registry leaves the original alive, although the 6 points were
        // already added.
        if (targetType == null) {
            return;
        }
        
        // Создаём новую сущность
        Entity newEntity = targetType.m_20615_(world);
        if (newEntity == null) {
            return;
        }
        
        // Копируем позицию и поворот головы
        newEntity.m_20359_(original);
        // Head rotation is copied separately from m_20359_.
        newEntity.m_5616_(original.m_6080_());
        
        // Спавним новую сущность
        world.m_7967_(newEntity);
        
        // Удаляем старую сущность
        RemoveEntityUnit.forceRemoveEntity(original);
    }
    
    /**
     * Добавляет правило замены
     */
    public static void addConversionRule(String fromPattern, String toEntityId) {
        // A key that already exists gets its target replaced. Rules are static and shared by every
        // caller.
        exchangeRules.put(fromPattern, toEntityId);
    }
    
    /**
     * Удаляет правило замены
     */
    public static void removeConversionRule(String fromPattern) {
        exchangeRules.remove(fromPattern);
    }
    private static void generateMeatBasedOnHealth(LivingEntity entity, ServerLevel world) {
        // The int cast truncates, so a max health of 5.9 counts as 5 and the entity is skipped
        // without any points.
        float maxHealth = (int) entity.m_21233_();
        if(maxHealth <= 5){
            return;
        }
        // Points are maxHealth / 10 + 2 in integer division: 20 gives 4, 6 gives 2.
        ConversionPointsDataManager.addToWorldProgress(entity.m_9236_(),(int) entity.m_21233_()/10+2);
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(
            new ResourceLocation("obvonia:godsick_fail")
        );

        // Создаём новую сущность
        Entity newEntity = entityType.m_20615_(world);
        if (newEntity == null) {
            return;
        }

        // Копируем позицию и поворот головы
        newEntity.m_20359_(entity);
        newEntity.m_5616_(entity.m_6080_());

        // Спавним новую сущность
        world.m_7967_(newEntity);

        // Удаляем старую сущность
        RemoveEntityUnit.forceRemoveEntity(entity);

    }
}
