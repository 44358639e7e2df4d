/*
 * Checks that a BossEntityBetterHealth with 20 maximum health takes twenty equal hits of 8, each
 * lowering health by exactly one, and that the player landing the last blow is the death event's
 * source. Spawning it must add no report to the server's messages.
 */
package obvonia.gameContent.entity.BaseEntity;

import static obvonia.ModWorld.level;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

import obvonia.ModWorld;

class BossEntityBetterHealthTest {
    @Test
    void equalHitsKeepLandingAndThePlayersKillingBlowIsTheDeathSource() throws Exception {
        ServerPlayer player = ModWorld.reset();
        int logged = ModWorld.game().server().messages.size();
        // No boss type uses it yet; the zombie type lends it attributes (max health 20) and draws nothing.
        BossEntityBetterHealth boss = new BossEntityBetterHealth(EntityType.f_20501_, level());
        boss.m_6027_(10.5, 64, 10.5);
        level().m_7967_(boss);
        assertEquals(logged, ModWorld.game().server().messages.size(), "no cheat report for being made");
        // A one-element array lets the listener lambda record the first death source it sees.
        DamageSource[] death = new DamageSource[1];
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent e) -> { if (e.getEntity() == boss && death[0] == null) death[0] = e.getSource(); });
        // With 20 maximum health a twentieth is 1, so hit n leaves 20 - n and the twentieth hit
        // kills.
        for (int hit = 1; hit <= 20; hit++) {
            assertTrue(boss.m_6469_(level().m_269111_().m_269075_(player), 8));
            assertEquals(20 - hit, boss.m_21223_(), 1e-4, "halved and capped at a twentieth, hit " + hit);
            // Eleven ticks between hits let each hit land as a new one and return true.
            ModWorld.tick(11);
        }
        assertSame(player, death[0].m_7639_());
    }
}
