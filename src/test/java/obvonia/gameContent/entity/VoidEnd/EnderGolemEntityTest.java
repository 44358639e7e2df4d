/*
 * Tests the ender golem's attack: it triggers a do_hurt animation, then after a fixed wind-up
 * strikes the entity in front and anything inside a ring around it, while other golems stay
 * untouched. The triggered helper reads the animation name last triggered on the do_hurt
 * controller of the manager with id 0, and returns null until an attack starts. Zombies and the
 * player are placed at chosen distances along the z axis, so the results depend on the golem
 * facing +z.
 */
package obvonia.gameContent.entity.VoidEnd;

import static obvonia.ModWorld.spawn;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.gameContent.entity.VoidEnd.EnderGolem.EnderGolemEntity;
import obvonia.register.entityRegister;
import standin.Launcher;

class EnderGolemEntityTest {

    // Facing +z (yaw 0).

    private static String triggered(EnderGolemEntity golem) {
        return golem.getAnimatableInstanceCache().getManagerForId(0).getAnimationControllers().get("do_hurt").getTriggeredAnimationName();
    }

    @Test
    void triggersDoHurtAndStrikesInFrontAndAroundItTwentyTicksLater() throws Exception {
        // The player is switched to creative mode before anything is spawned, leaving the zombies
        // as the targets in play.
        reset().m_143403_(GameType.CREATIVE);
        EnderGolemEntity golem = spawn(entityRegister.ENDER_GOLEM.get(), -10.5, -5.5);
        Zombie front = spawn(EntityType.f_20501_, -10.5, -3.5);
        // With the golem at z -5.5 facing +z, the front zombie is 2 ahead, behindNear is 1.2
        // behind and behindFar is 2.5 behind. The ring's edge therefore falls between 1.2 and 2.5.
        Zombie behindNear = spawn(EntityType.f_20501_, -10.5, -6.7);
        Zombie behindFar = spawn(EntityType.f_20501_, -10.5, -8.0);
        for (int i = 0; i < 5 && triggered(golem) == null; i++) Launcher.tick(1);
        assertEquals("do_hurt", triggered(golem));
        // Eighteen ticks after the trigger is first seen, nobody has been hurt. The next tick
        // lands the blow, 19 ticks after the trigger tick.
        Launcher.tick(18);
        for (Zombie z : new Zombie[] {front, behindNear, behindFar}) assertEquals(20, z.m_21223_(), "wind-up");
        Launcher.tick(1);
        assertEquals(0, front.m_21223_(), "front strike");
        assertEquals(0, behindNear.m_21223_(), "strike around it");
        assertEquals(20, behindFar.m_21223_(), "behind, out of the ring");
        assertEquals(golem.m_21233_(), golem.m_21223_());
    }

    @Test
    void strikeHitsPlayersButSparesOtherVoidEndMobs() throws Exception {
        ServerPlayer player = reset();
        // The player stands 2 blocks in front of the golem at z 5.5. The second golem is 1 block
        // off in both x and z, inside the same reach, and is still not hurt.
        player.m_6027_(10.5, 64, 7.5);
        EnderGolemEntity golem = spawn(entityRegister.ENDER_GOLEM.get(), 10.5, 5.5);
        EnderGolemEntity other = spawn(entityRegister.ENDER_GOLEM.get(), 11.5, 6.5);
        // 25 ticks cover the trigger delay plus the 19-tick wind-up.
        Launcher.tick(25);
        assertTrue(player.m_21223_() <= 0, "the player in front is struck down");
        assertEquals(golem.m_21233_(), golem.m_21223_());
        assertEquals(other.m_21233_(), other.m_21223_());
    }
}
