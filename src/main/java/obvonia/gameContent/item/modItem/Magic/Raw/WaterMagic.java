/*
 * An item whose use handler, on the server, plays sounds and then runs a fixed chain of steps. It
 * sends a wave along the player's look vector that pushes entities near the line and places
 * Blocks.f_49990_ along it. It then treats living entities in a cube around the player differently
 * depending on m_21222_, rewrites a disc of blocks at the player's level, and spawns particles. On
 * the client side the use handler only spawns particles and plays a local sound. Each block the
 * wave places where m_60795_ held is recorded in one static list with a removeAt value, and a
 * Forge server tick handler, registered by the class annotation, clears each entry once m_46467_()
 * reaches that value.
 */
package obvonia.gameContent.item.modItem.Magic.Raw;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WaterMagic extends BaseMagicItem {

    /**
     * Serves as the wave's length, the half-width of the heal and damage cubes, the divisor in the
     * push force and the length of the client particle path.
     */
    private static final float WATER_RANGE = 8.0f;
    private static final float HEAL_AMOUNT = 4.0f;
    private static final float DAMAGE = 3.0f;
    /**
     * Passed to m_41524_ on every server-side use, whether or not f_35937_ holds.
     */
    private static final int COOLDOWN_TICKS = 30;
    /**
     * Added to m_46467_() when an entry is recorded; an entry made when that value is 1000 gets
     * removeAt 1060.
     */
    private static final int WATER_DURATION = 60;

    // 临时水方块：到时间后移除
    private record TemporaryWater(Level level, BlockPos pos, long removeAt) { }
    /**
     * Entries carry their own Level, so one static list serves every level and every instance of
     * the item. CopyOnWriteArrayList copies its array on each write, so removeIf never meets a
     * ConcurrentModificationException from adds.
     */
    private static final List<TemporaryWater> temporaryWater = new CopyOnWriteArrayList<>();

    public WaterMagic(Item.Properties properties) {
        super(properties);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and END phases; filtering to END makes the sweep
        // run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        temporaryWater.removeIf(water -> {
            // Entries whose time has not come are kept; one with removeAt 1060 survives through
            // 1059 and is handled at 1060.
            if (water.level().m_46467_() < water.removeAt()) return false;
            // Only water still standing there is removed, not a block put there since.
            if (water.level().m_8055_(water.pos()).m_60713_(Blocks.f_49990_)) {
                water.level().m_7731_(water.pos(), Blocks.f_50016_.m_49966_(), 3);
            }
            // The entry is dropped whether or not the block was replaced, so a position changed
            // since then is not checked again.
            return true;
        });
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        // 客户端特效处理
        if (level.m_5776_()) {
            // Returns before any server logic, so the client never touches blocks, entities, the
            // stack or the cooldown.
            playClientEffects(level, player);
            return InteractionResultHolder.m_19090_(itemStack);
        }

        // 服务端核心逻辑
        performWaterMagic(level, player);

        // When f_35937_ is false, one item is taken per use, and a stack that m_41619_ reports as
        // empty is swapped for ItemStack.f_41583_ in the used hand.
        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
            if (itemStack.m_41619_()) {
                player.m_21008_(hand, ItemStack.f_41583_);
            }
        }

        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        return InteractionResultHolder.m_19090_(itemStack);
    }

    /**
     * Reached only from the server branch of m_7203_, which is what makes the ServerLevel casts
     * further down hold. The wave runs before createWaterBlocks: a position it already filled
     * fails the disc's m_60795_ check, so the wave's entry still governs its removal.
     */
    private void performWaterMagic(Level level, Player player) {
        // 播放水魔法音效
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11775_, SoundSource.PLAYERS, 1.0f, 0.8f + level.f_46441_.m_188501_() * 0.4f);

        // 播放水流音效
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12540_, SoundSource.PLAYERS, 0.8f, 1.0f);

        // 获取玩家视线方向和位置
        Vec3 lookVec = player.m_20154_();
        Vec3 startPos = player.m_20299_(1.0f);

        // 创建水波路径
        createWaterWave(level, player, startPos, lookVec);

        // 治疗附近的非亡灵生物
        healNearbyEntities(level, player);

        // 对附近的亡灵生物造成伤害
        damageUndeadEntities(level, player);

        // 在玩家周围处理岩浆并生成水方块
        createWaterBlocks(level, player);

        // 服务端粒子效果
        spawnServerParticles(level, player);
    }

    /**
     * The ray runs WATER_RANGE along direction. If a block is hit, the wave is cut short at the
     * hit point, and both the push and the block path use that shorter segment.
     */
    private void createWaterWave(Level level, Player player, Vec3 startPos, Vec3 direction) {
        // 计算水波路径
        Vec3 endPos = startPos.m_82549_(direction.m_82490_(WATER_RANGE));
        // ClipContext.Fluid.NONE lets the ray pass through fluids, so only collider shapes stop
        // the wave.
        HitResult hitResult = level.m_45547_(new ClipContext(
                startPos, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        Vec3 hitPosition;
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            hitPosition = hitResult.m_82450_();

            // 在命中位置创建水溅射效果
            createWaterSplash(level, hitPosition);
        } else {
            hitPosition = endPos;
        }

        // 在路径上的实体受到水推
        pushEntitiesInPath(level, player, startPos, hitPosition);

        // 在路径上创建临时水方块
        createTemporaryWaterPath(level, startPos, hitPosition);
    }

    private void createWaterSplash(Level level, Vec3 position) {
        ServerLevel serverLevel = (ServerLevel) level;
        // 播放水溅射音效
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11917_, SoundSource.BLOCKS, 1.0f, 1.0f);

        // 生成水溅射粒子
        for (int i = 0; i < 20; i++) {
            // The X and Z offsets fall in [-1, 1) and Y in [0, 2). The per-particle vector reuses
            // the horizontal offsets times 0.1, so each particle's vector points horizontally away
            // from the hit point.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            double offsetY = level.f_46441_.m_188500_() * 2.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 2.0;

            serverLevel.m_8767_(ParticleTypes.f_123769_,
                    position.f_82479_ + offsetX, position.f_82480_ + offsetY, position.f_82481_ + offsetZ,
                    0, offsetX * 0.1, 0.2, offsetZ * 0.1, 1.0);
        }
    }

    private void pushEntitiesInPath(Level level, Player player, Vec3 start, Vec3 end) {
        // 计算路径边界
        double minX = Math.min(start.f_82479_, end.f_82479_) - 1.5;
        double minY = Math.min(start.f_82480_, end.f_82480_) - 1.5;
        double minZ = Math.min(start.f_82481_, end.f_82481_) - 1.5;
        double maxX = Math.max(start.f_82479_, end.f_82479_) + 1.5;
        double maxY = Math.max(start.f_82480_, end.f_82480_) + 1.5;
        double maxZ = Math.max(start.f_82481_, end.f_82481_) + 1.5;

        AABB pathArea = new AABB(minX, minY, minZ, maxX, maxY, maxZ);

        // 获取区域内的所有实体
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, pathArea);

        // 计算推力方向
        Vec3 direction = end.m_82546_(start).m_82541_();

        for (LivingEntity target : entities) {
            if (target == player) continue; // 不推自己

            // 计算实体到路径线的最短距离
            if (isEntityNearLine(start, end, target, 2.0)) {
                // 计算推力大小（距离越近，推力越大）
                double pushForce = 0.5 + (1.0 - target.m_20270_(player) / WATER_RANGE) * 1.0;

                // The vertical part is halved and then raised by a fixed 0.3, so even a flat wave
                // lifts its targets.
                target.m_5997_(
                        direction.f_82479_ * pushForce,
                        direction.f_82480_ * pushForce * 0.5 + 0.3, // 额外向上推力
                        direction.f_82481_ * pushForce
                );

                // 添加缓慢效果
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));

                // 播放受击音效
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12004_, SoundSource.NEUTRAL, 0.5f, 1.0f);
            }
        }
    }

    private boolean isEntityNearLine(Vec3 start, Vec3 end, LivingEntity entity, double radius) {
        Vec3 entityPos = entity.m_20182_();

        // 计算实体到线段的最短距离
        double lineLength = start.m_82554_(end);
        // A segment shorter than 0.001 is treated as a point, which avoids dividing by a near-zero
        // squared length when computing t.
        if (lineLength < 0.001) {
            return entityPos.m_82554_(start) <= radius;
        }

        Vec3 lineVec = end.m_82546_(start);
        Vec3 entityToStart = entityPos.m_82546_(start);

        // t is the m_82526_ of the entity offset with lineVec over the squared length. Clamping it
        // to [0, 1] keeps closestPoint between start and end: a raw t of -0.3 tests against start,
        // and 1.4 tests against end.
        double t = entityToStart.m_82526_(lineVec) / (lineLength * lineLength);
        t = Math.max(0.0, Math.min(1.0, t));

        Vec3 closestPoint = start.m_82549_(lineVec.m_82490_(t));
        return entityPos.m_82554_(closestPoint) <= radius;
    }

    private void createTemporaryWaterPath(Level level, Vec3 start, Vec3 end) {
        // 计算沿路径的点
        int steps = 10;
        // Ten steps give 11 sample points, start and end included. On an 8-block segment they are
        // 0.8 apart, so two points can map to the same BlockPos. The second visit then sees
        // Blocks.f_49990_, re-places it, and records no second entry.
        Vec3 stepVec = end.m_82546_(start).m_82490_(1.0 / steps);

        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(stepVec.m_82490_(i));
            BlockPos pos = BlockPos.m_274446_(point);

            BlockState currentState = level.m_8055_(pos);
            // A position is replaced only if it passes m_60795_ or is already Blocks.f_49990_, and
            // the block below passes m_280296_.
            if (currentState.m_60795_() || currentState.m_60713_(Blocks.f_49990_)) {
                // 只在下方为实心方块时创建水方块
                if (level.m_8055_(pos.m_7495_()).m_280296_()) {
                    level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                    // Water placed into air is removed WATER_DURATION (60) ticks later; water that
                    // was already there stays. createWaterBlocks places the same block to stay.
                    if (currentState.m_60795_()) {
                        temporaryWater.add(new TemporaryWater(level, pos, level.m_46467_() + WATER_DURATION));
                    }
                }
            }
        }
    }

    /**
     * The cube is 16 blocks on each side and centred on the player, who is not excluded, unlike in
     * the push. An entity whose m_21223_ is not below m_21233_ gets none of these effects, the two
     * m_21195_ calls included.
     */
    private void healNearbyEntities(Level level, Player player) {
        AABB healArea = new AABB(
                player.m_20185_() - WATER_RANGE, player.m_20186_() - WATER_RANGE, player.m_20189_() - WATER_RANGE,
                player.m_20185_() + WATER_RANGE, player.m_20186_() + WATER_RANGE, player.m_20189_() + WATER_RANGE
        );

        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, healArea);

        for (LivingEntity target : entities) {
            if (!target.m_21222_() && target.m_21223_() < target.m_21233_()) {
                target.m_5634_(HEAL_AMOUNT);

                // 添加再生效果
                target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0));

                // 移除负面效果
                target.m_21195_(MobEffects.f_19614_); // 中毒
                target.m_21195_(MobEffects.f_19615_); // 凋零

                // 播放治疗音效
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11911_, SoundSource.NEUTRAL, 0.5f, 1.2f);
            }
        }
    }

    /**
     * Uses the same cube as the healing. Its m_21222_ test is the exact opposite, so each entity
     * is either healed or damaged, never both, in one use.
     */
    private void damageUndeadEntities(Level level, Player player) {
        AABB damageArea = new AABB(
                player.m_20185_() - WATER_RANGE, player.m_20186_() - WATER_RANGE, player.m_20189_() - WATER_RANGE,
                player.m_20185_() + WATER_RANGE, player.m_20186_() + WATER_RANGE, player.m_20189_() + WATER_RANGE
        );

        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, damageArea);

        for (LivingEntity target : entities) {
            if (target.m_21222_()) { // 对亡灵生物造成伤害
                // The player is passed as both arguments to m_269104_.
                target.m_6469_(level.m_269111_().m_269104_(player, player), DAMAGE);

                // 添加缓慢效果
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));

                // 播放伤害音效
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11909_, SoundSource.HOSTILE, 0.7f, 1.0f);
            }
        }
    }

    /**
     * Only the player's own block layer is touched. With radius 3 the test x*x + z*z <= 9 selects
     * 29 positions: 7 at x = 0, 5 each at x = ±1 and ±2, and 1 each at x = ±3.
     */
    private void createWaterBlocks(Level level, Player player) {
        int radius = 3;
        BlockPos center = player.m_20183_();

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z <= radius * radius) {
                    BlockPos pos = center.m_7918_(x, 0, z);

                    // 将岩浆变为黑曜石或圆石
                    BlockState currentState = level.m_8055_(pos);
                    if (currentState.m_60734_() == Blocks.f_49991_) { // 岩浆
                        // m_76170_ on the fluid state picks the replacement: Blocks.f_50080_ when
                        // it holds, Blocks.f_50652_ otherwise.
                        if (currentState.m_60819_().m_76170_()) { // 岩浆源
                            level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
                        } else {
                            level.m_7731_(pos, Blocks.f_50652_.m_49966_(), 3);
                        }
                    }
                    // 在实心方块上方的空气中放置水
                    else if (currentState.m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_()) {
                        level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    /**
     * Called only from the client branch of m_7203_, where m_5776_ has already been checked.
     */
    private void playClientEffects(Level level, Player player) {
        if (level.m_5776_()) {
            spawnClientParticles(level, player);

            // 播放水魔法客户端音效
            level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12590_, SoundSource.PLAYERS, 0.6f, 1.0f, false);
        }
    }

    private void spawnServerParticles(Level level, Player player) {
        ServerLevel serverLevel = (ServerLevel) level;
        // 创建环形水雾
        for (int i = 0; i < 40; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = 4.0 * level.f_46441_.m_188500_();

            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            double offsetY = level.f_46441_.m_188500_() * 2.0 - 1.0;

            serverLevel.m_8767_(ParticleTypes.f_123803_,
                    player.m_20185_() + offsetX, player.m_20186_() + 1.0 + offsetY, player.m_20189_() + offsetZ,
                    0, 0, 0.05, 0, 1.0);
        }

        // 创建水波纹
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            double offsetY = level.f_46441_.m_188500_() * 2.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 2.0;

            serverLevel.m_8767_(ParticleTypes.f_123795_,
                    player.m_20185_() + offsetX, player.m_20186_() + offsetY, player.m_20189_() + offsetZ,
                    0, 0, 0.1 + level.f_46441_.m_188500_() * 0.2, 0, 1.0);
        }
    }

    private void spawnClientParticles(Level level, Player player) {
        Vec3 lookVec = player.m_20154_();

        // 创建水波路径的粒子效果
        for (int i = 0; i < 25; i++) {
            double progress = i / 25.0;

            double x = player.m_20185_() + lookVec.f_82479_ * progress * WATER_RANGE;
            double y = player.m_20186_() + player.m_20192_() + lookVec.f_82480_ * progress * WATER_RANGE;
            double z = player.m_20189_() + lookVec.f_82481_ * progress * WATER_RANGE;

            // 添加随机偏移
            x += (level.f_46441_.m_188500_() - 0.5) * 0.8;
            y += (level.f_46441_.m_188500_() - 0.5) * 0.8;
            z += (level.f_46441_.m_188500_() - 0.5) * 0.8;

            level.m_7106_(ParticleTypes.f_123804_, x, y, z,
                    lookVec.f_82479_ * 0.2, lookVec.f_82480_ * 0.2, lookVec.f_82481_ * 0.2);

            // i values 0, 5, 10, 15 and 20 add a second particle, 5 of the 25 points.
            if (i % 5 == 0) {
                level.m_7106_(ParticleTypes.f_123769_, x, y, z,
                        (level.f_46441_.m_188500_() - 0.5) * 0.1, 0.1, (level.f_46441_.m_188500_() - 0.5) * 0.1);
            }
        }

        // 创建环境水粒子
        for (int i = 0; i < 15; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = level.f_46441_.m_188500_() * 3.0;

            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            level.m_7106_(ParticleTypes.f_123809_,
                    player.m_20185_() + offsetX, player.m_20186_() + level.f_46441_.m_188500_() * 2.0, player.m_20189_() + offsetZ,
                    0, 0.1, 0);
        }
    }

    /**
     * Returns true for every stack, without looking at its contents.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // 给物品添加发光效果
        return true;
    }

    /**
     * Returns a fixed key instead of one derived from the item's registration.
     */
    @Override
    public String m_5524_() {
        // 获取物品描述ID
        return "item.obvonia.water_magic";
    }
}
