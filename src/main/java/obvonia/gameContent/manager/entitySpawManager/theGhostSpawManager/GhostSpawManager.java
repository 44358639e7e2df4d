/*
 * Gives deaths of players, zombies, piglins and endermen a chance to spawn a GHOST_HUMAN entity.
 * Forge calls onEntityDeath for each LivingDeathEvent. It filters with isHumanoid, returns early
 * when the level's m_5776_ check is true, and compares a value drawn from m_213780_ against
 * SPAWN_CHANCE. When the value is below it, the ServerLevel and the dead entity go to
 * spawnGhostHuman, which creates the ghost three blocks above the body.
 */
package obvonia.gameContent.manager.entitySpawManager.theGhostSpawManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import obvonia.register.entityRegister;

@Mod.EventBusSubscriber
public class GhostSpawManager {

    private static final float SPAWN_CHANCE = 0.05f; // 5%

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        LivingEntity deadEntity = event.getEntity();

        // The type filter runs first, so deaths of other entities never touch the level or its
        // random source.
        if (!isHumanoid(deadEntity)) return;

        Level level = deadEntity.m_9236_();
        // The cast to ServerLevel below is made only after this check has returned false.
        if (level.m_5776_()) return;

        // The spawn happens only when the drawn value is strictly below SPAWN_CHANCE.
        if (level.m_213780_().m_188501_() < SPAWN_CHANCE) {
            spawnGhostHuman((ServerLevel) level, deadEntity);
        }
    }

    /**
     * The instanceof tests also match any subclass of these four types.
     */
    private static boolean isHumanoid(LivingEntity entity) {
        return entity instanceof Player ||
                entity instanceof Zombie ||
                entity instanceof Piglin ||
                entity instanceof EnderMan;
    }

    private static void spawnGhostHuman(ServerLevel level, LivingEntity deadEntity) {
        // Any exception from creating, placing or adding the ghost is caught below, so a failed
        // spawn never propagates out of the death event.
        try {
            if (deadEntity == null) {
                return;
            }

            // 获取幽灵人类的实体类型
            EntityType<?> ghostHumanType = entityRegister.GHOST_HUMAN.get();

            // A null type or a null created entity ends the method silently, with nothing spawned
            // and nothing logged.
            if (ghostHumanType != null) {
                // 创建实体实例
                Entity ghostHuman = ghostHumanType.m_20615_(level);

                if (ghostHuman != null) {

                    // 设置位置（比死亡位置高3格）
                    ghostHuman.m_7678_(
                            deadEntity.m_20185_(),
                            deadEntity.m_20186_() + 3.0,
                            deadEntity.m_20189_(),
                            deadEntity.m_146908_(),
                            deadEntity.m_146909_()
                    );

                    // 生成实体到世界
                    level.m_7967_(ghostHuman);

                    // 播放生成效果
                    level.m_46796_(2006, deadEntity.m_20183_(), 0);
                }
            }
        } catch (Exception e) {
            // Only the exception message is printed to standard error; the stack trace is dropped.
            System.err.println("生成幽灵时发生错误: " + e.getMessage());
        }
    }
}
