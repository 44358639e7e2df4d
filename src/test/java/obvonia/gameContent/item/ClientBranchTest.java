/*
 * Tests item behaviour seen on the client level. Each spell and the wind wand, when used, must add
 * particles within 32 blocks of the caster, and the fallen sword's name and tooltip colours must
 * shift with the client tick. colours collects the name's colour followed by each tooltip line's
 * colour, and the sword test compares two such snapshots taken 50 ticks apart.
 */
package obvonia.gameContent.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.register.itemRegister;
import standin.Interact;
import standin.Launcher;

class ClientBranchTest {
    @Test
    void spellsAndTheWindWandShowTheirParticlesOnTheClient() {
        for (RegistryObject<Item> item : List.of(itemRegister.DARK_MAGIC, itemRegister.ENDER_MAGIC, itemRegister.ICE_MAGIC,
                itemRegister.Water_MAGIC, itemRegister.WIND_MAGIC, itemRegister.WAND_WIND)) {
            // Each item gets a freshly reset player and an emptied particle list, so only this
            // item's particles are checked.
            ServerPlayer p = reset();
            Level client = Minecraft.m_91087_().f_91073_;
            client.particles.clear();
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item.get()));
            Interact.use(p, InteractionHand.MAIN_HAND);
            assertFalse(client.particles.isEmpty(), item.getId() + " shows particles on the client");
            for (Level.Particle q : client.particles)
                assertTrue(p.m_20275_(q.x(), q.y(), q.z()) < 32 * 32, item.getId() + " particle near the caster: " + q);
            p.m_36335_().m_41524_(item.get(), 0);
        }
    }

    @Test
    void fallenSwordColoursFollowTheClientTick() {
        reset();
        ItemStack sword = new ItemStack(itemRegister.FALLEN_SWORD.get());
        List<Integer> before = colours(sword);
        Launcher.tick(50);
        List<Integer> after = colours(sword);
        assertNotEquals(before, after);
        // The name's colour runs 50 client ticks (index 10 * 5) ahead of the first tooltip line's.
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(2), after.get(1));
    }

    // The name's colour, then each added tooltip line's.
    private static List<Integer> colours(ItemStack stack) {
        List<Integer> out = new ArrayList<>();
        out.add(stack.m_41720_().m_7626_(stack).m_7383_().m_131135_());
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, TooltipFlag.f_256752_);
        for (Component c : lines) out.add(c.m_7383_().m_131135_());
        // Exactly four colours are expected, the name plus three tooltip lines, so the index
        // comparisons in the sword test stay in range.
        assertEquals(4, out.size());
        return out;
    }

}
