/*
 * Runs a timed mob spawner on the Forge server tick. Every 20th end-phase tick, the shared
 * instance (if one exists) loads its configs once, then walks each level that has players. For
 * each SpawnConfig allowed at the current time of day, a per-level counter keyed by getConfigKey
 * decides when to try a batch. trySpawnMobs applies a probability roll and a population cap, and
 * each single spawn searches near a random player for a spot, checks biome rules, then creates and
 * adds the entity. Counters live in worldSpawnTimers and are dropped by onWorldUnload or
 * clearAllConfigs.
 */
package obvonia.gameContent.manager.entitySpawManager.baseSpawManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import obvonia.register.entityRegister;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BaseSpawManager {

    /**
     * Created only by getInstance; until then onServerTick keeps counting ticks but never reaches
     * handleServerTick.
     */
    private static BaseSpawManager INSTANCE;

    // 刷怪配置
    private final List<SpawnConfig> spawnConfigs = new ArrayList<>();
    /**
     * Per level, maps each getConfigKey string to the number of spawn checks since that counter
     * was last reset. A level's inner map is created the first time the level is processed.
     */
    private final Map<ServerLevel, Map<String, Integer>> worldSpawnTimers = new ConcurrentHashMap<>();

    /**
     * Spawn checks are this many end-phase server ticks apart; every SpawnConfig.spawnInterval is
     * measured in checks, so an interval of 3 means 60 ticks.
     */
    private static final int SPAWN_CHECK_INTERVAL = 20;
    private static final boolean DEBUG = true;

    /**
     * Static and shared by all levels: it counts end-phase ticks and resets to 0 when a check
     * runs.
     */
    private static int tickCounter = 0;
    private boolean initialized = false;
    /**
     * Set before the attempt, so an exception during setup is never retried; initialized then
     * stays false and handleServerTick returns early on every later check.
     */
    private boolean initializationAttempted = false;

    private BaseSpawManager() {
        // 不在构造函数中初始化
    }

    public static BaseSpawManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BaseSpawManager();
        }
        return INSTANCE;
    }

    /**
     * Runs the setup at most once. Success sets initialized; failure is logged and leaves the
     * manager inert.
     */
    private void lazyInitialize() {
        if (!initialized && !initializationAttempted) {
            initializationAttempted = true;
            try {
                initializeDefaultConfigs();
                // 验证实体类型
                validateEntityTypes();
                initialized = true;
                System.out.println("[BaseSpawnManager] 初始化完成，已加载 " + spawnConfigs.size() + " 个刷怪配置");
            } catch (Exception e) {
                System.err.println("[BaseSpawnManager] 初始化失败:");
                e.printStackTrace();
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is counted, so each server tick adds exactly one.
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        if (tickCounter >= SPAWN_CHECK_INTERVAL) {
            tickCounter = 0;

            if (INSTANCE != null) {
                INSTANCE.handleServerTick(event);
            }
        }
    }

    private void handleServerTick(TickEvent.ServerTickEvent event) {
        if (!initialized) {
            lazyInitialize();
            if (!initialized) return;
        }

        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            if (level == null || level.m_6907_().isEmpty()) continue;
            processLevelSpawning(level);
        }
    }

    private void processLevelSpawning(ServerLevel level) {
        // The whole level is skipped while the boolean game rule GameRules.f_46134_, read through
        // m_46469_, is false.
        if (!level.m_46469_().m_46207_(GameRules.f_46134_)) return;
        if (level.m_6907_().isEmpty()) return;

        // 检查昼夜周期
        long dayTime = level.m_46468_() % 24000L;
        // Night is the open range 13000 to 23000 of the value modulo 24000: 13500 is night, 13000
        // is day, and 24500 becomes 500, which is day.
        boolean isNight = dayTime > 13000L && dayTime < 23000L;

        // putIfAbsent followed by get gives each level its own timer map; nothing else creates it.
        worldSpawnTimers.putIfAbsent(level, new ConcurrentHashMap<>());
        Map<String, Integer> timers = worldSpawnTimers.get(level);

        for (SpawnConfig config : spawnConfigs) {
            // A config with no entity type stays in the list and is logged again on every check.
            if (config.entityType == null) {
                System.err.println("[BaseSpawnManager] 实体类型为null: " + config.entityId);
                continue;
            }

            // 检查生成时间限制
            if (config.spawnTime != SpawnTime.ALL) {
                if ((config.spawnTime == SpawnTime.DAY && isNight) ||
                        (config.spawnTime == SpawnTime.NIGHT && !isNight)) {
                    continue;
                }
            }

            String configKey = config.getConfigKey();
            int timer = timers.getOrDefault(configKey, 0);

            timer++;
            // Worked example with spawnInterval 4: the counter reads 1, 2, 3, 4 over four checks
            // and then triggers an attempt. Success resets it to 0; failure sets it to 2, so the
            // retry comes two checks later.
            if (timer >= config.spawnInterval) {
                if (trySpawnMobs(level, config)) {
                    timer = 0;
                } else {
                    timer = config.spawnInterval / 2;
                }
            }

            // The counter is stored even when no attempt was made. Configs that share a key also
            // share this one entry, which then advances once per config per check.
            timers.put(configKey, timer);
        }
    }

    private void initializeDefaultConfigs() {
        // Configs registered through registerSpawnConfig before the first spawn check are kept;
        // the defaults are added to them, once, since initialization only runs on that check.

        Arrays.asList(new ResourceLocation("minecraft", "plains"),
                new ResourceLocation("minecraft", "forest"),
                new ResourceLocation("minecraft", "taiga"));

        // 不限定群系
        List<ResourceLocation> ghostBiomes = new ArrayList<>();

        // With spawnInterval 1 an attempt is made on every check; on failure, 1 / 2 is 0 in
        // integer division, so the next check retries anyway.
        registerSpawnConfig(new SpawnConfig(
                entityRegister.GHOST_HUMAN.get(),
                1,  // spawnInterval: 1次检查周期
                3,  // maxCount: 3个
                1,  // spawnCount: 1个
                1.0f,  // 100%概率
                SpawnLocation.UNDERGROUND,
                true,  // 忽略光照
                SpawnTime.ALL,  // 一直刷新
                BiomeRestriction.ALL_BIOMES,  // 不限定群系
                ghostBiomes,  // 允许的群系列表（可以定义但不会使用）
                null  // 群系Tag
        ));

        System.out.println("[BaseSpawnManager] 已初始化 " + spawnConfigs.size() + " 个刷怪配置");
        for (SpawnConfig config : spawnConfigs) {
            System.out.println("  - " + config.entityId + " | 群系限制: " + config.biomeRestriction + " | 时间: " + config.spawnTime);
        }
    }

    /**
     * 检查配置中的实体类型是否为null
     */
    public void validateEntityTypes() {
        // Only logs; configs with a null type are kept and are skipped later in
        // processLevelSpawning.
        boolean allValid = true;
        for (SpawnConfig config : spawnConfigs) {
            if (config.entityType == null) {
                allValid = false;
                System.err.println("[BaseSpawnManager] 配置中的实体类型为null: " + config.entityId);
            }
        }

        if (allValid) {
            System.out.println("[BaseSpawnManager] 所有实体类型验证通过");
        } else {
            System.err.println("[BaseSpawnManager] 部分实体类型验证失败");
        }
    }

    public void registerSpawnConfig(SpawnConfig config) {
        // Appends without checking for duplicates; a config added before the first spawn check is
        // kept next to the defaults.
        spawnConfigs.add(config);
        System.out.println("[BaseSpawnManager] 注册刷怪配置: " + config.entityId);
    }

    public void clearAllConfigs() {
        // initialized stays true, so clearing does not bring the defaults back; only configs
        // registered afterwards will run.
        spawnConfigs.clear();
        worldSpawnTimers.clear();
        System.out.println("[BaseSpawnManager] 已清空所有刷怪配置");
    }

    private boolean trySpawnMobs(ServerLevel level, SpawnConfig config) {
        // 检查概率
        if (level.f_46441_.m_188501_() > config.spawnProbability) {
            return false;
        }

        // The cap counts every entity of this type near players, so configs with the same entity
        // type share one population.
        int currentCount = getEntityCount(level, config.entityType);
        if (currentCount >= config.maxCount) {
            return false;
        }

        boolean spawned = false;

        // The cap is checked once per batch: with 2 present, maxCount 3 and spawnCount 2, both
        // spawns may still happen. The batch reports success if any one spawn succeeded.
        for (int i = 0; i < config.spawnCount; i++) {
            if (trySpawnSingleMob(level, config)) {
                spawned = true;
            }
        }

        return spawned;
    }

    private boolean trySpawnSingleMob(ServerLevel level, SpawnConfig config) {
        // The biome is tested only at the final position. A rejected biome spends the whole
        // single-spawn try rather than continuing the position search.
        BlockPos spawnPos = findSpawnPosition(level, config);
        if (spawnPos == null) return false;

        // 检查群系限制
        if (!isValidBiome(level, spawnPos, config)) {
            return false;
        }

        if (config.entityType == null) {
            return false;
        }

        try {
            Entity entity = config.entityType.m_20615_(level);
            if (entity == null) {
                return false;
            }

            // Adding 0.5 to x and z places the entity at the centre of the block column; y is the
            // found floor height.
            entity.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);

            if (entity instanceof Mob mob) {
                // Only Mob instances get m_6518_ with MobSpawnType.NATURAL; other entities are
                // added as created.
                mob.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.NATURAL, null, null);
            }

            // The result of m_7967_ decides success, so an entity the level refuses counts as a
            // failed spawn.
            boolean success = level.m_7967_(entity);
            if (success) {
                System.out.println("[BaseSpawnManager] 成功生成 " + config.entityId + " 在 " + spawnPos + " (" + level.m_46472_().m_135782_() + ")");
            }
            return success;
        } catch (Exception e) {
            System.err.println("[BaseSpawnManager] 生成实体时出错: " + config.entityId);
            e.printStackTrace();
            return false;
        }
    }

    private boolean isValidBiome(ServerLevel level, BlockPos pos, SpawnConfig config) {
        Holder<Biome> biomeHolder = level.m_204166_(pos);

        // ALL_BIOMES, IGNORE_BIOMES and any unmatched value through default all accept every
        // biome.
        switch (config.biomeRestriction) {
            case ALL_BIOMES:
                return true;

            case IGNORE_BIOMES:
                return true;

            case SPECIFIC_BIOMES:
                // A biome with no registry key is rejected before either the list or the tag is
                // consulted.
                ResourceLocation biomeLocation = ForgeRegistries.BIOMES.getKey(biomeHolder.m_203334_());
                if (biomeLocation == null) return false;

                if (config.allowedBiomes.contains(biomeLocation)) {
                    return true;
                }

                // Under SPECIFIC_BIOMES the tag is a fallback: a biome missing from allowedBiomes
                // still passes if it is in biomeTag.
                if (config.biomeTag != null) {
                    return biomeHolder.m_203656_(config.biomeTag);
                }

                return false;

            case BY_TAG:
                if (config.biomeTag == null) return false;
                return biomeHolder.m_203656_(config.biomeTag);

            default:
                return true;
        }
    }

    private BlockPos findSpawnPosition(ServerLevel level, SpawnConfig config) {
        if (level.m_6907_().isEmpty()) return null;

        // One player is chosen per call, and all 20 attempts search around that same player.
        ServerPlayer randomPlayer = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));
        BlockPos centerPos = randomPlayer.m_20183_();

        for (int attempt = 0; attempt < 20; attempt++) {
            // Each attempt picks a new column: the player's x and z each shifted by m_188503_(48)
            // minus 24.
            int x = centerPos.m_123341_() + level.f_46441_.m_188503_(48) - 24;
            int z = centerPos.m_123343_() + level.f_46441_.m_188503_(48) - 24;

            int minY, maxY;
            // The height band depends on the player: UNDERGROUND at player y 30 has a top of
            // min(20, 40) = 20, while SURFACE at player y 100 has a floor of max(90, 60) = 90.
            switch (config.spawnLocation) {
                case UNDERGROUND:
                    minY = level.m_141937_() + 1;
                    maxY = Math.min(centerPos.m_123342_() - 10, 40);
                    break;
                case SURFACE:
                    minY = Math.max(centerPos.m_123342_() - 10, 60);
                    maxY = level.m_151558_() - 1;
                    break;
                case BOTH:
                default:
                    minY = level.m_141937_() + 1;
                    maxY = level.m_151558_() - 1;
                    break;
            }

            // An empty or inverted band spends the attempt without searching the column.
            if (minY >= maxY) continue;

            int y = findValidYSpawnPosition(level, x, z, minY, maxY);
            if (y == Integer.MIN_VALUE) continue;

            BlockPos testPos = new BlockPos(x, y, z);

            if (isValidSpawnPosition(level, testPos, config)) {
                return testPos;
            }
        }

        return null;
    }

    private int findValidYSpawnPosition(ServerLevel level, int x, int z, int minY, int maxY) {
        // Scans from the top down, so the highest matching y in the band is returned.
        for (int y = maxY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockPos belowPos = pos.m_7495_();

            if (level.m_8055_(belowPos).m_280296_() &&
                    level.m_8055_(pos).m_60795_() &&
                    level.m_8055_(pos.m_7494_()).m_60795_()) {
                return y;
            }
        }
        // Integer.MIN_VALUE means no match; it lies below any world, so every real y is kept.
        return Integer.MIN_VALUE;
    }

    private boolean isValidSpawnPosition(ServerLevel level, BlockPos pos, SpawnConfig config) {
        // Rejected first when m_46739_ is false for the position, before any light or block test.
        if (!level.m_46739_(pos)) {
            return false;
        }

        // Unless ignoreLight is set, a m_46803_ value of 8 or more rejects the spot; 7 and below
        // pass.
        if (!config.ignoreLight) {
            if (level.m_46803_(pos) > 7) {
                return false;
            }
        }

        if (!level.m_8055_(pos.m_7495_()).m_280296_()) {
            return false;
        }

        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) {
            return false;
        }

        // 与任意玩家的平方距离小于100（10格）则不生成
        for (ServerPlayer player : level.m_6907_()) {
            // The comparison is strict, so a spot exactly 10 blocks away (squared distance 100) is
            // allowed.
            if (player.m_20183_().m_123331_(pos) < 100.0) {
                return false;
            }
        }

        return true;
    }

    private int getEntityCount(ServerLevel level, EntityType<?> entityType) {
        // With no players nothing is counted, so the cap cannot block; processLevelSpawning does
        // not reach this point in that case.
        if (level.m_6907_().isEmpty()) return 0;

        // A 100-block cube around each player in the level is counted, each mob once, so mobs near
        // every player count toward maxCount.
        Set<Entity> counted = new HashSet<>();
        for (ServerPlayer player : level.m_6907_()) {
            AABB searchArea = new AABB(
                    player.m_20183_().m_7918_(-50, -50, -50),
                    player.m_20183_().m_7918_(50, 50, 50)
            );
            counted.addAll(level.m_142425_(entityType, searchArea, entity -> true));
        }

        return counted.size();
    }

    public void onWorldUnload(Level level) {
        if (level instanceof ServerLevel) {
            // Only the counters are dropped; configs are kept, and a level processed again starts
            // with fresh timers.
            worldSpawnTimers.remove(level);
        }
    }

    /**
     * 生成位置枚举
     */
    public enum SpawnLocation {
        UNDERGROUND,  // 地下生成
        SURFACE,      // 地表生成
        BOTH          // 地下和地表都生成
    }

    /**
     * 生成时间枚举
     */
    public enum SpawnTime {
        DAY,    // 只在白天生成
        NIGHT,  // 只在黑夜生成
        ALL     // 全天生成
    }

    /**
     * 群系限制枚举
     */
    public enum BiomeRestriction {
        ALL_BIOMES,         // 在任何群系都可生成
        IGNORE_BIOMES,      // 忽略群系检查
        SPECIFIC_BIOMES,    // 只在特定群系生成
        BY_TAG              // 基于群系Tag生成
    }

    /**
     * 刷怪配置类
     */
    public static class SpawnConfig {
        /**
         * Set to "unknown" when the entity type is null; it is used in logs and in getConfigKey.
         */
        public final String entityId;
        public final EntityType<?> entityType;
        public final int spawnInterval;
        public final int maxCount;
        public final int spawnCount;
        public final float spawnProbability;
        public final SpawnLocation spawnLocation;
        public final boolean ignoreLight;
        public final SpawnTime spawnTime;
        public final BiomeRestriction biomeRestriction;
        /**
         * Only read under SPECIFIC_BIOMES; never null after construction.
         */
        public final List<ResourceLocation> allowedBiomes;
        public final TagKey<Biome> biomeTag;

        public SpawnConfig(EntityType<?> entityType, int spawnInterval, int maxCount,
                           int spawnCount, float spawnProbability, SpawnLocation spawnLocation,
                           boolean ignoreLight, SpawnTime spawnTime, BiomeRestriction biomeRestriction,
                           List<ResourceLocation> allowedBiomes, TagKey<Biome> biomeTag) {
            this.entityType = entityType;
            this.entityId = entityType != null ? entityType.m_20675_() : "unknown";
            this.spawnInterval = spawnInterval;
            this.maxCount = maxCount;
            this.spawnCount = spawnCount;
            this.spawnProbability = spawnProbability;
            this.spawnLocation = spawnLocation;
            this.ignoreLight = ignoreLight;
            this.spawnTime = spawnTime;
            this.biomeRestriction = biomeRestriction;
            // A null list becomes an empty one, so isValidBiome can call contains without a null
            // check.
            this.allowedBiomes = allowedBiomes != null ? allowedBiomes : new ArrayList<>();
            this.biomeTag = biomeTag;
            System.out.println("[SpawnConfig] 创建配置: " + entityId + " | 群系限制: " + biomeRestriction + " | 时间: " + spawnTime);
        }

        // 简化构造函数：全天、不限定群系
        public SpawnConfig(EntityType<?> entityType, int spawnInterval, int maxCount,
                           int spawnCount, float spawnProbability, SpawnLocation spawnLocation,
                           boolean ignoreLight) {
            // Fills in SpawnTime.ALL, BiomeRestriction.ALL_BIOMES, an empty biome list and no tag.
            this(entityType, spawnInterval, maxCount, spawnCount, spawnProbability,
                    spawnLocation, ignoreLight, SpawnTime.ALL, BiomeRestriction.ALL_BIOMES,
                    new ArrayList<>(), null);
        }

        /**
         * Configs that differ only in counts, interval, probability, light, biome list or tag
         * produce the same key and therefore share a timer.
         */
        public String getConfigKey() {
            return entityId + "_" + spawnLocation.name() + "_" + spawnTime.name() + "_" + biomeRestriction.name();
        }
    }
}
