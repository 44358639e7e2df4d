/*
 * Tests that a maintainer mob's energy sets its health, and that a hit is reduced and then
 * followed by a window in which further hits and direct lowering have no effect.
 */
package obvonia.gameContent.entity.Maintainer;

import static obvonia.ModWorld.level;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

import obvonia.ModWorld;
import obvonia.gameContent.entity.Maintainer.baseEntity.MaintainerEntity;

class MaintainerEntityTest {
    @Test
    void aHitLowersTheEnergyHealthAndTheInvulnerableWindowKeepsIt() throws Exception {
        ServerPlayer player = ModWorld.reset();
        // No maintainer type is registered; the zombie type lends it attributes (max health 20) and draws nothing.
        MaintainerEntity maintainer = new MaintainerEntity(EntityType.f_20501_, level());
        maintainer.m_6027_(10.5, 64, 10.5);
        level().m_7967_(maintainer);
        maintainer.setMaxEnergy("20");
        maintainer.setEnergy("20");
        assertEquals(20, maintainer.m_21223_(), 1e-4);
        assertTrue(maintainer.m_6469_(level().m_269111_().m_269075_(player), 4));
        ModWorld.tick(3);
        // The 4 damage lands as 1: it is halved to 2, then capped, leaving 20 - 1 = 19 three ticks
        // later.
        assertEquals(19, maintainer.m_21223_(), 1e-4, "halved and capped, and not undone in the window");
        assertFalse(maintainer.m_6469_(level().m_269111_().m_269075_(player), 4), "5 invulnerable ticks");
        // A direct write of 10 inside the window is ignored, and the value stays at 19.
        maintainer.m_21153_(10);
        assertEquals(19, maintainer.m_21223_(), 1e-4, "no drop inside the window");
    }
}
