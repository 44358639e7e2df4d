/*
 * Tests the godsick mob family against a table of expected figures per kind: what one strike does
 * to a player, the plague effect it applies, that spectators are ignored, that it stays when far
 * from players while a ghost human is removed, and its attribute values. The kinds table feeds
 * both the strike test and the attribute test, so a new kind needs a Kind row with all five
 * columns. Strike timing is read the same way as for the ghost: tick one at a time until the
 * player's value changes, then check it holds for ten more ticks.
 */
package obvonia.gameContent.entity.Godsick;

import static obvonia.ModWorld.spawn;
import static obvonia.ModWorld.level;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.gameContent.entity.Ghost.GhostHuman.GhostHumanEntity;
import obvonia.gameContent.entity.Godsick.baseEntity.GodsickEntity;
import obvonia.register.effectRegister;
import obvonia.register.entityRegister;
import standin.Launcher;

class GodsickEntityTest {
    // type, max health, movement speed, knockback resistance, mob damage per strike (true damage is 1 for all)
    private record Kind(EntityType<? extends GodsickEntity> type, double health, double speed, double knockback, float hit) { }

    /**
     * Builds a new list on each call. Each row's hit leaves out the 1 true damage that the strike
     * test adds, so the zombie row's 6 means the player ends at 20 - 6 - 1 = 13.
     */
    private static List<Kind> kinds() {
        return List.of(new Kind(entityRegister.GODSICK_ZOMBIE.get(), 25, 0.25, 0, 6), new Kind(entityRegister.GODSICK_HUSK.get(), 25, 0.25, 0, 6),
                new Kind(entityRegister.GODSICK_VILLAGER.get(), 22, 0.25, 0, 7.5f), new Kind(entityRegister.GODSICK_PIG.get(), 15, 0.18, 0, 4),
                new Kind(entityRegister.GODSICK_SHEEP.get(), 25, 0.28, 0, 3), new Kind(entityRegister.GODSICK_COW.get(), 18, 0.18, 0, 5),
                new Kind(entityRegister.GODSICK_FAIL.get(), 40, 0.1, 0.5, 1));
    }

    @Test
    void eachKindStrikesThePlayerWithPlagueMobDamageAndTrueDamage() throws Exception {
        reset();
        for (Kind kind : kinds()) {
            // Each kind gets a freshly reset world and player, so mobs, effects and damage from
            // the previous kind do not carry over.
            ServerPlayer player = reset();
            GodsickEntity mob = spawn(kind.type(), 2.5, 0.5);
            for (int i = 0; i < 10 && player.m_21223_() == 20; i++) Launcher.tick(1);
            String name = String.valueOf(kind.type());
            assertSame(player, mob.m_5448_(), name);
            // For the villager row: 20 - 7.5 - 1 = 11.5 after the first strike. For the fail row:
            // 20 - 1 - 1 = 18.
            assertEquals(20 - kind.hit() - 1, player.m_21223_(), 1e-4, name);
            assertTrue(player.m_21023_(effectRegister.Plague.get()), name);
            Launcher.tick(10);
            // Ten more ticks must not change the value, so the next strike cannot come before tick
            // 11.
            assertEquals(20 - kind.hit() - 1, player.m_21223_(), 1e-4, name + " strikes every 11 ticks");
        }
    }

    @Test
    void spectatorsAreNotTargeted() throws Exception {
        ServerPlayer player = reset();
        // A spectator 2 blocks away is never targeted over 15 ticks, which is longer than a strike
        // period, and it keeps its starting 20.
        player.m_143403_(GameType.SPECTATOR);
        GodsickEntity mob = spawn(entityRegister.GODSICK_ZOMBIE.get(), 2.5, 0.5);
        Launcher.tick(15);
        assertNull(mob.m_5448_());
        assertEquals(20, player.m_21223_());
    }

    @Test
    void godsickMobsStayFarFromPlayersWhileOtherMobsDespawn() throws Exception {
        reset();
        // Every kind is spawned 300 blocks out, with a ghost human beside them for comparison.
        // After two ticks the ghost has been removed while every godsick mob remains.
        List<GodsickEntity> far = kinds().stream().map(k -> (GodsickEntity) spawn(k.type(), 300.5, 0.5)).toList();
        GhostHumanEntity ghost = spawn(entityRegister.GHOST_HUMAN.get(), 300.5, 5.5);
        Launcher.tick(2);
        assertTrue(ghost.m_213877_());
        for (GodsickEntity mob : far) assertFalse(mob.m_213877_(), String.valueOf(mob.m_6095_()));
    }

    @Test
    void attributesPerKind() throws Exception {
        reset();
        for (Kind kind : kinds()) {
            // Each mob is created without being added to the world, so only the type's starting
            // values are read.
            GodsickEntity mob = kind.type().m_20615_(level());
            String name = String.valueOf(kind.type());
            assertEquals(kind.health(), mob.m_21223_(), 1e-6, name);
            assertEquals(kind.health(), mob.m_21133_(Attributes.f_22276_), 1e-6, name);
            assertEquals(kind.speed(), mob.m_21133_(Attributes.f_22279_), 1e-6, name);
            assertEquals(kind.knockback(), mob.m_21133_(Attributes.f_22278_), 1e-6, name);
            // These three values are the same for every kind, so they are checked as constants and
            // not as table columns.
            assertEquals(4, mob.m_21133_(Attributes.f_22281_), 1e-6, name);
            assertEquals(100, mob.m_21133_(Attributes.f_22277_), 1e-6, name);
            assertEquals(10, mob.m_21133_(Attributes.f_22284_), 1e-6, name);
        }
    }
}
