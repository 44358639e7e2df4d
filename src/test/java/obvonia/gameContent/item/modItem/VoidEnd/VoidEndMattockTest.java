/*
 * Checks the void end mattock held in the main hand of a freshly reset player. A right-click aimed
 * at a block shows one tesseract at the block's centre, starts a 600-tick cooldown and sends a
 * status message. After 200 ticks it removes the block straight into the inventory. A second test
 * compares mining speed and correctness with the tier, then runs 500 breaks to see where drops
 * land and what durability they cost. Results are measured by counting matching stacks in the
 * inventory and item entities within 16 blocks.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import obvonia.ModWorld;
import obvonia.register.itemRegister;
import obvonia.render.renderUnit.TesseractRenderer;
import standin.Interact;
import standin.Launcher;

class VoidEndMattockTest {
    private static ServerPlayer reset() {
        ServerPlayer p = ModWorld.reset();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.VOID_END_MATTOCK.get()));
        return p;
    }

    private static int count(ServerPlayer p, Item item) {
        // Sums the counts of every inventory stack holding the item, so a drop that splits across
        // slots is still counted once per item.
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
    }

    // The items lying in the world near the player.
    private static int dropped(ServerPlayer p) {
        // The box is the player's block grown by 16 on every side, and it sums stack sizes, so one
        // entity holding three items counts as 3.
        return p.m_9236_().m_45976_(ItemEntity.class, new AABB(p.m_20183_()).m_82400_(16)).stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    @Test
    void rightClickOnABlockBreaksItAfter200TicksIntoTheInventoryThenCoolsDown600() throws Exception {
        ServerPlayer p = reset();
        Level level = p.m_9236_();
        Item mattock = itemRegister.VOID_END_MATTOCK.get(), cobble = Blocks.f_50652_.m_5456_();
        // Pitch 45 tilts the view down, so the look ray meets the ground in front of the player
        // rather than the sky.
        p.m_7678_(0.5, 64, 0.5, 0, 45);
        // The target is taken from the same look ray the click will use, so the placed cobblestone
        // is exactly the block the mattock aims at.
        BlockPos target = ((BlockHitResult) p.m_19907_(5, 1, false)).m_82425_();
        level.m_7731_(target, Blocks.f_50652_.m_49966_(), 3);
        Interact.rightClick(p, InteractionHand.MAIN_HAND);
        List<Vec3> shown = TesseractRenderer.getAllActiveTesseracts().values().stream().map(t -> t.position).toList();
        // Exactly one tesseract must be active, centred on the target block.
        assertEquals(List.of(Vec3.m_82512_(target)), shown);
        assertTrue(p.m_36335_().m_41519_(mattock));
        assertTrue(p.messages().stream().anyMatch(c -> c.getString().equals("§d四维构造解构中...")));
        // After 199 ticks the block must still stand, and one more tick removes it, pinning the
        // delay to exactly 200 ticks.
        Launcher.tick(199);
        assertSame(Blocks.f_50652_, level.m_8055_(target).m_60734_());
        Launcher.tick(1);
        assertTrue(level.m_8055_(target).m_60795_());
        assertEquals(1, count(p, cobble));
        // Nothing may lie in the world: the broken block goes only into the inventory.
        assertEquals(0, dropped(p));
        // A second click within the cooldown starts nothing.
        BlockPos next = target.m_7495_();
        level.m_7731_(next, Blocks.f_50652_.m_49966_(), 3);
        p.m_7678_(0.5, 64, 0.5, 0, 45);
        Interact.rightClick(p, InteractionHand.MAIN_HAND);
        assertEquals(0, TesseractRenderer.getActiveTesseractCount());
        // 200 of the 600 cooldown ticks have passed, so 399 more leave it one tick short and the
        // 400th ends it. The untouched block shows that the click made during the cooldown did
        // nothing.
        Launcher.tick(399);
        assertSame(Blocks.f_50652_, level.m_8055_(next).m_60734_());
        assertTrue(p.m_36335_().m_41519_(mattock));
        Launcher.tick(1);
        assertFalse(p.m_36335_().m_41519_(mattock));
        // Aiming at the sky: nothing starts.
        p.m_7678_(0.5, 64, 0.5, 0, -90);
        Interact.rightClick(p, InteractionHand.MAIN_HAND);
        assertEquals(0, TesseractRenderer.getActiveTesseractCount());
        // A click that hits nothing starts no cooldown either.
        assertFalse(p.m_36335_().m_41519_(mattock));
    }

    @Test
    void miningIsFastAndCorrectOnPickaxeAxeAndShovelBlocksAndDropsOnceRarelyIntoTheInventory() throws Exception {
        ServerPlayer p = reset();
        ItemStack tool = p.m_21205_();
        for (Block b : new Block[]{Blocks.f_50069_, Blocks.f_50191_, Blocks.f_50135_}) {
            // The tool must mine each of the three blocks at the tier's full speed and count as
            // the correct tool for it.
            assertEquals(VoidEndTier.VOID_END.m_6624_(), tool.m_41691_(b.m_49966_()), 0.0F, b.toString());
            assertTrue(tool.m_41735_(b.m_49966_()), b.toString());
        }
        // On this block it gets no speed bonus and is not the correct tool.
        assertEquals(1.0F, tool.m_41691_(Blocks.f_50752_.m_49966_()), 0.0F);
        assertFalse(tool.m_41735_(Blocks.f_50752_.m_49966_()));
        // Each break removes the block and drops it once: into the inventory on 2 in 100 breaks, else in the world.
        BlockPos pos = new BlockPos(3, 64, 3);
        // Over 500 breaks, a 2 in 100 chance means about 10 go to the inventory. The bound 0 < got
        // < 40 leaves room for random spread.
        for (int i = 0; i < 500; i++) {
            p.m_9236_().m_7731_(pos, Blocks.f_50652_.m_49966_(), 3);
            assertTrue(Interact.mine(p, pos));
            assertTrue(p.m_9236_().m_8055_(pos).m_60795_());
        }
        int got = count(p, Blocks.f_50652_.m_5456_());
        assertTrue(got > 0 && got < 40, "in inventory " + got);
        // Every break that did not go to the inventory must lie in the world, so each break drops
        // exactly once.
        assertEquals(500 - got, dropped(p));
        // One point of durability is used per break: 500 breaks leave 500 damage.
        assertEquals(500, tool.m_41773_());
    }
}
