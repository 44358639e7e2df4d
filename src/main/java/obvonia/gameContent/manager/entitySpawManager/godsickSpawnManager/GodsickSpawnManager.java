/*
 * Spawns configured custom mobs near players in every level that has players, picking the entity
 * types from the level's current phase as reported by ConversionPointsDataManager. Server ticks
 * drive it: a static counter runs one check every 20 ticks. The first check builds the
 * phase-to-config table once. Each check then advances, for each level with players, a counter for
 * each config of the current phase. When a counter reaches its interval, trySpawnMobs applies a
 * probability draw and a nearby-population cap, findSpawnPosition picks a column near a random
 * player and scans it top-down, and trySpawnSingleMob creates, places and adds the entity. Nothing
 * runs until getInstance has created the singleton, because the tick handler only forwards to an
 * existing instance.
 */
package obvonia.gameContent.manager.entitySpawManager.godsickSpawnManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.register.entityRegister;

/**
 * 天谴之子生成管理器
 * 管理天谴之子的生成逻辑，检测世界信仰阶段来控制生成配置
 * 支持多世界独立记录生成计时器
 */
@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GodsickSpawnManager {

    // 单例实例
    private static GodsickSpawnManager INSTANCE;

    // 阶段生成配置映射: 阶段值 -> 生成配置列表（支持多种实体类型）
    private final Map<Integer, List<SpawnConfig>> phaseSpawnConfigs = new ConcurrentHashMap<>();

    // 世界独立计时器: 世界 -> (实体类型字符串 -> 计时器计数)
    private final Map<ServerLevel, Map<String, Integer>> worldSpawnTimers = new ConcurrentHashMap<>();

    // 生成检查间隔（服务器tick）
    private static final int SPAWN_CHECK_INTERVAL = 20;

    // 调试标志
    private static final boolean DEBUG = true;

    // tick计数器
    private static int tickCounter = 0;

    // 初始化状态（只尝试一次）
    private boolean initialized = false;
    /**
     * Set before the first attempt, so a failed initialization is never retried; with initialized
     * still false, handleServerTick then returns on every later check and no spawning happens.
     */
    private boolean initializationAttempted = false;

    /**
     * 私有构造函数
     */
    private GodsickSpawnManager() {
        // 配置在首次处理服务器tick时延迟初始化
    }

    /**
     * 获取单例实例
     */
    public static GodsickSpawnManager getInstance() {
        // Creates the singleton on first call; onServerTick does nothing until this has run at
        // least once.
        if (INSTANCE == null) {
            INSTANCE = new GodsickSpawnManager();
        }
        return INSTANCE;
    }

    /**
     * 延迟初始化配置
     */
    private void lazyInitialize() {
        // Runs at most once. initializeDefaultConfigs catches its own exceptions, so configs
        // registered before such an exception remain and initialization still counts as done; only
        // an exception reaching the catch below leaves initialized false.
        if (!initialized && !initializationAttempted) {
            initializationAttempted = true;
            try {
                initializeDefaultConfigs();
                validateEntityTypes();
                initialized = true;
                for (Integer phase : phaseSpawnConfigs.keySet()) {
                    phase.intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 服务器tick事件处理器 - 在服务器端执行生成逻辑
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is counted, so tickCounter rises once per server tick and
        // handleServerTick runs on every 20th; spawn intervals are measured in these checks, so an
        // interval of 20 is 400 server ticks.
        if (event.phase == TickEvent.Phase.END) {
            tickCounter++;
            if (tickCounter >= SPAWN_CHECK_INTERVAL) {
                tickCounter = 0;
                if (INSTANCE != null) {
                    INSTANCE.handleServerTick(event);
                }
            }
        }
    }

    /**
     * 处理服务器tick
     */
    private void handleServerTick(TickEvent.ServerTickEvent event) {
        // 延迟初始化（如果还未初始化）
        if (!initialized) {
            lazyInitialize();
            // 如果初始化失败，跳过生成逻辑
            if (!initialized) {
                return;
            }
        }

        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }

        // 遍历所有世界
        for (ServerLevel level : server.m_129785_()) {
            // Levels with an empty player list are skipped, which also leaves their timers
            // unchanged until a player is present again.
            if (level == null || level.m_6907_().isEmpty()) {
                continue; // 跳过没有玩家的世界
            }

            // 处理单个世界的生成逻辑
            processLevelSpawning(level);
        }
    }


    /**
     * 处理单个世界的生成逻辑
     */
    private void processLevelSpawning(ServerLevel level) {

        // 检查游戏规则是否允许生成
        if (!level.m_46469_().m_46207_(GameRules.f_46134_)) {
            // When this game rule check fails, the level spawns nothing and its timers do not
            // advance.
            return;
        }

        // 再次检查玩家列表
        if (level.m_6907_().isEmpty()) {
            return;
        }

        // 获取当前世界的信仰阶段
        int currentPhase = ConversionPointsDataManager.getPhase(level);

        // 获取当前阶段的生成配置（支持多种实体类型）
        List<SpawnConfig> configs = getPhaseConfigs(currentPhase);
        // By default only phase 1 has configs, so any other phase, or a phase removed with
        // clearPhaseConfigs, ends processing here.
        if (configs.isEmpty()) {
            return;
        }

        // 初始化当前世界的计时器映射
        worldSpawnTimers.putIfAbsent(level, new ConcurrentHashMap<>());
        // The per-level map is created once and kept between checks; configs whose keys match
        // share one counter in it.
        Map<String, Integer> timers = worldSpawnTimers.get(level);

        // 为每种生成配置单独计数和生成
        for (SpawnConfig config : configs) {
            // 检查实体类型是否有效
            if (config.entityType == null) {
                continue;
            }

            // 为每个实体类型创建独立的计时器键
            // 注意：包含光照忽略属性，以区分不同配置
            String configKey = config.getConfigKey();

            // 获取或初始化当前世界该配置的计时器
            int timer = timers.getOrDefault(configKey, 0);
            timer++;

            // Trace with spawnInterval 20: after 20 checks the counter reaches 20 and an attempt
            // runs. Success resets it to 0, so the next attempt comes 20 checks later. Any failure
            // (probability miss, cap reached, or no spawnable position) sets it to 10, so the
            // retry comes after 10 more checks, about 200 server ticks.
            if (timer >= config.spawnInterval) {
                // 尝试生成天谴之子
                boolean spawned = trySpawnMobs(level, config);
                if (spawned) {
                    // 重置计时器
                    timer = 0;
                } else {
                    // 如果生成失败（可能达到数量上限），部分重置计时器
                    timer = config.spawnInterval / 2;
                }
            }

            // 更新全局计数表中的计时器
            timers.put(configKey, timer);
        }
    }

    /**
     * 初始化默认配置
     */
    private void initializeDefaultConfigs() {
        // All six default configs use phase 1, an interval of 20 checks, cap 10, batches of 2,
        // probability 1.0, BOTH heights and dark-only spawning. They differ only in entity type,
        // so each type keeps its own counter and its own cap.
        try {
            // 注册所有天谴之子类型的生成配置
            // 阶段1配置
            registerSpawnConfig(1, new SpawnConfig(
                    entityRegister.GODSICK_HUSK.get(),
                    20, // 每20次检查尝试生成一次
                    10, // 附近最多10个实例
                    2,  // 每次生成2个
                    1.0f, // 100%生成概率
                    SpawnLocation.BOTH,
                    false
            ));

            registerSpawnConfig(1, new SpawnConfig(
                    entityRegister.GODSICK_ZOMBIE.get(),
                    20, // 每20次检查尝试生成一次
                    10,  // 附近最多10个实例
                    2,  // 每次生成2个
                    1.0f, // 100%生成概率
                    SpawnLocation.BOTH,
                    false
            ));

            registerSpawnConfig(1, new SpawnConfig(
                    entityRegister.GODSICK_VILLAGER.get(),
                    20, // 每20次检查尝试生成一次
                    10,  // 附近最多10个实例
                    2,  // 每次生成2个
                    1.0f, // 100%生成概率
                    SpawnLocation.BOTH,
                    false
            ));

            registerSpawnConfig(1, new SpawnConfig(
                    entityRegister.GODSICK_PIG.get(),
                    20, // 每20次检查尝试生成一次
                    10,  // 附近最多10个实例
                    2,  // 每次生成2个
                    1.0f, // 100%生成概率
                    SpawnLocation.BOTH,
                    false
            ));

            registerSpawnConfig(1, new SpawnConfig(
                    entityRegister.GODSICK_SHEEP.get(),
                    20, // 每20次检查尝试生成一次
                    10,  // 附近最多10个实例
                    2,  // 每次生成2个
                    1.0f, // 100%生成概率
                    SpawnLocation.BOTH,
                    false
            ));

            registerSpawnConfig(1, new SpawnConfig(
                    entityRegister.GODSICK_COW.get(),
                    20, // 每20次检查尝试生成一次
                    10,  // 附近最多10个实例
                    2,  // 每次生成2个
                    1.0f, // 100%生成概率
                    SpawnLocation.BOTH,
                    false
            ));
        } catch (Exception e) {
            // An exception from any registration skips the ones after it; configs already added
            // stay registered.
            e.printStackTrace();
        }
    }

    /**
     * 验证所有实体类型是否有效
     */
    public void validateEntityTypes() {
        boolean allValid = true;
        for (Integer phase : phaseSpawnConfigs.keySet()) {
            for (SpawnConfig config : phaseSpawnConfigs.get(phase)) {
                if (config.entityType == null) {
                    allValid = false;
                }
            }
        }
    }

    /**
     * 注册生成配置
     *
     * @param phase 信仰阶段
     * @param config 生成配置
     */
    public void registerSpawnConfig(int phase, SpawnConfig config) {
        // Appends without checking for duplicates; each phase list is a plain ArrayList held
        // inside the concurrent map.
        phaseSpawnConfigs.computeIfAbsent(phase, k -> new ArrayList<>()).add(config);
    }

    /**
     * 注册生成配置（重载，方便使用）
     */
    public void registerSpawnConfig(int phase, EntityType<?> entityType,
                                    int spawnInterval, int maxCount, int spawnCount,
                                    float spawnProbability,
                                    SpawnLocation spawnLocation,
                                    boolean ignoreLight) {
        registerSpawnConfig(phase, new SpawnConfig(
                entityType, spawnInterval, maxCount, spawnCount,
                spawnProbability, spawnLocation, ignoreLight
        ));
    }

    /**
     * 清除指定阶段的配置
     */
    public void clearPhaseConfigs(int phase) {
        phaseSpawnConfigs.remove(phase);
    }

    /**
     * 获取指定阶段的生成配置列表
     */
    public List<SpawnConfig> getPhaseConfigs(int phase) {
        // The fallback is a fresh empty list that is not stored in the map, so adding to it
        // registers nothing; use registerSpawnConfig instead.
        return phaseSpawnConfigs.getOrDefault(phase, new ArrayList<>());
    }

    /**
     * 尝试在指定世界生成生物
     *
     * @param level 服务器世界
     * @param config 生成配置
     * @return 是否成功生成
     */
    private boolean trySpawnMobs(ServerLevel level, SpawnConfig config) {
        // 概率检查
        if (level.f_46441_.m_188501_() > config.spawnProbability) {
            // The draw comes from the level's random source; when it exceeds spawnProbability, the
            // attempt fails before any entities are counted.
            return false;
        }

        // 检查附近是否已经达到该生物的数量上限
        int currentCount = getEntityCount(level, config.entityType);
        // The cap is checked once before the batch, so with maxCount 10 and spawnCount 2 a count
        // of 9 still lets both spawn, reaching 11.
        if (currentCount >= config.maxCount) {
            return false;
        }

        // 尝试生成多只生物
        boolean spawned = false;
        // Each mob in the batch searches its own position, possibly around a different random
        // player; the batch counts as a success if at least one mob is added.
        for (int i = 0; i < config.spawnCount; i++) {
            if (trySpawnSingleMob(level, config)) {
                spawned = true;
            }
        }

        return spawned;
    }

    /**
     * 尝试生成单只生物
     */
    private boolean trySpawnSingleMob(ServerLevel level, SpawnConfig config) {
        // 找到生成位置
        BlockPos spawnPos = findSpawnPosition(level, config);
        if (spawnPos == null) {
            return false;
        }

        // 检查实体类型是否为null
        if (config.entityType == null) {
            return false;
        }

        try {
            // 创建实体
            Entity entity = config.entityType.m_20615_(level);
            if (entity == null) {
                return false;
            }

            // 设置位置
            entity.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);

            // 初始化实体（如果是Mob类型）
            if (entity instanceof Mob mob) {
                // Mobs are finalized with the NATURAL spawn type and the difficulty at the spawn
                // position before being added to the level.
                mob.m_6518_(level, level.m_6436_(spawnPos),
                        MobSpawnType.NATURAL, null, null);
            }

            // 将实体添加到世界
            // Returns whatever the level reports for adding the entity. An exception anywhere
            // above counts as a failed spawn.
            return level.m_7967_(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 寻找合适的生成位置
     */
    private BlockPos findSpawnPosition(ServerLevel level, SpawnConfig config) {
        // 随机选取一个玩家作为中心
        if (level.m_6907_().isEmpty()) {
            return null;
        }

        // The centre player is picked by a random index below the player count, so with several
        // players the spawns are spread among them.
        ServerPlayer player = level.m_6907_().get(
                level.f_46441_.m_188503_(level.m_6907_().size()));

        BlockPos center = player.m_20183_();
        // Up to 20 columns are tried; a failed column just moves on to the next, and exhausting
        // all 20 returns null.
        int attempts = 20; // 最大尝试次数

        for (int i = 0; i < attempts; i++) {
            // 在玩家周围随机找一个位置
            int x = center.m_123341_() + level.f_46441_.m_188503_(48) - 24; // 在玩家周围48x48范围内
            // Like x, z is offset by a random amount within a 48-wide window around the player;
            // subtracting 24 makes the window straddle the player instead of lying to one side.
            int z = center.m_123343_() + level.f_46441_.m_188503_(48) - 24;

            // 根据配置决定Y范围
            int minY, maxY;
            // UNDERGROUND tops out at min(centerY - 10, 40), so a player at y=30 gives a top of
            // 20. SURFACE starts at max(centerY - 10, 60), so a player at y=100 gives a start of
            // 90. The other end of each range comes from the level.
            switch (config.spawnLocation) {
                case UNDERGROUND:
                    minY = level.m_141937_() + 1;
                    maxY = Math.min(center.m_123342_() - 10, 40); // 地表以下，不超过Y=40
                    break;
                case SURFACE:
                    minY = Math.max(center.m_123342_() - 10, 60); // 地表附近
                    maxY = level.m_151558_() - 1;
                    break;
                case BOTH:
                default:
                    minY = level.m_141937_() + 1;
                    maxY = level.m_151558_() - 1;
                    break;
            }

            // An empty range skips the column and uses up one attempt, for example UNDERGROUND
            // when the player is so deep that centerY - 10 is at or below the lower bound.
            if (minY >= maxY) continue;

            // 寻找有效的Y坐标
            int y = findValidYSpawnPosition(level, x, z, minY, maxY);
            // Integer.MIN_VALUE is the sentinel the column scan returns when it finds no space.
            if (y == Integer.MIN_VALUE) continue;

            BlockPos testPos = new BlockPos(x, y, z);

            // 验证位置是否有效
            if (isValidSpawnPosition(level, testPos, config)) {
                // The first column whose chosen y passes isValidSpawnPosition wins. A failed
                // light, border or player-distance check does not try a lower y in the same
                // column.
                return testPos;
            }
        }

        return null;
    }

    /**
     * 寻找有效的Y生成位置
     */
    private int findValidYSpawnPosition(ServerLevel level, int x, int z, int minY, int maxY) {
        // 从上往下搜索
        for (int y = maxY; y >= minY; y--) {
            // Scanning down from maxY returns the highest y with a solid block below and open
            // blocks at y and y+1. With BOTH, the result is the topmost open floor in the column,
            // and floors beneath it are never reached from that column.
            BlockPos pos = new BlockPos(x, y, z);
            BlockPos below = pos.m_7495_();

            // 检查下方方块是否为实心方块
            if (level.m_8055_(below).m_280296_()) {
                // 检查生成位置是否有足够的空间（2格高空气）
                if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()) {
                    return y;
                }
            }
        }
        // 未找到（低于任何世界的高度，不会与有效的Y混淆）
        return Integer.MIN_VALUE;
    }

    /**
     * 验证生成位置是否有效
     */
    private boolean isValidSpawnPosition(ServerLevel level, BlockPos pos, SpawnConfig config) {
        // 检查世界边界
        if (!level.m_46739_(pos)) {
            return false;
        }

        // 检查光照条件（默认只在黑暗处生成）
        if (!config.ignoreLight && level.m_46803_(pos) > 7) {
            // Light above 7 rejects the position unless the config ignores light; all default
            // configs are dark-only.
            return false;
        }

        // 检查下方方块是否为实心方块
        BlockPos below = pos.m_7495_();
        // Repeats the floor and headroom checks of the column scan, so this method decides
        // validity by itself for any position it is given.
        if (!level.m_8055_(below).m_280296_()) {
            return false;
        }

        // 检查生成位置是否空气
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) {
            return false;
        }

        // 检查附近是否有玩家（避免紧贴玩家生成）
        for (ServerPlayer player : level.m_6907_()) {
            // A squared distance below 100 means within 10 blocks of any player in the level. At
            // the same height, a position 8 east and 6 north gives 64+36=100 and passes, while one
            // block closer fails.
            if (player.m_20183_().m_123331_(pos) < 100) { // 10格内不生成
                return false;
            }
        }

        return true;
    }

    /**
     * 获取所有玩家附近该类型生物的数量
     */
    private int getEntityCount(ServerLevel level, EntityType<?> entityType) {
        // 查找每个玩家的位置
        if (level.m_6907_().isEmpty()) {
            return 0;
        }
        // Positions are picked around a random player, so the cap counts around every player in
        // the level, each mob once.
        Set<Entity> entities = new HashSet<>();
        // Each box spans 50 blocks each way from the player's block position. The cap counts every
        // entity of the type inside those boxes, not only the ones spawned here.
        for (ServerPlayer player : level.m_6907_()) {
            // 在玩家周围100格见方的范围内查找该生物
            AABB searchArea = new AABB(
                    player.m_20183_().m_7918_(-50, -50, -50),
                    player.m_20183_().m_7918_(50, 50, 50)
            );

            entities.addAll(level.m_142425_(
                    entityType,
                    searchArea,
                    entity -> true
            ));
        }

        return entities.size();
    }

    /**
     * 世界卸载事件处理 - 清理该世界的计时器
     */
    public void onWorldUnload(Level level) {
        // Timers are keyed by the ServerLevel object, so once the entry is removed, a level loaded
        // again starts all its counters from zero; configs are not affected.
        if (level instanceof ServerLevel) {
            // 从数据结构中移除该世界的所有计时器，释放内存
            worldSpawnTimers.remove(level);
        }
    }

    /**
     * 生成配置类
     */
    public static class SpawnConfig {
        /**
         * Taken from the entity type's description id, or "unknown" for a null type; it forms the
         * first part of the counter key.
         */
        public final String entityId; // 实体描述ID
        public final EntityType<?> entityType;
        /**
         * Counted in spawn checks of 20 server ticks each, not in ticks.
         */
        public final int spawnInterval;      // 生成间隔（检查次数）
        public final int maxCount;          // 玩家附近最大数量
        public final int spawnCount;        // 每次生成数量
        public final float spawnProbability; // 生成概率 (0-1)
        public final SpawnLocation spawnLocation;
        public final boolean ignoreLight;   // 忽略光照条件

        public SpawnConfig(EntityType<?> entityType,
                          int spawnInterval,
                          int maxCount,
                          int spawnCount,
                          float spawnProbability,
                          SpawnLocation spawnLocation,
                          boolean ignoreLight) {
            this.entityType = entityType;
            this.entityId = entityType != null ? entityType.m_20675_() : "unknown";
            this.spawnInterval = spawnInterval;
            this.maxCount = maxCount;
            this.spawnCount = spawnCount;
            this.spawnProbability = spawnProbability;
            this.spawnLocation = spawnLocation;
            this.ignoreLight = ignoreLight;
        }

        /**
         * 获取配置的唯一键（包含实体ID、生成位置和光照条件）
         */
        public String getConfigKey() {
            // For the default configs the key is entityId followed by "_BOTH_DARK_ONLY". Two
            // configs for one type that differ in placement or light rule get separate counters,
            // while configs that differ only in interval, cap, count or probability share one.
            return entityId + "_" + spawnLocation.name() + "_" + (ignoreLight ? "IGNORE_LIGHT" : "DARK_ONLY");
        }
    }

    /**
     * 生成位置枚举
     */
    public enum SpawnLocation {
        /**
         * Selects the y range searched in findSpawnPosition; BOTH shares its branch with the
         * switch's default case.
         */
        UNDERGROUND,  // 地下
        SURFACE,      // 地表
        BOTH          // 两者都可以
    }
}
