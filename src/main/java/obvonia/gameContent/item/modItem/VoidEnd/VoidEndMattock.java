/*
 * A multi-tool pickaxe whose right-click queues a delayed break of a block up to 20 blocks away,
 * and whose normal mining either hands the drops to the player or leaves them to the block. On
 * use, the client draws a TesseractRenderer effect. The server checks the cooldown, stores a
 * BlockBreakTask and a 200-tick countdown under one shared id in two static maps, then starts a
 * 600-tick cooldown. A Forge server-tick handler counts every countdown down once per tick and
 * runs and discards the task when it reaches zero. The task re-reads the block first, so a block
 * that was replaced in the meantime is left alone.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import obvonia.render.renderUnit.TesseractRenderer;
import obvonia.unit.methodUnit.randmoMethodUnit;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VoidEndMattock extends PickaxeItem {

    /**
     * Remaining ticks per task id; each key has a matching entry in taskActions until the task
     * runs or clearAllTasks empties both.
     */
    private static final Map<String, Integer> scheduledTasks = new ConcurrentHashMap<>();
    private static final Map<String, BlockBreakTask> taskActions = new ConcurrentHashMap<>();
    /**
     * Static and only incremented, so ids run mattock_task_0, mattock_task_1 and so on across all
     * mattocks and players.
     */
    private static int nextTaskId = 0;

    public VoidEndMattock() {
        super(VoidEndTier.VOID_END, 1, -2.8F,
                new Item.Properties()
                        .m_41503_(5000)
                        .m_41497_(Rarity.EPIC)
        );
    }

    /**
     * Runs on both sides with its own ray trace on each; the cooldown is checked only in the
     * server branch, so the client draws the effect even while the server refuses the use.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // 使用射线追踪获取目标方块（最大距离20格）
        BlockHitResult hitResult = (BlockHitResult) player.m_19907_(20.0, 0.0F, false);
        BlockPos targetPos = hitResult.m_82425_();
        BlockState targetState = level.m_8055_(targetPos);

        // Both the client effect and the server task need this check to pass; otherwise the call
        // falls through to the m_19098_ return below.
        if (!targetState.m_60795_()) {
            //客户端渲染
            if (level.m_5776_()) {
                Vec3 pos = Vec3.m_82512_(targetPos);
                // 创建粉红色四维方块
                TesseractRenderer.createTesseract(pos, 0.8f, 0xFF00FF, 1.0f, 200);
            }

            //服务端逻辑
            if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {

                // Returning here comes before any task is created or the cooldown is reset, so a
                // use during cooldown neither queues a break nor extends the wait.
                if (player.m_36335_().m_41519_(this)) {
                    player.m_5661_(Component.m_237113_("技能冷却中..."), true);
                    return InteractionResultHolder.m_19100_(stack);
                }

                // 创建唯一任务ID
                String taskId = "mattock_task_" + nextTaskId++;

                // 创建延迟任务（10秒后执行）
                BlockBreakTask task = new BlockBreakTask((ServerLevel) level, targetPos, targetState, serverPlayer, stack, taskId);
                player.m_5661_(Component.m_237113_("§d四维构解构中..."), true);

                // 注册延迟任务（200 ticks = 10秒）
                scheduledTasks.put(taskId, 200);
                // Stored under the same id as the countdown; the 600-tick cooldown set next is
                // longer than this 200-tick delay, so one player's pending break normally finishes
                // before the next can be queued.
                taskActions.put(taskId, task);

                // 设置30秒冷却
                player.m_36335_().m_41524_(this, 600);

                player.m_5661_(Component.m_237113_("§d四维构造解构中..."), true);

                // 播放音效
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11859_, SoundSource.PLAYERS, 1.0f, 0.8f);

                // Reached only after a task is queued; the cooldown path ends at m_19100_ above,
                // and every other path falls through to m_19098_.
                return InteractionResultHolder.m_19090_(stack);
            }
        }

        // Reached on the client side, for an m_60795_ target, and when the player is not a
        // ServerPlayer.
        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * For a non-creative player on the server it replaces the block itself and handles the drops,
     * returning true without calling super.
     */
    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        // 非创造玩家方块掉落
        if (entity instanceof Player player && !level.f_46443_) {
            if (!player.m_7500_()) {
                // Looked up before the block is replaced below, because afterwards the
                // position no longer holds this block entity.
                BlockEntity blockentity = level.m_7702_(pos);

                if (blockentity != null) {
                    state.m_60734_().m_5707_(level, pos, state, player);
                    level.m_46747_(pos);

                }

                // Drops below are built from the state parameter, captured before this
                // replacement, so they reflect the block that was mined.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

                // 消耗耐久
                stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));

                // 获取方块掉落
                LootParams.Builder lootParamsBuilder = new LootParams.Builder((ServerLevel) level)
                        .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                        .m_287286_(LootContextParams.f_81463_, stack)
                        .m_287286_(LootContextParams.f_81455_, player)
                        .m_287286_(LootContextParams.f_81461_, state);

                // Added only when a block entity existed, so loot parameters carry the entity
                // captured before the block was replaced.
                if (blockentity != null) {
                    lootParamsBuilder.m_287286_(LootContextParams.f_81462_, blockentity);
                }

                // 生成掉落物并自动添加到背包
                List<ItemStack> drops = state.m_287290_(lootParamsBuilder);

                // When percentChance(2) returns true the drops go to the player; otherwise the block
                // drops them in the world through m_6240_.
                if (randmoMethodUnit.percentChance(2)) {
                    // Each drop that m_36054_ does not accept into the inventory goes to m_36176_
                    // instead.
                    for (ItemStack drop : drops) {
                        if (!player.m_150109_().m_36054_(drop)) {
                            player.m_36176_(drop, false);
                        }
                    }
                } else {
                    state.m_60734_().m_6240_(level, player, pos, state, null, stack);
                }
                return true;
            }
        }

        // Reached when the entity is not a Player, when f_46443_ is true, or when m_7500_ returns
        // true.
        return super.m_6813_(stack, level, state, pos, entity);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        // Answers true for every default pickaxe, shovel and axe action, so any check for one of
        // those actions succeeds.
        return ToolActions.DEFAULT_PICKAXE_ACTIONS.contains(toolAction) ||
                ToolActions.DEFAULT_SHOVEL_ACTIONS.contains(toolAction) ||
                ToolActions.DEFAULT_AXE_ACTIONS.contains(toolAction);
    }

    @Override
    public boolean m_8096_(BlockState state) {
        // Uses the same three tags as m_8102_; a tag added to one list must also be added to the
        // other.
        return state.m_204336_(BlockTags.f_144282_) ||
                state.m_204336_(BlockTags.f_144280_) ||
                state.m_204336_(BlockTags.f_144283_);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        if (state.m_204336_(BlockTags.f_144282_) ||
                state.m_204336_(BlockTags.f_144280_) ||
                state.m_204336_(BlockTags.f_144283_)) {
            // Tagged blocks get the inherited f_40980_ value; every other state gets PickaxeItem's
            // result.
            return f_40980_;
        }
        return super.m_8102_(stack, state);
    }

    // 事件处理：处理延迟破坏方块
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and the END phase; keeping only END lowers each
        // countdown by exactly one per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // 处理所有延迟任务
        Iterator<Map.Entry<String, Integer>> iterator = scheduledTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String taskId = entry.getKey();
            // Worked trace: a stored 200 becomes 199 on the first END phase, and the entry holding
            // 1 becomes 0 on the 200th, which runs the task.
            int ticksRemaining = entry.getValue() - 1;

            if (ticksRemaining <= 0) {
                BlockBreakTask task = taskActions.get(taskId);
                // A missing task is skipped, but its countdown entry is still removed below.
                if (task != null) {
                    task.execute();
                    taskActions.remove(taskId);
                }
                // ConcurrentHashMap's entry-set iterator supports removal, and the put in the else
                // branch only replaces the value of a key already present.
                iterator.remove();
            } else {
                scheduledTasks.put(taskId, ticksRemaining);
            }
        }
    }

    // 内部类：表示延迟破坏方块的任务
    private static class BlockBreakTask {
        /**
         * The constructor stores the references passed from m_7203_, so execute works on the same
         * player and stack objects captured at use time.
         */
        private final ServerLevel level;
        private final BlockPos blockPos;
        private final BlockState originalState;
        private final Player player;
        private final ItemStack itemStack;
        private final String taskId;

        public BlockBreakTask(ServerLevel level, BlockPos blockPos, BlockState originalState, Player player, ItemStack itemStack, String taskId) {
            this.level = level;
            this.blockPos = blockPos;
            this.originalState = originalState;
            this.player = player;
            this.itemStack = itemStack;
            this.taskId = taskId;
        }

        /**
         * Breaks the block in the same steps as m_6813_, but takes no durability and hands every
         * drop to the player.
         */
        public void execute() {
            // 检查方块是否仍然存在
            BlockState currentState = level.m_8055_(blockPos);
            // Compares only the block, not the full state, so a changed state of the same block
            // still breaks. A different block, or a player who has left, cancels silently, and the
            // cooldown stays.
            if (!currentState.m_60713_(originalState.m_60734_()) || player.m_213877_()) {
                return; // 方块已被改变，取消操作
            }

            // 获取方块实体
            BlockEntity blockEntity = level.m_7702_(blockPos);

            // 移除方块实体
            if (blockEntity != null) {
                currentState.m_60734_().m_5707_(level, blockPos, currentState, player);

            }

            // 移除方块
            if (blockEntity != null) {
                level.m_46747_(blockPos);
            }
            // After this, the loot is built from currentState rather than originalState, so a
            // block whose properties changed during the wait drops as it is now.
            level.m_7731_(blockPos, Blocks.f_50016_.m_49966_(), 3);

            // 生成掉落物
            LootParams.Builder lootParams = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(blockPos))
                    .m_287286_(LootContextParams.f_81455_, player)
                    .m_287286_(LootContextParams.f_81463_, itemStack)
                    .m_287286_(LootContextParams.f_81461_, currentState);

            if (blockEntity != null) {
                lootParams.m_287286_(LootContextParams.f_81462_, blockEntity);
            }

            // 生成掉落物并自动添加到背包
            List<ItemStack> drops = currentState.m_287290_(lootParams);

            // Checked before the loop. When the loot is empty, the player gets one ItemStack of
            // the block instead, so a block whose table yields nothing still gives one item.
            boolean hasDrops = !drops.isEmpty();
            for (ItemStack drop : drops) {
                if (!player.m_150109_().m_36054_(drop)) {
                    player.m_36176_(drop, false);
                }
            }

            if(!hasDrops){
                ItemStack blockItem = new ItemStack(currentState.m_60734_());
                if (!player.m_150109_().m_36054_(blockItem)) {
                    player.m_36176_(blockItem, false);
                }
            }

            Vec3 center = Vec3.m_82512_(blockPos);
            // Each axis offset is (r - 0.5) * 2.0. For example, r = 0.75 puts a particle 0.5 above
            // the centre on that axis, and r = 0 puts it 1.0 below.
            for (int i = 0; i < 20; i++) {
                double x = center.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;
                double y = center.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;
                double z = center.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;

                level.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0, 0, 0, 0);
            }

            // 紫色能量粒子
            for (int i = 0; i < 30; i++) {
                double x = center.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;
                double y = center.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;
                double z = center.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;

                level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0, 0, 0, 0.1);
            }

            // 播放破坏音效
            level.m_5594_(null, blockPos, SoundEvents.f_11913_, SoundSource.BLOCKS,
                    0.8f, 0.9f + level.f_46441_.m_188501_() * 0.2f);
            // The pitches are 0.9 + r * 0.2 for the first sound and 0.7 + r * 0.6 for the second;
            // r = 0.5 gives 1.0 for both.
            level.m_5594_(null, blockPos, SoundEvents.f_11852_, SoundSource.BLOCKS,
                    1.0f, 0.7f + level.f_46441_.m_188501_() * 0.6f);
        }
    }

    // 清除所有任务
    public static void clearAllTasks() {
        // Clearing both maps means pending breaks never run; cooldowns already set on players stay
        // in place.
        scheduledTasks.clear();
        taskActions.clear();
    }
}
