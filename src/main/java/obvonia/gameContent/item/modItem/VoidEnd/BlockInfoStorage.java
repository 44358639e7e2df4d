/*
 * Keeps a static map from an icosahedron id string to a block position and the server player
 * stored with it, and settles that entry when the icosahedron expires. On expiry, if the stored
 * block is not air on the server, its loot is computed with the player as context and an empty
 * tool. Each drop goes to the player's inventory or is dropped by the player, then the block is
 * destroyed and two particle bursts are sent around its centre. The entry is removed afterwards,
 * so each stored entry pays out at most once.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class BlockInfoStorage {
    // 存储方块信息的映射
    private static final Map<String, BlockInfo> blockInfoMap = new HashMap<>();

    // 方块信息类
    public static class BlockInfo {
        public final BlockPos blockPos;
        public final ServerPlayer player;
        public final long creationTime;

        public BlockInfo(BlockPos blockPos, ServerPlayer player) {
            this.blockPos = blockPos;
            this.player = player;
            // Read from the player's level when the entry is built; nothing in this class reads it
            // later.
            this.creationTime = player.m_9236_().m_46467_();
        }

    }

    // 存储方块信息
    public static void storeInfo(String icosId, BlockPos blockPos, ServerPlayer player) {
        blockInfoMap.put(icosId, new BlockInfo(blockPos, player));
    }

    // 获取方块信息
    public static BlockInfo getInfo(String icosId) {
        return blockInfoMap.get(icosId);
    }

    // 移除方块信息
    public static void removeInfo(String icosId) {
        blockInfoMap.remove(icosId);
    }

    // 当二十面体消失时调用
    public static void onIcosahedronExpired(String icosId) {
        BlockInfo info = blockInfoMap.get(icosId);
        // An unknown or already handled id does nothing at all.
        if (info != null) {
            ServerPlayer player = info.player;
            Level level = player.m_9236_();
            BlockPos blockPos = info.blockPos;

            // 仅在服务器端执行
            if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
                // 获取方块信息
                BlockState blockState = level.m_8055_(blockPos);

                // 如果方块不是空气
                if (!blockState.m_60795_()) {
                    // 获取掉落物
                    LootParams.Builder lootParamsBuilder = new LootParams.Builder(serverLevel)
                            .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(blockPos))
                            .m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_)
                            .m_287286_(LootContextParams.f_81455_, player)
                            .m_287286_(LootContextParams.f_81461_, blockState);

                    // The drops come from the state read before destruction, so they reflect the
                    // block as it stood when the icosahedron expired.
                    List<ItemStack> drops = blockState.m_287290_(lootParamsBuilder);

                    // 给玩家掉落物
                    for (ItemStack drop : drops) {
                        // Only a drop that the inventory call rejects is passed on to m_36176_;
                        // accepted drops end there.
                        if (!player.m_150109_().m_36054_(drop)) {
                            player.m_36176_(drop, false);
                        }
                    }

                    // 移除方块
                    level.m_46961_(blockPos, false);

                    // 生成粒子效果
                    Vec3 center = Vec3.m_82512_(blockPos);
                    for (int i = 0; i < 20; i++) {
                        // Each axis gets (r − 0.5) × 2, a spread of −1 to 1 around the centre; r =
                        // 0.75 gives +0.5.
                        double x = center.f_82479_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;
                        double y = center.f_82480_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;
                        double z = center.f_82481_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;

                        serverLevel.m_8767_(
                                ParticleTypes.f_123813_,
                                x, y, z,
                                1, 0, 0, 0, 0
                        );
                    }

                    // 生成紫色粒子
                    for (int i = 0; i < 30; i++) {
                        double x = center.f_82479_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;
                        double y = center.f_82480_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;
                        double z = center.f_82481_ + (serverLevel.f_46441_.m_188500_() - 0.5) * 2.0;

                        // Same spread as the first burst, with 30 particles instead of 20 and a
                        // final argument of 0.1 instead of 0.
                        serverLevel.m_8767_(
                                ParticleTypes.f_123760_,
                                x, y, z,
                                1, 0, 0, 0, 0.1
                        );
                    }
                }
            }

            // 移除信息
            removeInfo(icosId);
        }
    }
}
