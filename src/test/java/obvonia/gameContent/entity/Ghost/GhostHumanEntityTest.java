/*
 * Tests the ghost human mob in a freshly reset test world: its strikes on a player, how it picks a
 * target, how hits take its visibility rather than its health until it turns into a ghost ored
 * drop, and which values survive a save and load. Each test calls ModWorld.reset, spawns mobs with
 * ModWorld.spawn and then advances the world with Launcher.tick, so the order of spawning and
 * ticking decides what the assertions see. The oreds helper collects ghost ored drops near an
 * entity, and player() reads the level's first player after a reset.
 */
package obvonia.gameContent.entity.Ghost;

import static obvonia.ModWorld.spawn;
import static obvonia.ModWorld.level;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.gameContent.entity.Ghost.GhostHuman.GhostHumanEntity;
import obvonia.register.entityRegister;
import obvonia.register.itemRegister;
import standin.Interact;
import standin.Launcher;

class GhostHumanEntityTest {

    /**
     * Searches the level for item entities inside the entity's box grown by 3 on every side, and
     * keeps only those whose stack holds the ghost ored item. The box comes from the entity's
     * current position, so the helper still searches where the ghost stood after it has been
     * removed.
     */
    private static List<ItemEntity> oreds(Entity near) {
        return level().m_6443_(ItemEntity.class, near.m_20191_().m_82400_(3), i -> i.m_32055_().m_41720_() == itemRegister.GHOST_ORED.get());
    }

    @Test
    void strikesThePlayerEvery11TicksAndVanishesIntoGhostOredWhenThePlayerHitsIt() throws Exception {
        ServerPlayer player = reset();
        GhostHumanEntity ghost = spawn(entityRegister.GHOST_HUMAN.get(), 2.5, 0.5);
        // Ticks one at a time, at most 10 times, until the player's value leaves its starting 20.
        // The first strike is caught on the tick it lands, not after a fixed wait.
        for (int i = 0; i < 10 && player.m_21223_() == 20; i++) Launcher.tick(1);
        assertSame(player, ghost.m_5448_());
        assertEquals(15, player.m_21223_(), 1e-4, "3 mob damage then 2 true damage");
        // After ten more ticks the player is still at 15, and the eleventh tick brings the second
        // strike (15 - 5 = 10), which sets the period at 11 ticks.
        Launcher.tick(10);
        assertEquals(15, player.m_21223_(), 1e-4);
        Launcher.tick(1);
        assertEquals(10, player.m_21223_(), 1e-4, "next strike 11 ticks later");
        // The ghost's own value is still at its maximum after both strikes.
        assertEquals(ghost.m_21233_(), ghost.m_21223_());

        // The client level records particles in a list. Emptying it before the attack means the
        // count afterwards covers only this hit and the death.
        Level client = Minecraft.m_91087_().f_91073_;
        client.particles.clear();
        Interact.attack(player, ghost);
        // One hit from the player removes the ghost at once and leaves exactly one ored drop,
        // while non-player hits first use up visibility.
        assertTrue(ghost.m_213877_());
        assertEquals(1, oreds(ghost).size());
        assertEquals(15 + 8 + 50, client.particles.size(), "the client's copy shows its hurt and death particles");
    }

    @Test
    void targetsTheNearestVisibleValidEntityButNotItsKindOrCreativePlayers() throws Exception {
        ServerPlayer player = reset();
        // The creative player at z 3.5 is nearer than the zombie at z 9.5, and each ghost has the
        // other one even nearer (1 block apart), yet both ghosts choose the zombie. This shows
        // that creative players and the ghost's own kind are skipped.
        player.m_143403_(GameType.CREATIVE);
        player.m_6027_(0.5, 64, 3.5);
        GhostHumanEntity ghost = spawn(entityRegister.GHOST_HUMAN.get(), 0.5, 5.5);
        GhostHumanEntity other = spawn(entityRegister.GHOST_HUMAN.get(), 0.5, 6.5);
        Zombie zombie = spawn(EntityType.f_20501_, 0.5, 9.5);
        Launcher.tick(3);
        assertSame(zombie, ghost.m_5448_());
        assertSame(zombie, other.m_5448_());

        // The player for the second half is read back through player(), because this reset's
        // return value is not kept.
        reset();
        GhostHumanEntity seeker = spawn(entityRegister.GHOST_HUMAN.get(), 0.5, -5.5);
        Zombie hidden = spawn(EntityType.f_20501_, 0.5, -8.5);
        // The three blocks stacked at x 0, z -7 from y 64 to 66 stand between the seeker at z -5.5
        // and the zombie at z -8.5, which blocks its line of sight.
        List<BlockPos> wall = List.of(new BlockPos(0, 64, -7), new BlockPos(0, 65, -7), new BlockPos(0, 66, -7));
        wall.forEach(p -> level().m_7731_(p, Blocks.f_50069_.m_49966_(), 3));
        try {
            Launcher.tick(2);
            assertSame(player(), seeker.m_5448_(), "a visible player beats a nearer hidden zombie");
            assertNotSame(hidden, seeker.m_5448_());
        } finally {
            // The finally block writes a second block state back into the three wall positions
            // even when an assertion fails, so the wall does not stay in the shared world for
            // later tests.
            wall.forEach(p -> level().m_7731_(p, Blocks.f_50016_.m_49966_(), 3));
        }
    }

    /**
     * Takes entry 0 of the level's player list, so it needs reset to have left at least one
     * player.
     */
    private static ServerPlayer player() {
        return level().m_6907_().get(0);
    }

    @Test
    void healthNeverDropsAndEachNonPlayerHitCostsThreeTenthsOfVisibility() throws Exception {
        reset();
        GhostHumanEntity ghost = spawn(entityRegister.GHOST_HUMAN.get(), 10.5, 10.5);
        Zombie zombie = spawn(EntityType.f_20501_, 11.5, 10.5);
        // The ghost's value is set to 0 directly before the hits. The loop's checks that it still
        // equals its maximum show that neither this write nor the hits lower it.
        ghost.m_21153_(0);
        for (int hit = 1; hit <= 3; hit++) {
            zombie.m_7327_(ghost);
            assertFalse(ghost.m_213877_(), "hit " + hit);
            assertEquals(ghost.m_21233_(), ghost.m_21223_());
        }
        // Visibility starts at 1 and each zombie hit takes 0.3: 1 - 3 × 0.3 = 0.1. That is still
        // above zero, so nothing has dropped yet.
        assertEquals(0.1f, ghost.getView(), 1e-6);
        assertTrue(oreds(ghost).isEmpty());
        // A fourth hit would take visibility below zero (0.1 - 0.3), so the ghost is removed and
        // leaves exactly one ored.
        zombie.m_7327_(ghost);
        assertTrue(ghost.m_213877_());
        assertEquals(1, oreds(ghost).size());

        GhostHumanEntity falling = spawn(entityRegister.GHOST_HUMAN.get(), 10.5, -10.5);
        // Each hit from this attacker-less source costs the same 0.3, whatever the amount of 4, so
        // three hits again leave 0.1.
        for (int hit = 1; hit <= 3; hit++) falling.m_6469_(level().m_269111_().m_269341_(), 4);
        assertEquals(0.1f, falling.getView(), 1e-6, "the void hurts with no attacker, like fire or a cactus");
        assertEquals(falling.m_21233_(), falling.m_21223_());
        falling.m_6469_(level().m_269111_().m_269341_(), 4);
        assertTrue(falling.m_213877_(), "so a ghost in the void is gone on its fourth hit");
    }

    @Test
    void textureIdAndVisibilitySurviveSaveAndLoad() throws Exception {
        reset();
        GhostHumanEntity saved = spawn(entityRegister.GHOST_HUMAN.get(), -10.5, 10.5);
        Zombie zombie = spawn(EntityType.f_20501_, -11.5, 10.5);
        zombie.m_7327_(saved);
        CompoundTag tag = new CompoundTag();
        saved.m_7380_(tag);
        GhostHumanEntity loaded;
        // New ghosts are created until one has a texture id different from the saved ghost's. The
        // equal ids after loading therefore show the id came from the tag and not from a chance
        // match. The loop ends only if creation gives varied ids.
        do loaded = entityRegister.GHOST_HUMAN.get().m_20615_(level());
        while (loaded.getTextureId() == saved.getTextureId());
        loaded.m_7378_(tag);
        assertEquals(saved.getTextureId(), loaded.getTextureId());
        // The single zombie hit before saving left visibility at 1 - 0.3 = 0.7, and the loaded
        // ghost must carry that value.
        assertEquals(0.7f, loaded.getView(), 1e-6);
    }
}
