/*
 * A consumable crystal that, used on either of two particular blocks, turns that block into
 * GHOST_BLOCK after a delay. On the server, m_6225_ spawns an icosahedron marker and start
 * effects, then stores a ConversionTask and a 100-tick countdown under the block's position in two
 * static maps. onServerTick lowers every countdown on each END phase, emits waiting particles
 * every tenth tick and, at zero, runs the task and drops both entries. The task removes the
 * marker, checks that the block is unchanged, swaps it for GHOST_BLOCK, plays effects and uses up
 * one crystal.
 */
package obvonia.gameContent.item.modItem.Ghost;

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
public class GhostCrystal extends Item {

    /**
     * Ticks left per block position, paired by key with taskActions; ConcurrentHashMap lets
     * onServerTick write values back and remove entries while iterating without a
     * ConcurrentModificationException.
     */
    private static final Map<BlockPos, Integer> scheduledTasks = new ConcurrentHashMap<>();
    /**
     * The task to run when the matching countdown in scheduledTasks reaches zero.
     */
    private static final Map<BlockPos, ConversionTask> taskActions = new ConcurrentHashMap<>();

    // Цвета для эффектов
    private static final int GHOST_COLOR = 0x88CCFF; // Ледяной голубой
    private static final int SOUL_COLOR = 0x66BBFF; // Более яркий цвет для призрачных эффектов

    public GhostCrystal(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos blockPos = context.m_8083_();
        BlockState blockState = level.m_8055_(blockPos);
        Player player = context.m_43723_();
        ItemStack itemStack = context.m_43722_();

        // Any other block passes the use on untouched; only the two block kinds checked here start
        // a conversion.
        if (!blockState.m_60713_(Blocks.f_50135_) && !blockState.m_60713_(Blocks.f_50136_)) {
            return InteractionResult.PASS;
        }

        // Nothing is created when f_46443_ is set, but that side still returns SUCCESS.
        if (!level.f_46443_) {
            ServerLevel serverLevel = (ServerLevel) level;
            Vec3 blockCenter = Vec3.m_82512_(blockPos);

            // Создаем икосаэдр и сохраняем его ID
            String icosId = IcosahedronRenderer.createIcosahedron(
                    blockCenter,
                    1.5F, // Размер
                    GHOST_COLOR, // Цвет
                    3.0F, // Толщина линий
                    100   // 5 секунд жизни
            );

            // Создаем задачу преобразования
            ConversionTask task = new ConversionTask(serverLevel, blockPos, blockState, player, itemStack, icosId);

            // Планируем выполнение через 5 секунд (100 тиков)
            scheduledTasks.put(blockPos, 100);
            // Both maps are keyed by position, so a second use on the same block replaces its task
            // and restarts the count at 100.
            taskActions.put(blockPos, task);

            // Эффекты начала преобразования
            level.m_5594_(null, blockPos, SoundEvents.f_12396_, SoundSource.AMBIENT, 0.8F, 0.6F + level.f_46441_.m_188501_() * 0.3F);
            level.m_5594_(null, blockPos, SoundEvents.f_12404_, SoundSource.AMBIENT, 0.5F, 0.8F + level.f_46441_.m_188501_() * 0.4F);

            // Призрачные частицы
            spawnGhostStartParticles(serverLevel, blockPos);

            return InteractionResult.SUCCESS;
        }

        return InteractionResult.SUCCESS;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick lowers each countdown once.
        if (event.phase == TickEvent.Phase.END) {
            Iterator<Map.Entry<BlockPos, Integer>> iterator = scheduledTasks.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<BlockPos, Integer> entry = iterator.next();
                BlockPos pos = entry.getKey();
                // Trace from 100: the first END phase leaves 99, waiting particles fire at 90, 80
                // … 10 (nine times), and the 100th END phase reaches 0 and runs the task.
                int ticksRemaining = entry.getValue() - 1;

                // Добавляем случайные частицы непосредственно во время ожидания
                if (ticksRemaining > 0 && ticksRemaining % 10 == 0) {
                    ConversionTask task = taskActions.get(pos);
                    if (task != null) {
                        task.spawnWaitingParticles();
                    }
                }

                // The countdown entry is removed even when taskActions holds no task for the
                // position, so a lone countdown cannot repeat.
                if (ticksRemaining <= 0) {
                    ConversionTask task = taskActions.get(pos);
                    if (task != null) {
                        task.execute();
                        taskActions.remove(pos);
                    }
                    iterator.remove();
                } else {
                    scheduledTasks.put(pos, ticksRemaining);
                }
            }
        }
    }

    /**
     * Captures, at use time, everything execute needs later from the tick handler: the level, the
     * position, the block state at that moment, the player, the stack and the marker id.
     */
    private static class ConversionTask {
        private final ServerLevel level;
        private final BlockPos blockPos;
        private final BlockState originalState;
        private final Player player;
        private final ItemStack itemStack;
        private final String icosId; // ID икосаэдра для удаления

        public ConversionTask(ServerLevel level, BlockPos blockPos, BlockState originalState,
                              Player player, ItemStack itemStack, String icosId) {
            this.level = level;
            this.blockPos = blockPos;
            this.originalState = originalState;
            this.player = player;
            this.itemStack = itemStack;
            this.icosId = icosId;
        }

        /**
         * Called on every tenth countdown tick; each of the five particles is offset sideways by
         * (value − 0.5)·1.2 and lifted 0.2 plus the vertical value times 0.5.
         */
        public void spawnWaitingParticles() {
            Vec3 center = Vec3.m_82512_(blockPos);

            for (int i = 0; i < 5; i++) {
                double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.2;
                double offsetY = level.f_46441_.m_188500_() * 0.5;
                double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.2;

                level.m_8767_(ParticleTypes.f_123746_,
                        center.f_82479_ + offsetX, center.f_82480_ + 0.2 + offsetY, center.f_82481_ + offsetZ,
                        1, 0, 0.02, 0, 0.02);

                // Iterations where f_46441_.m_188501_() is below 0.3 add a second particle pulled
                // in to 0.8 of the sideways offset.
                if (level.f_46441_.m_188501_() < 0.3F) {
                    level.m_8767_(ParticleTypes.f_123790_,
                            center.f_82479_ + offsetX * 0.8, center.f_82480_ + 0.3 + offsetY, center.f_82481_ + offsetZ * 0.8,
                            1, 0.01, 0.01, 0.01, 0);
                }
            }
        }


        /**
         * The marker is removed first, so it disappears even on the early returns below.
         */
        public void execute() {
            // Удаляем икосаэдр
            IcosahedronRenderer.removeIcosahedron(icosId);

            // A crystal already used up by an earlier task pays for no further conversion.
            if (itemStack.m_41619_()) {
                return;
            }

            BlockState currentState = level.m_8055_(blockPos);

            // If the block at the position is no longer the original block, the crystal is still
            // consumed and a single sound plays, with no conversion.
            if (!currentState.m_60713_(originalState.m_60734_())) {
                consumeItem(player, itemStack);
                level.m_5594_(null, blockPos, SoundEvents.f_12394_, SoundSource.BLOCKS, 0.5F, 1.2F);
                return;
            }

            boolean success = false;
            // successChance is 1.0 for both block kinds; the second kind has its own branch that
            // sets the same value.
            float successChance = 1.0F;

            if (originalState.m_60713_(Blocks.f_50136_)) {
                successChance = 1.0F;
            }

            // success is recorded here so the closing sounds after consumption can differ.
            if (level.f_46441_.m_188501_() < successChance) {
                // Заменяем на GHOST_BLOCK
                level.m_7731_(
                        blockPos,
                        blockRegister.GHOST_BLOCK.get().m_49966_(),
                        3
                );
                success = true;

                // Эффекты успешной трансформации
                spawnGhostTransformationParticles(level, blockPos);
                level.m_5594_(null, blockPos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.0F, 0.7F + level.f_46441_.m_188501_() * 0.3F);
                level.m_5594_(null, blockPos, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.8F, 0.5F);
            }

            // Эффекты исчезновения независимо от успеха
            spawnGhostDissipationParticles(level, blockPos);

            // Dissipation particles and consumption happen whether or not the roll succeeded.
            consumeItem(player, itemStack);

            if (success) {
                level.m_5594_(null, blockPos, SoundEvents.f_12326_, SoundSource.BLOCKS, 0.8F, 0.6F);
                level.m_5594_(null, blockPos, SoundEvents.f_11893_, SoundSource.BLOCKS, 0.3F, 2.0F);
            } else {
                level.m_5594_(null, blockPos, SoundEvents.f_12397_, SoundSource.BLOCKS, 0.8F, 0.5F);
                level.m_5594_(null, blockPos, SoundEvents.f_12404_, SoundSource.BLOCKS, 0.2F, 1.5F);
            }
        }
    }

    /**
     * Start effect: 20 particles in a ring of radius 0.8 at 0.2 above the block centre, 2π/20
     * apart. For example, i = 5 gives angle π/2, so x = 0 and z = 0.8. Then 15 particles are
     * scattered near the base with a small upward value.
     */
    private static void spawnGhostStartParticles(ServerLevel level, BlockPos blockPos) {
        Vec3 center = Vec3.m_82512_(blockPos);

        // Основной круг частиц
        for (int i = 0; i < 20; i++) {
            double angle = i * Math.PI * 2 / 20;
            double radius = 0.8;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;

            level.m_8767_(ParticleTypes.f_123746_,
                    center.f_82479_ + x, center.f_82480_ + 0.2, center.f_82481_ + z,
                    1, 0, 0, 0, 0.05);
        }

        // Вертикальные частицы снизу вверх
        for (int i = 0; i < 15; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.5;

            level.m_8767_(ParticleTypes.f_123745_,
                    center.f_82479_ + offsetX, center.f_82480_ + 0.1, center.f_82481_ + offsetZ,
                    1, 0, 0.05 + level.f_46441_.m_188500_() * 0.1, 0, 0);
        }
    }

    /**
     * Success effect: 80 particles in a box around the centre, each choosing one of two particle
     * types by m_188499_, with the second drawn in to 0.7 of the sideways offset. Then three rings
     * of 24 follow, with radius 1.0, 1.5 and 2.0. Each ring is turned ring·π/6 from the first and
     * waved up and down by sin(angle + ring)·0.3.
     */
    private static void spawnGhostTransformationParticles(ServerLevel level, BlockPos blockPos) {
        Vec3 center = Vec3.m_82512_(blockPos);

        // Большая вспышка в центре
        for (int i = 0; i < 80; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 3.0;
            double offsetY = (level.f_46441_.m_188500_() - 0.5) * 2.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 3.0;

            if (level.f_46441_.m_188499_()) {
                level.m_8767_(ParticleTypes.f_123746_,
                        center.f_82479_ + offsetX, center.f_82480_ + offsetY, center.f_82481_ + offsetZ,
                        1, 0.1, 0.1, 0.1, 0.05);
            } else {
                level.m_8767_(ParticleTypes.f_123790_,
                        center.f_82479_ + offsetX * 0.7, center.f_82480_ + offsetY, center.f_82481_ + offsetZ * 0.7,
                        1, 0.05, 0.05, 0.05, 0.03);
            }
        }

        // Кольцевые эффекты
        for (int ring = 0; ring < 3; ring++) {
            for (int i = 0; i < 24; i++) {
                double angle = i * Math.PI * 2 / 24 + ring * Math.PI / 6;
                double radius = 1.0 + ring * 0.5;
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                double y = Math.sin(angle + ring) * 0.3;

                level.m_8767_(ParticleTypes.f_123810_,
                        center.f_82479_ + x, center.f_82480_ + 0.5 + y, center.f_82481_ + z,
                        1, 0, 0, 0, 0.02);
            }
        }
    }

    /**
     * Closing effect on both outcomes: 40 particles given their own small drift with an upward
     * part from 0.02 plus a scaled random value, 15 near the centre, and 10 tight ones just above
     * the base.
     */
    private static void spawnGhostDissipationParticles(ServerLevel level, BlockPos blockPos) {
        Vec3 center = Vec3.m_82512_(blockPos);

        // Исчезающие частицы, поднимающиеся вверх
        for (int i = 0; i < 40; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            double offsetY = level.f_46441_.m_188500_() * 1.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 2.0;

            double speedY = 0.02 + level.f_46441_.m_188500_() * 0.08;
            double speedX = (level.f_46441_.m_188500_() - 0.5) * 0.02;
            double speedZ = (level.f_46441_.m_188500_() - 0.5) * 0.02;

            level.m_8767_(ParticleTypes.f_123746_,
                    center.f_82479_ + offsetX, center.f_82480_ + 0.1, center.f_82481_ + offsetZ,
                    1, speedX, speedY, speedZ, 0);
        }

        // Призрачные частицы
        for (int i = 0; i < 15; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.2;
            double offsetY = level.f_46441_.m_188500_() * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.2;

            level.m_8767_(ParticleTypes.f_123745_,
                    center.f_82479_ + offsetX, center.f_82480_ + offsetY, center.f_82481_ + offsetZ,
                    1, 0, 0.02, 0, 0);
        }

        // Финальные вспышки
        for (int i = 0; i < 10; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.5;

            level.m_8767_(ParticleTypes.f_123796_,
                    center.f_82479_ + offsetX, center.f_82480_ + 0.05, center.f_82481_ + offsetZ,
                    1, 0, 0.01, 0, 0);
        }
    }

    /**
     * Shrinks the stack by one unless the flag f_35937_ on player.m_150110_() is set.
     */
    private static void consumeItem(Player player, ItemStack itemStack) {
        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
        }
    }

    // Метод для очистки всех задач
    public static void clearAllTasks() {
        // Drops every pending conversion without running it, so no block changes and no crystal is
        // consumed.
        scheduledTasks.clear();
        taskActions.clear();
    }
}
