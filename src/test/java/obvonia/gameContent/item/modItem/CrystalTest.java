/*
 * Drives the ghost and void crystals through a simulated player and server ticks, checking which
 * target blocks they accept, when the delayed conversion lands, and when a crystal is taken from
 * the stack. Each test starts from reset(), places targets with put, arms the player with hold,
 * applies the crystal through Interact.useOn and advances time with Launcher.tick. The icosahedron
 * renderer's active set is used as a probe: it shows one entry after one use, 800 after 800 uses,
 * and is empty once the wait ends. The stacks returned by hold are kept so their counts can be
 * read after the ticks.
 */
package obvonia.gameContent.item.modItem;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import static obvonia.ModWorld.reset;
import obvonia.register.blockRegister;
import obvonia.register.itemRegister;
import obvonia.render.renderUnit.IcosahedronRenderer;
import standin.Interact;
import standin.Launcher;

class CrystalTest {

    /**
     * Returns the same stack it hands to the player, so assertions can watch that object's count
     * drop when a conversion is charged.
     */
    private static ItemStack hold(ServerPlayer p, net.minecraft.world.item.Item item, int count) {
        ItemStack s = new ItemStack(item, count);
        p.m_21008_(InteractionHand.MAIN_HAND, s);
        return s;
    }

    /**
     * Returns pos unchanged so a placement can be written inline wherever the position is needed,
     * as in the List.of call further down.
     */
    private static BlockPos put(ServerLevel level, BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
        return pos;
    }

    @Test
    void ghostCrystalTurnsSoulSandIntoGhostBlockAfter100TicksAndUsesOneCrystal() throws Exception {
        ServerPlayer p = reset();
        ItemStack s = hold(p, itemRegister.GHOST_CRYSTAL.get(), 3);
        BlockPos pos = put(((ServerLevel) p.m_9236_()), new BlockPos(6, 63, 6), Blocks.f_50135_);
        // The use is accepted at once, but nothing is converted or charged yet; both wait for the
        // ticks below.
        assertEquals(InteractionResult.SUCCESS, Interact.useOn(p, InteractionHand.MAIN_HAND, pos));
        // The renderer's map values are copied to a list so the single entry can be read by index.
        var icos = List.copyOf(IcosahedronRenderer.getAllActiveIcosahedrons().values());
        assertEquals(1, icos.size());
        assertEquals(Vec3.m_82512_(pos), icos.get(0).position);
        // 99 ticks is one short of the wait, so the block and the count of 3 must still be as
        // placed.
        Launcher.tick(99);
        assertSame(Blocks.f_50135_, ((ServerLevel) p.m_9236_()).m_8055_(pos).m_60734_());
        assertEquals(3, s.m_41613_());
        // The 100th tick completes the conversion and takes exactly one crystal, 3 down to 2, and
        // clears the icosahedron.
        Launcher.tick(1);
        assertSame(blockRegister.GHOST_BLOCK.get(), ((ServerLevel) p.m_9236_()).m_8055_(pos).m_60734_());
        assertEquals(2, s.m_41613_());
        assertEquals(0, IcosahedronRenderer.getActiveIcosahedronCount());
    }

    @Test
    void ghostCrystalRules() throws Exception {
        // Soul soil in creative: converted, nothing used.
        ServerPlayer p = reset();
        ServerLevel level = (ServerLevel) p.m_9236_();
        // In creative the conversion still lands after 100 ticks, but the count stays at 3.
        p.m_143403_(GameType.CREATIVE);
        ItemStack s = hold(p, itemRegister.GHOST_CRYSTAL.get(), 3);
        BlockPos soil = put(level, new BlockPos(7, 63, 6), Blocks.f_50136_);
        Interact.useOn(p, InteractionHand.MAIN_HAND, soil);
        Launcher.tick(100);
        assertSame(blockRegister.GHOST_BLOCK.get(), level.m_8055_(soil).m_60734_());
        assertEquals(3, s.m_41613_());
        // Another block: nothing happens.
        p.m_143403_(GameType.SURVIVAL);
        BlockPos stone = new BlockPos(8, 63, 6);
        // This position is used without placing anything here; the use must return PASS and start
        // no icosahedron.
        assertEquals(InteractionResult.PASS, Interact.useOn(p, InteractionHand.MAIN_HAND, stone));
        assertEquals(0, IcosahedronRenderer.getActiveIcosahedronCount());
        // A block that changes during the wait is left alone, but the crystal is still used.
        BlockPos changed = put(level, new BlockPos(9, 63, 6), Blocks.f_50135_);
        Interact.useOn(p, InteractionHand.MAIN_HAND, changed);
        // Replacing the target right after the use means the pending conversion finds a different
        // block: it must leave that block alone but still charge, taking the count from 3 to 2.
        put(level, changed, Blocks.f_50069_);
        Launcher.tick(100);
        assertSame(Blocks.f_50069_, level.m_8055_(stone).m_60734_());
        assertSame(Blocks.f_50069_, level.m_8055_(changed).m_60734_());
        assertEquals(2, s.m_41613_());
        // One crystal used on two blocks within the wait pays for one conversion.
        ItemStack one = hold(p, itemRegister.GHOST_CRYSTAL.get(), 1);
        List<BlockPos> two = List.of(put(level, new BlockPos(10, 63, 6), Blocks.f_50135_), put(level, new BlockPos(11, 63, 6), Blocks.f_50135_));
        two.forEach(pos -> Interact.useOn(p, InteractionHand.MAIN_HAND, pos));
        Launcher.tick(100);
        assertEquals(1, count(level, two, blockRegister.GHOST_BLOCK.get()));
        assertTrue(one.m_41619_());
    }

    @Test
    void voidCrystalConvertsItsTwoBlocksByChanceAndAlwaysUsesOneCrystal() throws Exception {
        ServerPlayer p = reset();
        ServerLevel level = ((ServerLevel) p.m_9236_());
        List<ItemStack> used = new ArrayList<>();
        List<BlockPos> grass = new ArrayList<>(), endStone = new ArrayList<>();
        // Fills a 20 by 20 patch at x 100 to 119 with f_50440_ at y 70 and f_50259_ at y 72, 400
        // of each, away from the blocks the other tests use near x 6 to 11.
        for (int x = 0; x < 20; x++)
            for (int z = 0; z < 20; z++) {
                grass.add(put(level, new BlockPos(100 + x, 70, z), Blocks.f_50440_));
                endStone.add(put(level, new BlockPos(100 + x, 72, z), Blocks.f_50259_));
            }
        // f_50069_ and f_50752_ sit beside the patch as blocks the void crystal must refuse; idle
        // holds the one crystal used on them, and it must keep it.
        BlockPos stone = put(level, new BlockPos(99, 70, 0), Blocks.f_50069_), bedrock = put(level, new BlockPos(99, 70, 1), Blocks.f_50752_);
        ItemStack idle = hold(p, itemRegister.VOID_CRYSTAL.get(), 1);
        assertEquals(InteractionResult.PASS, Interact.useOn(p, InteractionHand.MAIN_HAND, stone));
        assertEquals(InteractionResult.PASS, Interact.useOn(p, InteractionHand.MAIN_HAND, bedrock));
        // Each of the 800 targets gets its own one-crystal stack, so every use is charged on its
        // own and 800 icosahedrons run at once.
        for (BlockPos pos : concat(grass, endStone)) {
            used.add(hold(p, itemRegister.VOID_CRYSTAL.get(), 1));
            Interact.useOn(p, InteractionHand.MAIN_HAND, pos);
        }
        assertEquals(800, IcosahedronRenderer.getActiveIcosahedronCount());
        Launcher.tick(99);
        assertTrue(used.stream().allMatch(s -> s.m_41613_() == 1));
        // At tick 100 every one of the 800 stacks is emptied, whether or not its block converted.
        Launcher.tick(1);
        assertTrue(used.stream().allMatch(ItemStack::m_41619_));
        assertEquals(1, idle.m_41613_());
        assertEquals(0, IcosahedronRenderer.getActiveIcosahedronCount());
        int voidBlocks = count(level, grass, blockRegister.VOID_BLOCK.get()), voidEnd = count(level, endStone, blockRegister.VOID_END_BLOCK.get());
        // Each target ends either converted or unchanged, so the two counts for each kind add up
        // to 400.
        assertEquals(400, voidBlocks + count(level, grass, Blocks.f_50440_));
        assertEquals(400, voidEnd + count(level, endStone, Blocks.f_50259_));
        // 400 tries each: 30 % gives 120 (sd 9.2), 10 % gives 40 (sd 6).
        assertTrue(voidBlocks > 84 && voidBlocks < 156, "void_block " + voidBlocks);
        assertTrue(voidEnd > 16 && voidEnd < 64, "void_end_block " + voidEnd);
        // One crystal used on 20 grass blocks within the wait pays for one try.
        ItemStack one = hold(p, itemRegister.VOID_CRYSTAL.get(), 1);
        // Because the loops run z inside x, the first 20 entries are the column at x 100, z 0 to
        // 19; they are reset to f_50440_ because the run above may have converted some.
        List<BlockPos> row = grass.subList(0, 20);
        row.forEach(pos -> level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 3));
        row.forEach(pos -> Interact.useOn(p, InteractionHand.MAIN_HAND, pos));
        Launcher.tick(100);
        // With one crystal for 20 uses at most one try is paid for, so at most one block of the
        // row converts; zero is allowed because a try may fail.
        assertTrue(count(level, row, blockRegister.VOID_BLOCK.get()) <= 1);
        assertTrue(one.m_41619_());
    }

    /**
     * Builds a new list, so neither input is changed.
     */
    private static List<BlockPos> concat(List<BlockPos> a, List<BlockPos> b) {
        List<BlockPos> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /**
     * Compares blocks by identity; a position listed twice is counted twice.
     */
    private static int count(ServerLevel level, List<BlockPos> positions, Block block) {
        return (int) positions.stream().filter(pos -> level.m_8055_(pos).m_60734_() == block).count();
    }
}
