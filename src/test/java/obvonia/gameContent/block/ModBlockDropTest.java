/*
 * Checks what the mod's five blocks drop when broken. A survival player mining them gets one ored
 * item from the void, void end and pure end blocks and nothing from the two ghost blocks. A second
 * test shows the void end block drops nothing for a creative or spectator breaker or for no
 * breaker, and drops its ored item for a survival player.
 */
package obvonia.gameContent.block;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.register.blockRegister;
import obvonia.register.itemRegister;
import standin.Interact;

class ModBlockDropTest {

    /**
     * Gathers the items of all item entities inside the block's box grown by half a block on each
     * side, so only drops near this position count.
     */
    private static List<Item> drops(Level level, BlockPos pos) {
        return level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(0.5)).stream().map(e -> e.m_32055_().m_41720_()).toList();
    }

    @Test
    void survivalPlayerMiningGetsTheOredItemAndGhostBlocksDropNothing() throws Exception {
        ServerPlayer player = reset();
        Level level = player.m_9236_();
        Map<Block, List<Item>> expected = Map.of(
                blockRegister.VOID_BLOCK.get(), List.of(itemRegister.VOID_ORED.get()),
                blockRegister.VOID_END_BLOCK.get(), List.of(itemRegister.VOID_END_ORED.get()),
                blockRegister.PURE_END_BLOCK.get(), List.of(itemRegister.VOID_ORED.get()),
                blockRegister.GHOST_BLOCK.get(), List.of(),
                blockRegister.PURE_GHOST_BLOCK.get(), List.of());
        int x = 1540;
        for (Map.Entry<Block, List<Item>> e : expected.entrySet()) {
            // Each block gets its own spot, four apart from x 1544 onward, so item entities left
            // by one block fall outside the next block's drop box.
            BlockPos pos = new BlockPos(x += 4, 70, 0);
            level.m_7731_(pos, e.getKey().m_49966_(), 3);
            assertTrue(Interact.mine(player, pos));
            assertTrue(level.m_8055_(pos).m_60795_());
            assertEquals(e.getValue(), drops(level, pos), e.getKey().toString());
        }
    }

    @Test
    void oredDropsOnlyForAPlayerBreakerNotInCreativeOrSpectator() throws Exception {
        ServerPlayer player = reset();
        Level level = player.m_9236_();
        Block block = blockRegister.VOID_END_BLOCK.get();
        BlockPos pos = new BlockPos(1570, 70, 0);
        for (GameType mode : new GameType[]{GameType.CREATIVE, GameType.SPECTATOR, null}) {
            if (mode != null) player.m_143403_(mode);
            level.m_7731_(pos, block.m_49966_(), 3);
            // On the last pass the breaker is null, covering a break with no entity behind it.
            level.m_46953_(pos, true, mode == null ? null : player);
            assertEquals(List.of(), drops(level, pos), "breaker " + mode);
        }
        player.m_143403_(GameType.SURVIVAL);
        level.m_7731_(pos, block.m_49966_(), 3);
        level.m_46953_(pos, true, player);
        assertEquals(List.of(itemRegister.VOID_END_ORED.get()), drops(level, pos));
    }
}
