/*
 * Tests that each spawn egg spawns exactly one entity of its type, centred on the top face of the
 * block the player aims at, and that aiming at open sky spawns nothing. The others helper lists
 * every entity other than the player in a box 60 wide around the origin from y 0 to 120. Each egg
 * runs in a freshly reset world, so the box starts out empty.
 */
package obvonia.gameContent.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import static obvonia.ModWorld.reset;
import obvonia.register.entityRegister;
import obvonia.register.itemRegister;
import standin.Interact;

class SpawnEggTest {

    private static List<Entity> others(ServerPlayer p) {
        return p.m_9236_().m_45933_(p, new AABB(-30, 0, -30, 30, 120, 30));
    }

    @Test
    void rightClickOnBlockSpawnsItsEntityOnTopAndAirSpawnsNothing() throws Exception {
        // Nine egg items mapped to the entity types they must spawn. Map.of gives no fixed
        // iteration order, so each egg must pass whatever runs before it.
        Map<Supplier<? extends Item>, Supplier<? extends EntityType<?>>> eggs = Map.of(
                itemRegister.ENDER_GOLEM_SPAWN_EGG, entityRegister.ENDER_GOLEM,
                itemRegister.ENDER_GUARD_SPAWN_EGG, entityRegister.ENDER_GUARD,
                itemRegister.GHOST_HUMAN_SPAWN_EGG, entityRegister.GHOST_HUMAN,
                itemRegister.GODSICK_ZOMBIE_SPAWN_EGG, entityRegister.GODSICK_ZOMBIE,
                itemRegister.GODSICK_VILLAGER_SPAWN_EGG, entityRegister.GODSICK_VILLAGER,
                itemRegister.GODSICK_HUSK_SPAWN_EGG, entityRegister.GODSICK_HUSK,
                itemRegister.GODSICK_SHEEP_SPAWN_EGG, entityRegister.GODSICK_SHEEP,
                itemRegister.GODSICK_PIG_SPAWN_EGG, entityRegister.GODSICK_PIG,
                itemRegister.GODSICK_COW_SPAWN_EGG, entityRegister.GODSICK_COW);
        for (var egg : eggs.entrySet()) {
            ServerPlayer p = reset();
            ItemStack stack = new ItemStack(egg.getKey().get());
            p.m_21008_(InteractionHand.MAIN_HAND, stack);
            // Looking up at open sky: nothing within reach, nothing spawns.
            p.m_7678_(0.5, 64, 0.5, 0, -90);
            Interact.rightClick(p, InteractionHand.MAIN_HAND);
            // The result is compared with an empty list, so any entity left in the box fails, not
            // only one of the egg's type.
            assertEquals(List.of(), others(p), egg.getKey().get() + " at air");
            // Looking at the floor block two ahead (45 degrees down from the eyes): one entity on its top face.
            p.m_7678_(0.5, 64, 0.5, 0, 45);
            // A ray of reach 5 from the eyes is cast before the click to find the aimed block. The
            // cast to BlockHitResult throws if the ray hits nothing.
            BlockPos aimed = ((net.minecraft.world.phys.BlockHitResult) p.m_19907_(5, 1, false)).m_82425_();
            Interact.rightClick(p, InteractionHand.MAIN_HAND);
            List<Entity> spawned = others(p);
            assertEquals(1, spawned.size(), egg.getKey().get() + " spawned");
            Entity e = spawned.get(0);
            assertSame(egg.getValue().get(), e.m_6095_());
            // The expected position is the block's x and z plus 0.5, its centre, and its y plus 1,
            // its top face.
            assertEquals(aimed.m_123341_() + 0.5, e.m_20185_(), 1e-9);
            assertEquals(aimed.m_123342_() + 1.0, e.m_20186_(), 1e-9);
            assertEquals(aimed.m_123343_() + 0.5, e.m_20189_(), 1e-9);
            // The main-hand stack must read 1 after both clicks.
            assertEquals(1, p.m_21205_().m_41613_());
        }
    }
}
