/*
 * An item that, used on either of two accepted block types, schedules a delayed conversion of that
 * block instead of acting at once. On the server, a use opens an icosahedron render and stores a
 * ConversionTask plus a 100-tick countdown under the block position in two concurrent maps. A
 * server-tick subscriber counts each entry down, then runs and discards its task when the count
 * reaches zero. The task ends the render and, if the block is unchanged, converts it with a fixed
 * chance into one of two registered blocks, with particles and sounds. It also shrinks the used
 * stack by one.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import obvonia.register.blockRegister;
import obvonia.render.renderUnit.IcosahedronRenderer;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VoidCrystal extends Item {

    // 静态任务队列，用于管理延迟执行
    private static final Map<BlockPos, Integer> scheduledTasks = new ConcurrentHashMap<>();
    /**
     * Paired with scheduledTasks by block position: the countdown lives in one map and the task in
     * the other, and both are written and cleared together.
     */
    private static final Map<BlockPos, ConversionTask> taskActions = new ConcurrentHashMap<>();

    public VoidCrystal(Properties properties) {
        super(properties);
    }

    // 物品使用方法重写
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos blockPos = context.m_8083_();
        BlockState blockState = level.m_8055_(blockPos);
        Player player = context.m_43723_();
        ItemStack itemStack = context.m_43722_();

        // 检查是否为草方块或结束石方块
        if (!blockState.m_60713_(Blocks.f_50440_) && !blockState.m_60713_(Blocks.f_50259_)) {
            // Any block other than the two checked types gets PASS, and nothing is scheduled.
            return InteractionResult.PASS;
        }

        // 如果是客户端，直接返回成功（避免重复执行）
        if (level.f_46443_) {
            // The client only reports success; all scheduling happens in the server call, so the
            // task is stored once.
            return InteractionResult.SUCCESS;
        }

        // 服务端执行核心逻辑
        ServerLevel serverLevel = (ServerLevel) level;

        // 播放释放魔法的动画
        Vec3 blockCenter = Vec3.m_82512_(blockPos);
        // The returned id is kept in the task so execute can remove this render. A second use on
        // the same position before the first fires replaces both map entries, so only the newer
        // task runs.
        String icosId = IcosahedronRenderer.createIcosahedron(blockCenter, 1.5f, 0xFF00FF, 5.0f, 100);

        // 创建转换任务
        ConversionTask task = new ConversionTask(serverLevel, blockPos, blockState, player, itemStack, icosId);

        // 加入任务队列（5秒 = 100tick）
        scheduledTasks.put(blockPos, 100); // 100 ticks = 5 seconds

        // 保存任务实例用于后续执行
        taskActions.put(blockPos, task);

        // 播放魔法音效
        level.m_5594_(null, blockPos, SoundEvents.f_11887_, SoundSource.PLAYERS,
                1.0F, 0.8F + level.f_46441_.m_188501_() * 0.4F);

        return InteractionResult.SUCCESS;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) { // 确保在tick结束时处理
            // ConcurrentHashMap iterators tolerate the put on an existing key and the
            // iterator.remove below without throwing.
            Iterator<Map.Entry<BlockPos, Integer>> iterator = scheduledTasks.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<BlockPos, Integer> entry = iterator.next();
                BlockPos pos = entry.getKey();
                // A fresh entry of 100 holds 99 after the first tick and 1 after the 99th, and the
                // 100th tick computes 0 and runs the task.
                int remainingTicks = entry.getValue() - 1;

                if (remainingTicks <= 0) {
                    // 执行任务
                    ConversionTask task = taskActions.get(pos);
                    // A countdown with no matching task simply expires and is removed.
                    if (task != null) {
                        task.execute();
                        taskActions.remove(pos);
                    }
                    iterator.remove(); // 安全地移除
                } else {
                    // 更新剩余时间
                    scheduledTasks.put(pos, remainingTicks);
                }
            }
        }
    }

    // 转换任务内部类
    private static class ConversionTask {
        private final ServerLevel level;
        private final BlockPos blockPos;
        private final BlockState originalState;
        private final Player player;
        /**
         * The task keeps the stack reference it was given and shrinks that same object when it
         * runs, 100 ticks after the use.
         */
        private final ItemStack itemStack;
        private final String icosId; // 多面体ID

        public ConversionTask(ServerLevel level, BlockPos blockPos, BlockState originalState,
                              Player player, ItemStack itemStack, String icosId) {
            this.level = level;
            this.blockPos = blockPos;
            this.originalState = originalState;
            this.player = player;
            this.itemStack = itemStack;
            this.icosId = icosId; // 保存ID
        }

        /**
         * The render is removed first, so it ends whether the task converts, leaves the block
         * alone or returns early.
         */
        public void execute() {
            // 移除多面体
            IcosahedronRenderer.removeIcosahedron(this.icosId);
            // A crystal already used up by an earlier task pays for no further conversion.
            if (itemStack.m_41619_()) {
                return;
            }
            // 检查方块是否仍然存在
            BlockState currentState = level.m_8055_(blockPos);
            // Only the block type is compared, so a different state of the same block still counts
            // as unchanged; any other block costs a crystal without converting.
            if (!currentState.m_60713_(originalState.m_60734_())) {
                // 方块已改变，消耗魔法道具但不转换
                consumeItem(player, itemStack);
                return;
            }

            // 尝试转换方块
            boolean convertSuccess = false;
            // A random float in [0, 1) below 0.3 converts: 0.29 does, 0.3 does not, about three
            // uses in ten.
            if (originalState.m_60713_(Blocks.f_50440_)) { // 草方块
                // 30%概率转换为虚空土
                if (level.f_46441_.m_188501_() < 0.3F) {
                    // 转换为虚空土方块
                    level.m_7731_(blockPos, blockRegister.VOID_BLOCK.get().m_49966_(), 3);
                    convertSuccess = true;

                    // 生成黑色烟雾粒子效果
                    spawnBlackSmokeParticles(level, blockPos);

                    // 播放虚空化音效
                    level.m_5594_(null, blockPos, SoundEvents.f_11913_, SoundSource.BLOCKS,
                            0.8F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
                }
            } else if (originalState.m_60713_(Blocks.f_50259_)) { // 结束石
                // 10%概率转换为虚空末影
                if (level.f_46441_.m_188501_() < 0.1F) {
                    // 转换为虚空末影方块
                    level.m_7731_(blockPos, blockRegister.VOID_END_BLOCK.get().m_49966_(), 3);
                    // The second block type converts on a draw below 0.1, about one use in ten.
                    convertSuccess = true;

                    // 生成末影粒子效果
                    spawnEnderParticles(level, blockPos);

                    // 播放末影音效
                    level.m_5594_(null, blockPos, SoundEvents.f_11852_, SoundSource.BLOCKS,
                            1.0F, 1.0F);
                }
            }

            // 无论是否成功转换，都生成爆炸粒子（表示术式爆发）
            spawnExplosionParticles(level, blockPos);

            // 消耗魔法道具
            consumeItem(player, itemStack);

            // 添加额外音效（如果转换成功）
            if (convertSuccess) {
                // This extra sound plays only after a conversion, and after the stack has already
                // been shrunk.
                level.m_5594_(null, blockPos, SoundEvents.f_144243_, SoundSource.BLOCKS,
                        1.0F, 0.5F + level.f_46441_.m_188501_() * 0.5F);
            }
        }
    }

    // 生成黑色烟雾粒子
    private static void spawnBlackSmokeParticles(ServerLevel level, BlockPos pos) {
        Vec3 center = Vec3.m_82512_(pos);

        // 生成多种黑色粒子
        for (int i = 0; i < 30; i++) {
            // Horizontal offsets span −1 to 1 and vertical 0 to 1.5, so the smoke rises from the
            // block centre rather than sinking below it.
            double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 2.0D;
            double offsetY = level.f_46441_.m_188500_() * 1.5D;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 2.0D;

            // 使用大烟雾粒子增加体积感
            level.m_8767_(ParticleTypes.f_123762_,
                    center.f_82479_ + offsetX,
                    center.f_82480_ + offsetY,
                    center.f_82481_ + offsetZ,
                    3, 0.1D, 0.1D, 0.1D, 0.02D);
        }

        // 补充普通烟雾粒子增加细节
        for (int i = 0; i < 10; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 1.5D;
            double offsetY = level.f_46441_.m_188500_() * 1.2D;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 1.5D;

            level.m_8767_(ParticleTypes.f_123755_,
                    center.f_82479_ + offsetX,
                    center.f_82480_ + offsetY,
                    center.f_82481_ + offsetZ,
                    2, 0.05D, 0.05D, 0.05D, 0.01D);
        }
    }

    // 生成末影粒子效果
    private static void spawnEnderParticles(ServerLevel level, BlockPos pos) {
        Vec3 center = Vec3.m_82512_(pos);

        // 生成末影粒子
        for (int i = 0; i < 50; i++) {
            // All three axes span −1.25 to 1.25, a cube around the centre, for each of 50
            // single-particle calls.
            double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 2.5D;
            double offsetY = (level.f_46441_.m_188500_() - 0.5D) * 2.5D;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 2.5D;

            level.m_8767_(ParticleTypes.f_123760_,
                    center.f_82479_ + offsetX,
                    center.f_82480_ + offsetY,
                    center.f_82481_ + offsetZ,
                    1, 0.0D, 0.0D, 0.0D, 0.1D);
        }

        // 补充附魔粒子增加效果
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 1.5D;
            double offsetY = level.f_46441_.m_188500_() * 2.0D;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 1.5D;

            level.m_8767_(ParticleTypes.f_123799_,
                    center.f_82479_ + offsetX,
                    center.f_82480_ + offsetY,
                    center.f_82481_ + offsetZ,
                    1, 0.1D, 0.1D, 0.1D, 0.05D);
        }
    }

    // 生成爆炸粒子效果
    private static void spawnExplosionParticles(ServerLevel level, BlockPos pos) {
        Vec3 center = Vec3.m_82512_(pos);

        // 生成爆炸中心
        level.m_8767_(ParticleTypes.f_123813_,
                center.f_82479_, center.f_82480_, center.f_82481_,
                1, 0.0D, 0.0D, 0.0D, 0.0D);

        // 生成周围的粒子
        for (int i = 0; i < 15; i++) {
            // The 15 surrounding particles stay within ±0.25 of the centre, a much tighter cluster
            // than the other effects.
            double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 0.5D;
            double offsetY = (level.f_46441_.m_188500_() - 0.5D) * 0.5D;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 0.5D;

            level.m_8767_(ParticleTypes.f_123744_,
                    center.f_82479_ + offsetX,
                    center.f_82480_ + offsetY,
                    center.f_82481_ + offsetZ,
                    1, 0.0D, 0.0D, 0.0D, 0.05D);
        }
    }

    // 消耗魔法道具
    private static void consumeItem(Player player, ItemStack itemStack) {
        // The stack shrinks by one only when the ability flag tested here is false; otherwise it
        // is left untouched.
        if (!player.m_150110_().f_35937_) { // 如果不是创造模式
            // 消耗一个魔法道具
            itemStack.m_41774_(1);
        }
    }

    // 清理所有任务
    public static void clearAllTasks() {
        // Pending tasks are dropped without running, so none of them consumes a crystal or removes
        // its render.
        scheduledTasks.clear();
        taskActions.clear();
    }
}
